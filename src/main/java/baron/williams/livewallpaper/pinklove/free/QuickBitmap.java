/*
 * Decodes a drawable resource and redraws it at a uniform scale that makes the source size cover a
 * target rectangle. Instance fields hold default settings that setScaling replaces. The instance
 * getters pass these defaults to the static worker, which does the decoding and scaling. The
 * background variant differs only in using the RGB_565 config.
 */
package baron.williams.livewallpaper.pinklove.free;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class QuickBitmap {
	public Resources resources = null;
	public Rect scaleTo = null;
	public Rect scaleFrom = null;

	public boolean dither = false;
	public boolean filter = true;
	/**
	 * Used by createBitmap and getScaledBitmap. setScaling replaces it, but configBackground is
	 * not touched.
	 */
	public Bitmap.Config config = Bitmap.Config.ARGB_8888;
	public Bitmap.Config configBackground = Bitmap.Config.RGB_565;
	public Bitmap createBitmap(int width, int height) {
		return (Bitmap.createBitmap(width, height, config));
	}
	public void setScaling(Resources resources, Rect scaleFrom, Rect scaleTo, boolean dither, Bitmap.Config config, boolean filter) {
		this.resources = resources;
		this.scaleFrom = scaleFrom;
		this.scaleTo = scaleTo;
		this.dither = dither;
		this.config = config;
		this.filter = filter;
	}
	public Bitmap getScaledBitmap(int resId) {
		return(getScaledBitmap(resources, resId, scaleFrom, scaleTo, dither, config, filter));
	}
	public Bitmap getScaledTargetBitmap(int resId) {
		return (getScaledBitmap(resources, resId, scaleFrom, scaleTo, dither, configBackground, filter));
	}
	/**
	 * Returns null when res is null or decoding fails. When res is given, scaleTo and scaleFrom
	 * must not be null.
	 */
	public static Bitmap getScaledBitmap(Resources res, int resId, Rect scaleFrom, Rect scaleTo, boolean dither, Bitmap.Config config, boolean filter) {
		Bitmap bmpDecoded = null;
		if (res != null) {
			float sX;
			float sY;
			// A landscape target is compared against scaleFrom with its sides swapped. Example:
			// scaleFrom 480x800 and scaleTo 1280x720 give sX = 1280/800 = 1.6 and sY = 720/480 =
			// 1.5.
			if (scaleTo.width() > scaleTo.height()) {
				sX = (float) scaleTo.width() / (float) scaleFrom.height();
				sY = (float) scaleTo.height() / (float) scaleFrom.width();
			} else {
				sX = (float) scaleTo.width() / (float) scaleFrom.width();
				sY = (float) scaleTo.height() / (float) scaleFrom.height();
			}
			// Keeps the larger factor for both axes, so the example above scales by 1.6 each way
			// and the image covers the target without distortion.
			if (sX > sY) {
				sY = sX;
			} else
				if (sY > sX) {
				sX = sY;
			}
			Bitmap bmpResult;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = dither;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bmpDecoded = BitmapFactory.decodeResource(res, resId, options);
			if (bmpDecoded != null) {
					// A second bitmap is made only when the config or size would change. In that
					// case the decoded one is recycled and replaced.
					if (bmpDecoded.getConfig() != config || sX != 1.0f || sY != 1.0f) {
					bmpResult = Bitmap.createBitmap((int) (bmpDecoded.getWidth() * sX), (int) (bmpDecoded.getHeight() * sY),config);
					if (bmpResult == null) {
						bmpDecoded = null;
					} else {
						Canvas c = new Canvas(bmpResult);
						Paint p = new Paint();
						p.setDither(dither);
						p.setFilterBitmap(filter);
						c.drawBitmap(bmpDecoded, new Rect(0, 0, bmpDecoded.getWidth(), bmpDecoded.getHeight()), new Rect(0, 0, bmpResult.getWidth(), bmpResult.getHeight()), p);
						bmpDecoded.recycle();
						
						System.gc();
						bmpDecoded = bmpResult;
					}
				}
			}
		}
		return (bmpDecoded);
	}
	
	
}
