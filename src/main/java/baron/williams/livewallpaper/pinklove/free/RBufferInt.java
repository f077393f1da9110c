/*
 * Ring buffer of integers; each slot starts at zero so set works.
 */
package baron.williams.livewallpaper.pinklove.free;

public class RBufferInt extends RBuffer<Integer> {

	RBufferInt(int bufferSize) {
		super(bufferSize);
		for (int i = 0; i < bufferSize; i++) {
			buffer.add(0);
		}
	}
}
