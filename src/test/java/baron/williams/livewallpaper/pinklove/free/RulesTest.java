/*
 * Checks the helpers that the animation uses: Limit's clamping and wrapping, QuickSin's degree
 * lookups, the newest-first ring buffer, Sprite's alpha and frame stepping, drawing and wave
 * movement, and QuickBitmap's scaling. sprite(n) builds a sprite with n 10x10 bitmaps on a 480x800
 * screen rectangle.
 */
package baron.williams.livewallpaper.pinklove.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the wallpaper's animation rests on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void limitClampsAndWraps() {
		assertEquals(10, Limit.MinMax(12f, 0f, 10f), 0);
		assertEquals(0, Limit.MinMax(-1f, 0f, 10f), 0);
		assertEquals(5L, Limit.MinMax(5L, 5L, 50L));
		// The int Rollover wraps by the 360 span (370 to 10, -10 to 350). The float form gives 9
		// and 351, so it wraps by 361.
		assertEquals(10, Limit.Rollover(370, 0, 360));
		assertEquals(350, Limit.Rollover(-10, 0, 360));
		assertEquals(9, Limit.Rollover(370f, 0f, 360f), 0);
		assertEquals(351, Limit.Rollover(-10f, 0f, 360f), 0);
		// RMax resets a value above max to 0. R sends a value past either end to the opposite end.
		assertEquals(0, Limit.RMax(12, 10));
		assertEquals(10, Limit.RMax(10, 10));
		assertEquals(0, Limit.R(11f, 0f, 10f), 0);
		assertEquals(10, Limit.R(-1f, 0f, 10f), 0);
	}

	@Test
	public void quickSinWrapsWholeDegrees() {
		QuickSin qs = new QuickSin();
		// Angles wrap by 360, and the first argument scales the result, so Sin(2, -90) is -2.
		assertEquals(qs.Sin(2, 10), qs.Sin(2, 370), 0);
		assertEquals(-2, qs.Sin(2, -90), 0.0001);
		assertEquals(-1, qs.Cos(1, 180), 0.0001);
	}

	@Test
	public void ringBufferGivesNewestFirstAndTrimsItsTail() {
		RBufferInt buffer = new RBufferInt(4);
		// trim returns false on an empty buffer. A push puts the newest value at index 0. After
		// five pushes the length stays at the capacity of 4, so 1 is dropped and index 3 holds 2.
		// An index past the length gives null, and trim then returns true.
		assertFalse(buffer.trim());
		for (int i = 1; i <= 3; i++)
			buffer.push(i);
		assertEquals(Integer.valueOf(3), buffer.get(0));
		assertEquals(Integer.valueOf(1), buffer.get(2));
		assertEquals(3, buffer.len);
		buffer.push(4);
		buffer.push(5);
		assertEquals(4, buffer.len);
		assertEquals(Integer.valueOf(5), buffer.get(0));
		assertEquals(Integer.valueOf(2), buffer.get(3));
		assertNull(buffer.get(4));
		assertTrue(buffer.trim());
	}

	static Sprite sprite(int frames) {
		ArrayList<Bitmap> bitmaps = new ArrayList<>();
		for (int i = 0; i < frames; i++)
			bitmaps.add(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		return new Sprite(new Rect(0, 0, 480, 800), bitmaps);
	}

	@Test
	public void spriteAlphaBouncesLoopsOrEnds() {
		Sprite s = sprite(1);
		s.alpha = 255;
		s.alphaD = 1;
		// In the default bounce mode, stepping up from 255 would overshoot, so the step reverses
		// to -1 and lands on 254.
		assertTrue(s.nextAlpha());
		assertEquals(254, s.alpha, 0);
		assertEquals(-1, s.alphaD, 0);

		s.alphaMode = Sprite.ANIM_LOOP;
		s.alpha = 254;
		s.alphaD = 5;
		// In loop mode, 254 plus 5 passes 255 and restarts at 0.
		assertTrue(s.nextAlpha());
		assertEquals(0, s.alpha, 0);

		s.alphaMode = Sprite.ANIM_ONCE;
		s.alpha = 6;
		s.alphaD = -1;
		s.alphaM = 5;
		// In once mode, alphaM 5 is the floor: 6 minus 1 reaches 5 and still returns true.
		// Stepping 3 further passes below it, returns false and leaves alpha at 0.
		assertTrue(s.nextAlpha(1));
		assertFalse(s.nextAlpha(3));
		assertEquals(0, s.alpha, 0);
	}

	@Test
	public void spriteFramesLoopBounceOrEnd() {
		Sprite s = sprite(4);
		// A frameDelay of 0 lets every call advance. With four bitmaps, loop mode wraps frame 3 to
		// 0, and bounce mode turns back to 2 with the increment reversed.
		s.frameDelay = 0;
		s.frame = 3;
		assertTrue(s.nextFrame());
		assertEquals(0, s.frame, 0);

		s.frameMode = Sprite.ANIM_BOUNCE;
		s.frame = 3;
		assertTrue(s.nextFrame());
		assertEquals(2, s.frame, 0);
		assertEquals(-1, s.frameIncrement, 0);

		s.frameMode = Sprite.ANIM_ONCE;
		s.frameIncrement = 1;
		s.frame = 3;
		// In once mode, stepping past either end returns false, and draw and drawWrap then draw
		// nothing.
		assertFalse(s.nextFrame());
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		assertFalse(s.draw(canvas));
		assertFalse(s.drawWrap(canvas));

		s.frameIncrement = -1;
		s.frame = 0;
		assertFalse(s.nextFrame());
		assertFalse(s.draw(canvas));
		assertFalse(s.drawWrap(canvas));
	}

	@Test
	public void spriteDrawsOnlyLiveBitmapsAndBitmapArrayClearRecyclesThem() {
		Sprite s = sprite(2);
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		assertTrue(s.draw(canvas));
		Bitmap first = s.bitmaps.get(0);
		s.bitmaps.get(0).recycle();
		// Drawing fails once the current bitmap is recycled. clear recycles the bitmaps, skips the
		// null entry and empties the list.
		assertFalse(s.draw(canvas));
		s.bitmaps.add(null);
		s.clear();
		assertTrue(first.isRecycled());
		assertTrue(s.bitmaps.isEmpty());
	}

	@Test
	public void waveMoveReportsTheExitAndRespawnsOnlyWhenAsked() {
		Sprite s = sprite(1);
		s.setSpriteMove(new SpriteWave(s, false));
		s.dx = -1;
		s.mx = 1;
		s.x = -30;
		// With autoNewMove off, leaving past the left edge is reported but the sprite keeps going.
		// With it on, the sprite respawns at x 480 and y 400 of the 480x800 screen.
		assertTrue(s.move());
		assertTrue(s.x < -30);
		s.spriteMove.autoNewMove = true;
		assertTrue(s.move());
		assertEquals(480, s.x, 0);
		assertEquals(400, s.y, 0);

		// Moving right, it comes back in from the left edge.
		s.dx = 1;
		s.x = 481;
		// Moving right from past the right edge, the sprite wraps to a negative x. The next move
		// is no longer an exit, so it returns false.
		assertTrue(s.move());
		assertTrue(s.x < 0);
		assertFalse(s.move());
	}

	@Test
	public void quickBitmapScalesByTheLargerFactorAndSwapsAxesForLandscape() {
		Rect from = new Rect(0, 0, 480, 800);
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		// Going from 480x800 to 960x1000 gives factors of 2 and 1.25. For the landscape 1600x900,
		// the axes are swapped to 900x1600, giving 1.875 and 2. The larger factor, 2, is used both
		// times, so the 16 px image becomes 32 px. With the same rectangle, the size stays at 16
		// and the requested config is kept. Null resources give null.
		for (Rect to : new Rect[] {new Rect(0, 0, 960, 1000), new Rect(0, 0, 1600, 900)}) {
			Bitmap b = QuickBitmap.getScaledBitmap(res, R.drawable.spark_0, from, to, true, Bitmap.Config.ARGB_8888, true);
			assertEquals(32, b.getWidth());
			assertEquals(32, b.getHeight());
		}
		Bitmap same = QuickBitmap.getScaledBitmap(res, R.drawable.spark_0, from, from, true, Bitmap.Config.RGB_565, true);
		assertEquals(Bitmap.Config.RGB_565, same.getConfig());
		assertEquals(16, same.getWidth());
		assertNull(QuickBitmap.getScaledBitmap(null, R.drawable.spark_0, from, from, true, Bitmap.Config.ARGB_8888, true));
	}
}
