/*
 * Settings screen for the wallpaper. onCreate first installs the group listeners from the base
 * class. When the app runs under the free package name, it then locks the "custom" checkbox and
 * everything that depends on it. It does this by appending a purchase note to their summaries and
 * redirecting any change to the BuyFullVersion screen.
 */
package baron.williams.livewallpaper.pinklove.free;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

public class LiveWallpaperSettings extends PreferenceActivityEx {

	@Override
	protected void onResume() {
		// Calls LiveWallpaper.draw on every return to this screen, before the base class marks the
		// screen visible.
		LiveWallpaper.draw(getApplicationContext());
		super.onResume();
	}
	
	Preference.OnPreferenceChangeListener changeBuyFullVersion = new Preference.OnPreferenceChangeListener() {
		
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			Intent intent = new Intent(getApplicationContext(), BuyFullVersion.class);
			startActivity(intent);
			// Returning false rejects the change, so the stored value stays as it was and only the
			// purchase screen opens.
			return false;
		}
	};
	Preference.OnPreferenceClickListener clickBuyFullVersion = new Preference.OnPreferenceClickListener() {
		
		@Override
		public boolean onPreferenceClick(Preference preference) {
			Intent intent = new Intent(getApplicationContext(), BuyFullVersion.class);
			startActivity(intent);
			return false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.live_wallpaper_settings);
		
		// Runs before findKey, so the first getAllWithSummary call takes the one-time snapshot of
		// preferences that findKey then searches.
		addCheckBoxGroups();
		addCheckBoxRadioGroups();
		
		// The free package is detected by comparing the running package name with a string
		// resource.
		if (getPackageName().contentEquals(getString(R.string.package_name_free))) {
			Preference preferance;
			String buyFullVersion;
			
			// The preference under this key is cast to CheckBoxPreference, so it must be a
			// checkbox.
			preferance = findKey(getString(R.string.settings_custom));
			if (preferance != null) {
				buyFullVersion = " (Buy the FULL VERSION to enable this feature)";
				((CheckBoxPreference) preferance).setSummaryOff(((CheckBoxPreference) preferance).getSummaryOff() + buyFullVersion);
				preferance.setOnPreferenceChangeListener(changeBuyFullVersion );
				// Collects every preference whose dependency key equals the custom checkbox's key.
				Preferences preferences = getAllWithDependency(preferance);
					preferences.setOnPreferenceChangeListener(changeBuyFullVersion);
					// Clears their dependency on the custom checkbox, so they stop following its
					// state.
					preferences.setDependency("");
					preferences.appendSummary(buyFullVersion);
					preferences.appendSummaryOn(buyFullVersion);
					preferences.appendSummaryOff(buyFullVersion);
			}
			}
	}

}
