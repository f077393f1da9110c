/*
 * Empties the list after releasing each non-null sprite's bitmaps through Sprite.clear.
 */
package baron.williams.livewallpaper.pinklove.free;

import java.util.ArrayList;

public class SpriteArray extends ArrayList<Sprite> {
	int i;

	@Override
	public void clear()
	{
		for (i=0; i<size(); i++) {
			if (get(i) != null) {
				get(i).clear();
			}
		}

		super.clear();
	}
}
