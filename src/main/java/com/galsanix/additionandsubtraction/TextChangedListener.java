/*
 * Receives the keypad's current digit string after each change.
 */
package com.galsanix.additionandsubtraction;

public interface TextChangedListener {
    public void onTextChanged(String text);
}
