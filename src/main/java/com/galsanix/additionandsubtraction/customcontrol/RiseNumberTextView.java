/*
 * Animates a float from 0 to the stored number with a ValueAnimator and writes each frame through
 * a format string, so one animation serves ints, decimals and times. Callers set the number with
 * withNumber or withTime, may call setDuration and setOnEndListener, then call start or startTime.
 * The number and duration are read when the animation begins.
 */
package com.galsanix.additionandsubtraction.customcontrol;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text rises from 0 to a number over the duration. An int shows as an int, a float
 * with two decimals, and a time given in milliseconds as seconds with two decimals.
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

    public interface EndListener {
        void onEndFinish();
    }

    private float mNumber;
    /**
     * Set by whichever withNumber overload ran last; start uses it to choose zero or two decimals.
     */
    private boolean mIsInt;
    /**
     * Used when setDuration is never called.
     */
    private long mDuration = 1000;
    private EndListener mEndListener;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void withNumber(int number) {
        mNumber = number;
        mIsInt = true;
    }

    public void withNumber(float number) {
        mNumber = number;
        mIsInt = false;
    }

    /**
     * time is in milliseconds: 65430 ends as "65.43 s".
     */
    public void withTime(long time) {
        // Stores seconds as a float, so 65430 becomes 65.43. Only startTime adds the " s" unit.
        withNumber(time / 1000f);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setOnEndListener(EndListener callback) {
        mEndListener = callback;
    }

    public void start() {
        // %.0f is used because the animated value is a Float even for ints, and %d would throw on
        // a Float.
        rise(mIsInt ? "%.0f" : "%.2f");
    }

    public void startTime() {
        rise("%.2f s");
    }

    private void rise(final String format) {
        // ofFloat makes getAnimatedValue return a Float, which matches the %f formats.
        ValueAnimator animator = ValueAnimator.ofFloat(0, mNumber);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.format(format, animation.getAnimatedValue()));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked when the animation ends, so a listener set after start is still called.
                if (mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}
