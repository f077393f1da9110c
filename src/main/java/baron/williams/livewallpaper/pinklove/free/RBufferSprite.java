/*
 * Ring buffer that preallocates one Sprite per slot; clearBitmaps empties the bitmaps of each
 * sprite.
 */
package baron.williams.livewallpaper.pinklove.free;

public class RBufferSprite extends RBuffer<Sprite> {
	
	RBufferSprite(int bufferSize) {
		super(bufferSize);
		// Uses the inherited field i as the loop counter.
		for (i = 0; i < bufferSize; i++) {
			buffer.add(new Sprite());
			buffer.get(i).index = i;
			buffer.get(i).name = "RBufferSprite";
		}
	}

	// Clear bitmaps
	void clearBitmaps() {
		for (i = 0; i < buffer.size(); i++) {
			buffer.get(i).bitmaps.clear();
		}
	}	
}
