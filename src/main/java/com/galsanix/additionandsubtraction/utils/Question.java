/*
 * Generates a shuffled list of one-step addition and subtraction questions and walks through it
 * with an index. A caller reads getCurrentQuestion, grades the answer with checkAnswer or
 * checkASRAnswer, which files the question into the correct or error list, then calls Next. After
 * Next returns -1, the index has passed the last question and the current-question methods must
 * not be called again.
 */
package com.galsanix.additionandsubtraction.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Question {

    private List<QuestionsAndResult> mQuestions = new ArrayList<QuestionsAndResult>();
    private List<QuestionsAndResult> mCorrectQuestion = new ArrayList<QuestionsAndResult>();
    private List<QuestionsAndResult> mErrorQuestion = new ArrayList<QuestionsAndResult>();
    private int mIndex = 0;

    /**
     * Grading results. LOWER and HIGHER mean the typed answer has fewer or more digits than the
     * correct one, and in those cases nothing is recorded.
     */
    public static final int CHECK_ANSWER_CORRECT = 1;
    public static final int CHECK_ANSWER_ERROR = 2;
    public static final int CHECK_ANSWER_LOWER = 3;
    public static final int CHECK_ANSWER_HIGHER = 4;


    //默认类型为100道题 10以内的加减
    public Question() {
        MakeQuestions(10, 100);
        start();
    }

    /**
     * max must be positive because Random.nextInt throws for a bound of zero or less; index sets
     * the starting question.
     */
    public Question(int max, int count, int index) {
        MakeQuestions(max, count);
        start(index);
    }

    /**
     * Returns how many questions remain after moving on. With 3 questions, successive calls return
     * 2, 1, then -1 once mIndex reaches 3.
     */
    public int Next() {
        mIndex++;
        return (mQuestions.size() - mIndex) <= 0 ? -1 : (mQuestions.size() - mIndex);
    }

    public void start() {
        start(0);
    }

    public void start(int index) {
        mIndex = index;
    }

    public int checkAnswer(String input_answer) {
        QuestionsAndResult question = mQuestions.get(mIndex);
        String answer = Integer.toString(question.getResult());
        // Comparing lengths first lets a partly typed answer wait. For an answer of 12, "1" is
        // LOWER, "123" is HIGHER, "12" is CORRECT and "13" is ERROR.
        if (answer.length() > input_answer.length()) {
            return CHECK_ANSWER_LOWER;
        } else if (answer.length() < input_answer.length()){
            return CHECK_ANSWER_HIGHER;
        } else if (answer.length() == input_answer.length() && answer.equals(input_answer)) {
            mCorrectQuestion.add(question);
            return CHECK_ANSWER_CORRECT;
        } else {
            mErrorQuestion.add(question);
            return CHECK_ANSWER_ERROR;
        }
    }

    /**
     * Correct if any candidate, converted by ASRTools.chineseNumber2Int, equals the result; the
     * first match wins, and an empty list counts as an error.
     */
    public int checkASRAnswer(ArrayList<String> result)
    {
        QuestionsAndResult question = mQuestions.get(mIndex);
        for(int i = 0; i < result.size(); i++){
            if (question.getResult() == ASRTools.chineseNumber2Int(result.get(i))){
                Log.d("CORRECT", String.format("匹配成功为%s", result.get(i)));
                mCorrectQuestion.add(question);
                return CHECK_ANSWER_CORRECT;
            }
        }

        mErrorQuestion.add(question);
        return CHECK_ANSWER_ERROR;
    }

    public int getIndex() {
        return mIndex;
    }

    public QuestionsAndResult getCurrentQuestion() {
        return mQuestions.get(mIndex);
    }

    /**
     * Returns the internal list itself, so callers see later additions and can change the live
     * state.
     */
    public List<QuestionsAndResult> getQuestions() {
        return mQuestions;
    }

    public List<QuestionsAndResult> getCorrectQuestion() {
        return mCorrectQuestion;
    }

    public List<QuestionsAndResult> getErrorQuestion() {
        return mErrorQuestion;
    }

    public void MakeQuestions(int max, int qCount) {
        Random random = new Random();
        for (int i = 0; i < qCount; i++) {
            // The first qCount/2 questions are additions and the rest subtractions, so an odd
            // count gives one extra subtraction; 5 gives 2 and 3.
            if (i < qCount / 2) {
                // 先摇两个数字
                int a = random.nextInt(max);
                // a is below max, so this bound is at least 1 and the drawn b is at most max - a -
                // 1, which keeps the sum below max. With max 10 and a = 7, b is 0 to 2.
                int b = max - a;
                b = b <= 0 ? 0 : random.nextInt(b);
                int c = a + b;
                String question = String.format("%d + %d = ?", a, b);
                mQuestions.add(new QuestionsAndResult(question, c));
            } else {
                int a = random.nextInt(max);
                // b is drawn below a, so the difference is never negative. When a is 0 the draw is
                // skipped, because nextInt(0) would throw.
                int b = a <= 0 ? 0 : random.nextInt(a);
                int c = a - b;
                String question = String.format("%d - %d = ?", a, b);
                mQuestions.add(new QuestionsAndResult(question, c));
            }
        }
        Collections.shuffle(mQuestions); //随机打乱
    }
}
