/*
 * Callback that receives the chosen marker's index into the MARKS array.
 */
package com.talrofen.carplace;

public interface OnMarkSelectListener {
	
	public abstract void onMarkSelectListener(int imark);
}
