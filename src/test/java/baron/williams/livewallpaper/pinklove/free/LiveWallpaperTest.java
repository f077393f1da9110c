/*
 * Runs the real wallpaper engine inside WallpaperHost on a 480x800 screen. The main looper is
 * advanced in frame periods, and the engine's static sprite lists and ring buffers are read to see
 * what each frame built. setUp clears the static bVisible flag so that no test starts as if the
 * settings screen were open. Preferences are changed through insteadOfDarkLove, which unchecks the
 * default preset before checking the chosen key, so that at most one preset stays checked.
 */
package baron.williams.livewallpaper.pinklove.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {
	SharedPreferences prefs;

	@Before
	public void setUp() {
		LiveWallpaperSettings.bVisible = false;
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Unchecks the default preset and checks another choice in its place. */
	SharedPreferences.Editor insteadOfDarkLove(String choice) {
		// The editor is returned uncommitted, so callers can chain more put calls before commit.
		return prefs.edit().putBoolean("settings_preset_dark_love", false).putBoolean(choice, true);
	}

	static SpriteArray spriteText() {
		// The sprite lists are private statics, so they are read by reflection.
		return ReflectionHelpers.getStaticField(LiveWallpaper.class, "spriteText");
	}

	static SpriteArray spritePeaces() {
		return ReflectionHelpers.getStaticField(LiveWallpaper.class, "spritePeaces");
	}

	WallpaperHost started(int frames) {
		WallpaperHost host = new WallpaperHost(480, 800).start();
		host.advanceFrames(frames);
		return host;
	}

	@Test
	public void framesFollowWhileVisibleAndStopWhenHidden() {
		WallpaperHost host = started(10);
		// Ten 50 ms periods must yield at least nine drawn frames.
		assertTrue(host.frames >= 9);
		// Dark Love, the default preset: its background, no foreground, no text.
		assertTrue(LiveWallpaper.backgrounds.get(0).enabled);
		assertEquals(0, LiveWallpaper.foregrounds.size());
		assertEquals(0, spriteText().size());
		assertFalse(spritePeaces().isEmpty());

		// Once hidden, the engine posts no more frames, so the count stays the same for ten more
		// periods.
		host.engine.onVisibilityChanged(false);
		int frames = host.frames;
		host.advanceFrames(10);
		assertEquals(frames, host.frames);
	}

	@Test
	public void presetWithForegroundAndTextDrawsThem() {
		insteadOfDarkLove("settings_preset_pink_love").commit();
		started(2);
		assertEquals(1, LiveWallpaper.foregrounds.size());
		assertFalse(LiveWallpaper.backgrounds.get(0).enabled);
		// The Pink Love preset makes one sprite per letter, four for "Love".
		assertEquals("Love".length(), spriteText().size());
	}

	@Test
	public void touchAddsHeartsAndStarsWhereTheFingerIs() {
		WallpaperHost host = started(2);
		// touch returns true only while the window takes touches, so this also checks that the
		// engine made its window touchable.
		assertTrue(host.touch(MotionEvent.ACTION_DOWN, 100, 200));
		Sprite heart = host.service.rbTouchHearts.get(0);
		assertEquals(100, heart.x, 0);
		assertEquals(200, heart.y, 0);
		assertEquals(255, heart.alpha, 0);
		// Dark Love's touch hearts rotate.
		assertEquals(30, heart.rotateMZ, 0);
		Sprite star = host.service.rbTouchStars.get(0);
		// The star lands within 20 px of the finger on each axis. The heart starts fully opaque
		// and has begun to fade after one frame.
		assertTrue(Math.abs(star.x - 100) <= 20 && Math.abs(star.y - 200) <= 20);
		host.advanceFrames(1);
		assertTrue(heart.alpha < 255);
	}

	@Test
	public void colouredTouchHeartsKeepTheirColour() {
		insteadOfDarkLove("settings_preset_valentine").commit();
		WallpaperHost host = started(2);
		host.touch(MotionEvent.ACTION_DOWN, 100, 200);
		// Valentine's touch hearts neither step their frames nor rotate.
		assertEquals(0, host.service.rbTouchHearts.get(0).frameIncrement, 0);
		assertEquals(0, host.service.rbTouchHearts.get(0).rotateDZ, 0);
	}

	@Test
	public void dragShiftsLayersAndSprites() {
		WallpaperHost host = started(2);
		// Index 0 comes from the first half of the peace sprites and the last index from the
		// second half, so both drag rates are checked.
		Sprite slow = spritePeaces().get(0);
		Sprite fast = spritePeaces().get(spritePeaces().size() - 1);
		Sprite background = LiveWallpaper.backgrounds.get(0);
		float slowX = slow.x, fastX = fast.x, backgroundX = background.x;
		host.touch(MotionEvent.ACTION_DOWN, 100, 200);
		host.touch(MotionEvent.ACTION_MOVE, 160, 200);
		host.touch(MotionEvent.ACTION_MOVE, 220, 200);
		// The second move applies the first one's 60 px: a third for the first half of the
		// sprites, all of it for the rest, a half for the background layer.
		assertEquals(slowX + 20, slow.x, 0.01);
		assertEquals(fastX + 60, fast.x, 0.01);
		assertEquals(backgroundX + 30, background.x, 0.01);
	}

	@Test
	public void touchingALetterGivesTheWordANewSpeedAndDirection() {
		insteadOfDarkLove("settings_preset_pink_love").commit();
		WallpaperHost host = started(60);
		Sprite first = spriteText().get(0);
		// Before the touch the word drifts at mx 1. Touching the centre of its first letter and
		// running one frame gives a new mx, and every letter shares that mx and dy, so the word
		// moves as one.
		assertEquals(1, first.mx, 0);
		host.touch(MotionEvent.ACTION_DOWN, first.x + first.width() / 2, first.y + first.height() / 2);
		host.advanceFrames(1);
		assertNotEquals(1, first.mx, 0);
		for (int i = 1; i < spriteText().size(); i++) {
			assertEquals(first.mx, spriteText().get(i).mx, 0);
			assertEquals(first.dy, spriteText().get(i).dy, 0);
		}
	}

	@Test
	public void shakeAddsHeartAndStarBurstsButASmallChangeDoesNot() {
		WallpaperHost host = started(2);
		// A resting reading with gravity on z sets the baseline, and twenty frames let any burst
		// batches run out to zero. A step up to 11.5 stays below the shake threshold. The reading
		// (6, 4, 14) crosses it and queues at least five batches, adding both hearts and stars.
		host.accelerometer(0, 0, 9.8f);
		host.advanceFrames(20);
		assertEquals(0, host.service.batchCounter);
		int hearts = host.service.rbShakeHearts.len, stars = host.service.rbShakeStars.len;

		host.accelerometer(0, 0, 11.5f);
		host.advanceFrames(1);
		assertEquals(0, host.service.batchCounter);
		assertEquals(hearts, host.service.rbShakeHearts.len);

		host.accelerometer(6, 4, 14);
		host.advanceFrames(1);
		assertTrue(host.service.batchCounter >= 5);
		assertTrue(host.service.rbShakeHearts.len > hearts);
		assertTrue(host.service.rbShakeStars.len > stars);
	}

	@Test
	public void shakeWithOnlyHeartBurstsOnAddsHeartBursts() {
		// With custom chosen and star bursts off, a shake adds only heart bursts.
		insteadOfDarkLove("settings_custom").putBoolean("settings_shake_star_bursts", false).commit();
		WallpaperHost host = started(2);
		host.accelerometer(6, 4, 14);
		host.advanceFrames(1);
		assertTrue(host.service.rbShakeHearts.len > 0);
		assertEquals(0, host.service.rbShakeStars.len);
	}

	@Test
	public void destroyStopsTheAccelerometerAfterShakeWasTurnedOff() {
		WallpaperHost host = started(2);
		// The settings change after the sensor was registered at start, and onDestroy must still
		// unregister that listener.
		insteadOfDarkLove("settings_custom").putBoolean("settings_shake_star_bursts", false)
				.putBoolean("settings_shake_heart_bursts", false).commit();
		host.engine.onDestroy();
		assertTrue(shadowOf(host.sensorManager()).getListeners().isEmpty());
	}

	@Test
	public void settingsChangeIsAppliedOnTheNextFrame() {
		WallpaperHost host = started(2);
		assertEquals(0, LiveWallpaper.foregrounds.size());
		insteadOfDarkLove("settings_custom")
				.putBoolean("settings_foreground_pink_dream", true).putString("settings_text", "A B").commit();
		// A change committed while running takes effect on the next frame. "A B" gives three text
		// sprites, so the space counts as a sprite.
		host.advanceFrames(1);
		assertEquals(1, LiveWallpaper.foregrounds.size());
		assertEquals(3, spriteText().size());
	}

	@Test
	public void heartMaskStaysOpaqueWithoutFading() {
		insteadOfDarkLove("settings_custom")
				.putBoolean("settings_inside_heart", true).putBoolean("settings_fade_in_enable", false).commit();
		started(3);
		// Background, heart mask, love heart: the mask is second, and stays fully opaque.
		assertEquals(3, LiveWallpaper.backgrounds.size());
		assertEquals(4, LiveWallpaper.backgrounds.get(1).index);
		assertEquals(255, LiveWallpaper.backgrounds.get(1).alpha, 0);
	}

	@Test
	public void hiddenWithMemoryCleanUpFreesBitmapsAndRebuildsThemWhenShown() {
		// With memory clean up on, hiding recycles the star bitmaps and empties the list. Showing
		// the wallpaper again resumes frames and loads new bitmaps.
		prefs.edit().putBoolean("settings_memory_clean_up", true).commit();
		WallpaperHost host = started(2);
		Bitmap star = LiveWallpaper.bmpStars.get(0);
		host.engine.onVisibilityChanged(false);
		assertTrue(star.isRecycled());
		assertTrue(LiveWallpaper.bmpStars.isEmpty());

		int frames = host.frames;
		host.engine.onVisibilityChanged(true);
		host.advanceFrames(2);
		assertTrue(host.frames > frames);
		assertNotSame(star, LiveWallpaper.bmpStars.get(0));
		assertFalse(LiveWallpaper.bmpStars.get(0).isRecycled());
	}

	@Test
	public void hiddenWithoutMemoryCleanUpKeepsBitmaps() {
		WallpaperHost host = started(2);
		Bitmap star = LiveWallpaper.bmpStars.get(0);
		host.engine.onVisibilityChanged(false);
		assertFalse(star.isRecycled());
		// Without clean up, all four star bitmaps stay loaded.
		assertEquals(4, LiveWallpaper.bmpStars.size());
	}

	@Test
	public void drawRequestDrawsOneFrameWhileHidden() {
		WallpaperHost host = started(2);
		host.engine.onVisibilityChanged(false);
		host.advanceFrames(2);
		int frames = host.frames;
		// draw sends the draw broadcast, which gives exactly one frame across four periods while
		// the wallpaper is hidden.
		LiveWallpaper.draw(RuntimeEnvironment.getApplication());
		host.advanceFrames(4);
		assertEquals(frames + 1, host.frames);
	}
}
