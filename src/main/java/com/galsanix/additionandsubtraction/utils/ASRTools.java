package com.galsanix.additionandsubtraction.utils;

/**
 * Reads the numbers that the speech recognizer writes.
 */
public class ASRTools {

    private static final String DIGITS = "零一二三四五六七八九";

    /**
     * Turns Chinese numerals (七, 十二, 两, 一百零五) or Arabic digits ("12") into their int. Text
     * that is no number gives -1, which matches no answer.
     */
    public static int chineseNumber2Int(String text) {
        if (text.matches("\\d{1,9}")) {
            return Integer.parseInt(text);
        }
        if (text.isEmpty()) {
            return -1;
        }
        int result = 0;   // 万 sections already closed
        int section = 0;  // the part below 万
        int number = 0;   // the digit waiting for its unit
        for (char c : text.toCharArray()) {
            int digit = DIGITS.indexOf(c);
            if (c == '〇') {
                digit = 0;
            } else if (c == '两') {
                digit = 2;
            }
            if (digit >= 0) {
                number = digit;
            } else if (c == '万') {
                result = (result + section + number) * 10000;
                section = 0;
                number = 0;
            } else {
                int unit = "十百千".indexOf(c);
                if (unit < 0) {
                    return -1;
                }
                // 十 alone means 一十.
                section += (number == 0 ? 1 : number) * (int) Math.pow(10, unit + 1);
                number = 0;
            }
        }
        return result + section + number;
    }
}
