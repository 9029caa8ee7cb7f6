/*
 * Contract for a number view set up with a value, duration and end callback, then started.
 */
package com.galsanix.additionandsubtraction.customcontrol;

public interface IRiseNumber {
    void start();
    void withNumber(int number);
    void withNumber(float number);
    void setDuration(long duration);
    void setOnEndListener(RiseNumberTextView.EndListener callback);
}
