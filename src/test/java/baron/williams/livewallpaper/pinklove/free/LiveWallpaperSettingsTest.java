/*
 * Drives the settings activity through its preference screen. Preferences are looked up with
 * findKey and clicked through the screen, so each change listener decides the outcome. The checks
 * then read the listeners, check states and summaries that the activity set up. setUp builds a
 * fresh activity before each test, so every test starts from the defaults, with the Dark Love
 * preset checked.
 */
package baron.williams.livewallpaper.pinklove.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingsTest {
	/**
	 * Suffix that the free version appends to the summaries of locked preferences. The checks use
	 * endsWith, so the suffix must come last in each summary.
	 */
	static final String BUY = " (Buy the FULL VERSION to enable this feature)";
	LiveWallpaperSettings settings;

	@Before
	public void setUp() {
		settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
	}

	CheckBoxPreference box(String key) {
		// The cast fails for any key whose preference is not a checkbox.
		return (CheckBoxPreference) settings.findKey(key);
	}

	/** Clicks a box as a user would: the change listener decides whether it changes. */
	void click(String key) {
		// Calling setChecked directly would skip the listener, so a refused change would appear to
		// succeed.
		settings.findKey(key).performClick(settings.getPreferenceScreen());
	}

	@Test
	public void listsEverySettingTheEngineReadsAndAsksForADraw() {
		String[] keys = {"settings_shake_star_bursts", "settings_shake_heart_bursts", "settings_32_bit_surface_32_bit_images",
				"settings_32_bit_surface_16_bit_images", "settings_16_bit_surface_32_bit_images",
				"settings_16_bit_surface_32_bit_images_dithered", "settings_16_bit_surface_16_bit_images", "settings_text",
				"settings_inside_heart", "settings_love_heart_enable", "settings_fade_in_enable", "settings_auto_heart_enable",
				"settings_peace_signs_large_enable", "settings_peace_signs_small_enable", "settings_hearts_classic_enable",
				"settings_hearts_neon_red_enable", "settings_hearts_neon_pink_enable", "settings_hearts_neon_violet_enable",
				"settings_hearts_valentine_enable", "settings_hearts_shiny_enable", "settings_hearts_small_colored_enable",
				"settings_background_stars_enable", "settings_foreground_pink_love", "settings_foreground_violet_dream",
				"settings_foreground_pink_dream", "settings_foreground_violet_love_mist", "settings_background_classic",
				"settings_background_classic_dark", "settings_background_violet_mist", "settings_touch_star_bursts",
				"settings_touch_hearts_colored", "settings_touch_hearts_mixed", "settings_touch_hearts_twinkle",
				"settings_touch_hearts_rotating", "settings_touch_hearts_wave", "settings_memory_clean_up",
				"settings_preset_dark_love", "settings_preset_classic", "settings_preset_pink_love", "settings_preset_neon_love",
				"settings_preset_valentine", "settings_preset_violet_dream", "settings_custom"};
		for (String key : keys)
			assertNotNull(key, settings.findKey(key));
		assertTrue(box("settings_preset_dark_love").isChecked());
		// Opening the screen sets the static bVisible flag. It also sends its first broadcast with
		// the wallpaper class name plus ".draw" as the action.
		assertTrue(LiveWallpaperSettings.bVisible);
		Intent draw = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(LiveWallpaper.class.getName() + ".draw", draw.getAction());
	}

	@Test
	public void presetsSwitchAsARadioGroup() {
		// Checking another preset turns off the default one.
		click("settings_preset_valentine");
		assertTrue(box("settings_preset_valentine").isChecked());
		assertFalse(box("settings_preset_dark_love").isChecked());
		// Unchecking the checked one is refused: one preset stays checked.
		click("settings_preset_valentine");
		assertTrue(box("settings_preset_valentine").isChecked());
	}

	@Test
	public void checkBoxGroupAllowsOneOrNone() {
		// The listener is called directly. Its return value shows whether a change would be
		// accepted, and the box itself changes only through the following setChecked.
		Preference.OnPreferenceChangeListener group = settings.clCheckBoxGroupAction;
		CheckBoxPreference classic = box("settings_background_classic");
		CheckBoxPreference violet = box("settings_background_violet_mist");
		CheckBoxPreference stars = box("settings_background_stars_enable");
		assertTrue(violet.isChecked());
		assertTrue(group.onPreferenceChange(classic, true));
		classic.setChecked(true);
		assertFalse(violet.isChecked());
		// Checking Classic turns off Violet Mist but leaves the stars on, so the stars are outside
		// that group.
		assertTrue(stars.isChecked());
		// Unchecking is accepted here, so this group may end with nothing checked, unlike the
		// presets.
		assertTrue(group.onPreferenceChange(classic, false));
	}

	@Test
	public void freeVersionLocksCustomAndItsDependents() {
		Preference custom = settings.findKey("settings_custom");
		assertTrue(((CheckBoxPreference) custom).getSummaryOff().toString().endsWith(BUY));
		// The click is refused and the buy screen is opened in its place, so custom stays
		// unchecked.
		click("settings_custom");
		assertFalse(box("settings_custom").isChecked());
		Intent buy = shadowOf(settings).getNextStartedActivity();
		assertEquals(BuyFullVersion.class.getName(), buy.getComponent().getClassName());

		// A preference that depends on custom is refused in the same way and also opens the buy
		// screen.
		click("settings_background_classic");
		assertFalse(box("settings_background_classic").isChecked());
		assertEquals(BuyFullVersion.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		int dependents = 0;
		for (Preference preference : settings.keys) {
			// A preference without a key is given a preset-like name so that the filter below
			// skips it.
			String key = preference.hasKey() ? preference.getKey() : "settings_preset";
			// Presets, custom and memory clean up stay unlocked. Every other preference must carry
			// the suffix and share the single changeBuyFullVersion listener instance.
			if (!key.startsWith("settings_preset") && !key.equals("settings_custom") && !key.equals("settings_memory_clean_up")) {
				assertTrue(key, preference.getSummary().toString().endsWith(BUY));
				assertSame(settings.changeBuyFullVersion, preference.getOnPreferenceChangeListener());
				dependents++;
			}
		}
		// The exact count fails if a preference is added or dropped without also being locked.
		assertEquals(35, dependents);
		assertFalse(settings.findKey("settings_memory_clean_up").getSummary().toString().contains(BUY));
		// No title or summary may contain the word "null", which appears when a null string is
		// joined to text such as the suffix.
		for (Preference preference : settings.keys) {
			for (CharSequence text : new CharSequence[] {preference.getTitle(), preference.getSummary(),
					preference instanceof CheckBoxPreference ? ((CheckBoxPreference) preference).getSummaryOn() : null,
					preference instanceof CheckBoxPreference ? ((CheckBoxPreference) preference).getSummaryOff() : null})
				assertFalse(text != null && text.toString().contains("null"));
		}
	}
}
