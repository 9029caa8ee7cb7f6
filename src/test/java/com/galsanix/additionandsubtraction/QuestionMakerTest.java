/*
 * Makes two batches of seven questions at level 10 and checks that they add up to 14. Within each
 * batch, the first three must add to a sum below 10 and the other four must subtract to a result
 * of at least 0. Each question text is split as "a op b".
 */
package com.galsanix.additionandsubtraction;

import com.galsanix.additionandsubtraction.utils.QuestionsAndResult;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QuestionMakerTest {

    @Test
    public void firstHalfAddsBelowLevelRestSubtractsToNonNegative() {
        QuestionMaker maker = new QuestionMaker();
        maker.MakeQuestions(10, 7);
        maker.MakeQuestions(10, 7);
        List<QuestionsAndResult> questions = maker.getQuestions();
        assertEquals(14, questions.size());

        for (int i = 0; i < questions.size(); i++) {
            String[] parts = questions.get(i).getQuestion().split(" ");
            int a = Integer.parseInt(parts[0]);
            int b = Integer.parseInt(parts[2]);
            int result = questions.get(i).getResult();
            // i % 7 is the position within a batch: index 9 is position 2, an addition.
            if (i % 7 < 3) {
                assertEquals("+", parts[1]);
                assertEquals(a + b, result);
                assertTrue(result < 10);
            } else {
                assertEquals("-", parts[1]);
                assertEquals(a - b, result);
                assertTrue(result >= 0);
            }
        }
    }
}
