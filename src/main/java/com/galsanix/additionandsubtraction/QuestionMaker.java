/*
 * Generates arithmetic questions paired with their answers and appends them to a list that
 * getQuestions returns directly.
 */
package com.galsanix.additionandsubtraction;

import com.galsanix.additionandsubtraction.utils.QuestionsAndResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuestionMaker {
    private List<QuestionsAndResult> mQuestions;

    public QuestionMaker()  {
        mQuestions = new ArrayList<>();
    }

    public List<QuestionsAndResult> getQuestions(){
        return mQuestions;
    }

    /**
     * The first count/2 questions are additions and the rest subtractions (count 5 gives 2 and 3).
     * level must be positive, since nextInt(level) rejects zero or less. Sums stay below level:
     * with level 10 and num1 7, num2 is 0 to 2. Differences are never negative. Calls accumulate,
     * as the list is never cleared.
     */
    public void MakeQuestions(int level,int count){
        int num1, num2, answer;
        Random rand = new Random();
        for (int i = 0; i < count; i++) {
            if (i < count / 2) {
                num1 = rand.nextInt(level);
                num2 = level - num1;
                if (num2 <= 0)
                    num2 = 0;
                else
                    num2 = rand.nextInt(num2);
                answer = num1 + num2;
                mQuestions.add(new QuestionsAndResult(String.format("%d + %d = ?", num1, num2), answer));
            } else {
                num1 = rand.nextInt(level);
                if (num1 <= 0)
                    num2 = 0;
                else
                    num2 = rand.nextInt(num1);
                answer = num1 - num2;
                mQuestions.add(new QuestionsAndResult(String.format("%d - %d = ?", num1, num2), answer));
            }
        }
    }

}
