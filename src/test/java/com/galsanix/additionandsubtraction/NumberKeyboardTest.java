/*
 * Checks NumberKeyboard on a set-up activity, recording each text it passes to its
 * TextChangedListener. Thirty presses of 1 must stop growing at 24 characters. After reset, 1, 2,
 * 3 must read "123". Holding delete must remove one digit at once and another after a wait, and
 * release must stop further removals.
 */
package com.galsanix.additionandsubtraction;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NumberKeyboardTest {

    @Test
    public void digitsAppendAndHeldDeleteRepeatsUntilReleased() throws Exception {
        NumberKeyboard keyboard = new NumberKeyboard(Robolectric.buildActivity(MainActivity.class).setup().get());
        final List<String> texts = new ArrayList<>();
        keyboard.setTextWatcher(new TextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                texts.add(text);
            }
        });

        for (int i = 0; i < 30; i++) {
            keyboard.findViewById(R.id.numberkeyboard_1).performClick();
        }
        // 24 is the longest text the test expects the keyboard to keep.
        assertEquals(24, texts.get(texts.size() - 1).length());
        keyboard.reset();
        keyboard.findViewById(R.id.numberkeyboard_1).performClick();
        keyboard.findViewById(R.id.numberkeyboard_2).performClick();
        keyboard.findViewById(R.id.numberkeyboard_3).performClick();
        assertEquals("123", texts.get(texts.size() - 1));

        View delete = keyboard.findViewById(R.id.numberkeyboard_delete);
        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("12", texts.get(texts.size() - 1));
        // Real time passes, then the looper runs, so the delayed repeat can fire; the test expects
        // exactly one more deletion by then.
        Thread.sleep(750);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", texts.get(texts.size() - 1));

        delete.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Counted after release; any later callback would grow the list.
        int count = texts.size();
        Thread.sleep(750);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, texts.size());
    }
}
