/*
 * A callback interface whose single method receives one boolean flag.
 */
package com.evronia.medicinecare;

public interface OnChangeListener {
	void OnChanged(boolean check);
}
