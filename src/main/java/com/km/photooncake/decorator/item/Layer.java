/*
 * Holds a locked flag, exposed read-only through isLocked.
 */
package com.km.photooncake.decorator.item;

public class Layer {

	private boolean locked;

	public boolean isLocked() {
		return locked;
	}
}
