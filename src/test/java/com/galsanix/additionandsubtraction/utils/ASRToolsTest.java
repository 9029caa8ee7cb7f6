/*
 * Runs chineseNumber2Int over paired lists of spoken forms and their values. The list covers bare
 * 十, 两, 零, 〇, a digit string and a 万 section. Text that is not a number and the empty string must
 * give -1.
 */
package com.galsanix.additionandsubtraction.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ASRToolsTest {

    @Test
    public void readsChineseNumeralsAndDigits() {
        String[] spoken = {"七", "十", "十二", "二十", "二十三", "一百零五", "两", "12", "零", "〇", "一万二千"};
        int[] numbers = {7, 10, 12, 20, 23, 105, 2, 12, 0, 0, 12000};
        for (int i = 0; i < spoken.length; i++) {
            assertEquals(spoken[i], numbers[i], ASRTools.chineseNumber2Int(spoken[i]));
        }
    }

    @Test
    public void textThatIsNoNumberGivesMinusOne() {
        assertEquals(-1, ASRTools.chineseNumber2Int("你好"));
        assertEquals(-1, ASRTools.chineseNumber2Int(""));
    }
}
