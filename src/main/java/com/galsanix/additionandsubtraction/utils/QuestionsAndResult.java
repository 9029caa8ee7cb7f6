/*
 * Pairs a question's display text with its integer answer; the public fields and the getters and
 * setters reach the same two values.
 */
package com.galsanix.additionandsubtraction.utils;

public class QuestionsAndResult {
    public String Question;
    public int Result;

    public QuestionsAndResult(String question, int result) {
        Question = question;
        Result = result;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int result) {
        Result = result;
    }
}
