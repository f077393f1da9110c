package baron.williams.livewallpaper.pinklove.free;

import java.util.ArrayList;

public class RBuffer<T> {

	int i; // index
	int size; // buffer size
	int end; // index of the end element of the buffer
	int len; // current length of the buffer
	int head; // last added element
	int tail; // earliest added element
	int current; // index of the current element (usually used when looping)
	ArrayList<T> buffer;

	public RBuffer(int bufferSize) {

		i = 0;
		size = bufferSize;
		end = size - 1;
		len = 0;
		head = end;
		tail = end;
		current = len;
		// Only capacity is reserved here; subclasses must add size elements first, or set() and
		// get() throw.
		buffer = new ArrayList<T>(bufferSize);
	}

	// Set current element
	public boolean setCurrent(int index) {
		boolean result = false;
		if (index < size && index >= 0) {
			current = index;
			result = true;
		}
		return result;
	}

	// Get current element
	public T get() {
		return get(current);
	}

	// Get element
	public T get(int index) {
		T value = null;
		if (index < size && index >= 0) {
			current = index;
			// Index 0 is the newest element, counting back in push order. For example, size 4,
			// head 2, index 3 gives slot 1.
			i = head + index;
			if (i >= size)
				i -= size;
			value = buffer.get(i);
		}
		return value;
	}

	// Set element
	public void set(int index, T value) {
		if (index < size && index >= 0) {
			current = index;
			i = head + index;
			if (i >= size)
				i -= size;
			buffer.set(i, value);
		}
	}

	// Push value to buffer
	public void push(T value) {
		nextHead();
		buffer.set(head, value);
	}

	// Switch to the next head
	public void nextHead() {
		// Head moves backwards, so the first push after construction writes slot size-2. len stops
		// at size.
		head--;
		if (head < 0)
			head = size - 1;
		current = 0;
		len++;
		if (len > size)
			len = size;
	}

	// Trim trail of the buffer
	public boolean trim() {
		boolean result = true;
		if (tail > head)
			tail--;
		else if (tail < head) {
			tail--;
			if (tail < 0)
				tail = end;
		} else {
			// Trailing end is empty. Nothing to trim
			result = false;
		}
		return result;
	}
}
