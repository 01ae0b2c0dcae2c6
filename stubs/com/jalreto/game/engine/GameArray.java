// Stand-in for the maker's engine, written for this project from the game's own calls.
package com.jalreto.game.engine;

/**
 * Pool of reusable objects. The live ones are array[0..total); objects whose enabled turns false
 * leave that range after the next onAction/onRender but stay in the array for reuse.
 */
public abstract class GameArray<T extends GameObject> {
	public T[] array;
	public int total;

	public GameArray(int capacity) {
		array = createArray(capacity);
	}

	public abstract T createObject();

	public abstract T[] createArray(int size);

	/** Never fails: on a full pool the oldest live object is reused and moved to the end. */
	public T allocate() {
		if (isFull())
			compact();
		T o;
		if (total < array.length) {
			if (array[total] == null)
				array[total] = createObject();
			o = array[total++];
		} else {
			o = array[0];
			System.arraycopy(array, 1, array, 0, total - 1);
			array[total - 1] = o;
		}
		o.enabled = true;
		return o;
	}

	public boolean isFull() {
		return total >= array.length;
	}

	public void clear() {
		total = 0;
	}

	public int getSize() {
		return total;
	}

	public void onAction() {
		for (int i = 0; i < total; i++)
			if (array[i].enabled)
				array[i].onAction();
		compact();
	}

	public void onRender() {
		for (int i = 0; i < total; i++)
			if (array[i].enabled)
				array[i].onRender();
		compact();
	}

	// Moves disabled objects past total, keeping the live ones in order.
	private void compact() {
		int n = 0;
		for (int i = 0; i < total; i++) {
			T o = array[i];
			if (o.enabled) {
				array[i] = array[n];
				array[n++] = o;
			}
		}
		total = n;
	}
}
