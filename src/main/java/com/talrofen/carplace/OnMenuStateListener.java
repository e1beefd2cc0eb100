/*
 * Callback asked to change the menu's visibility; Menu sends false with a delay of 125 or 0.
 */
package com.talrofen.carplace;

public interface OnMenuStateListener {

	public abstract void onMenuStateChange(boolean visible, int delay);
	
}
