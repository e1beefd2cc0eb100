/*
 * Callback with one method, for when an animation stops.
 */
package com.talrofen.carplace;

public interface OnAnimationStopListener {
	
	public abstract void onAnimationStop();
}
