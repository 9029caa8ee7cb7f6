/*
 * Checks Question's answer handling with the result forced to 12. checkAnswer reports LOWER while
 * the typed answer has fewer characters than the result and HIGHER when it has more, recording
 * neither. Only at equal length does it judge. Next gives 1, then -1. checkASRAnswer counts as
 * correct when any candidate reads as the result.
 */
package com.galsanix.additionandsubtraction.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    @Test
    public void checkAnswerWaitsForTheAnswersLength() {
        Question question = new Question(10, 2, 0);
        question.getCurrentQuestion().setResult(12);
        assertEquals(Question.CHECK_ANSWER_LOWER, question.checkAnswer("1"));
        assertEquals(Question.CHECK_ANSWER_HIGHER, question.checkAnswer("123"));
        assertEquals(0, question.getCorrectQuestion().size() + question.getErrorQuestion().size());
        assertEquals(Question.CHECK_ANSWER_ERROR, question.checkAnswer("21"));
        assertEquals(Question.CHECK_ANSWER_CORRECT, question.checkAnswer("12"));

        assertEquals(1, question.Next());
        assertEquals(-1, question.Next());
    }

    @Test
    public void spokenAnswerMatchesAnyCandidate() {
        Question question = new Question(10, 1, 0);
        question.getCurrentQuestion().setResult(12);
        assertEquals(Question.CHECK_ANSWER_ERROR, question.checkASRAnswer(new ArrayList<>(Arrays.asList("你好", "十一"))));
        assertEquals(Question.CHECK_ANSWER_CORRECT, question.checkASRAnswer(new ArrayList<>(Arrays.asList("你好", "十二"))));
        // Only the first call, where no candidate read as 12, recorded an error.
        assertEquals(1, question.getErrorQuestion().size());
    }
}
