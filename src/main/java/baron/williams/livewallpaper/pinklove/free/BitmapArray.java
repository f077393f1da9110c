package baron.williams.livewallpaper.pinklove.free;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * clear() recycles each bitmap before emptying the list. Null entries are skipped.
 */
public class BitmapArray extends ArrayList<Bitmap> {
	int i;

	@Override
	public void clear()
	{
		for (i=0; i<size(); i++) {
			if (get(i) != null) {
				get(i).recycle();
			}
		}

		super.clear();
	}
}
