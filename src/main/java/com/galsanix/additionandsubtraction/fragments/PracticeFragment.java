/*
 * Runs a timed arithmetic drill screen. The start button creates a Question set and starts a
 * ticker that redraws an elapsed-time label. Each entry from the NumberKeyboard is graded against
 * the current question: a correct or wrong answer moves to the next question and refreshes the
 * correct and error counters, an entry with too many digits is cleared, and a too-short one is
 * left to grow. start_flag is the shared state that gates grading, decides whether the button
 * starts or stops, and tells onDestroy whether the ticker must be stopped.
 */
package com.galsanix.additionandsubtraction.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.galsanix.additionandsubtraction.NumberKeyboard;
import com.galsanix.additionandsubtraction.R;
import com.galsanix.additionandsubtraction.TextChangedListener;
import com.galsanix.additionandsubtraction.utils.Question;
import com.galsanix.additionandsubtraction.utils.QuestionsAndResult;

public class PracticeFragment extends Fragment {

    private static final String TAG = "PracticeFragment";

    private TextView mQuestionTextView;
    private TextView mAnswerTextView;
    private TextView mTimerTextView;
    private TextView mErrorQuestionCountTextView;
    private TextView mCorrectQuestionCountTextView;
    private ImageButton startButton;

    /**
     * True only between a start press and either a stop press or the last answer; keyboard input
     * is discarded while it is false.
     */
    private boolean start_flag = false;

    NumberKeyboard keyboard;
    private int mMax;
    private int mCount;
    private String mTitle;

    /**
     * Created afresh on each start in goTime, so it and mTicker are only set after a first start,
     * which is why every stop path is reached only while start_flag is true.
     */
    private Handler stepTimeHandler;
    /**
     * Wall-clock milliseconds at the last start; the ticker subtracts it to get the elapsed time.
     */
    long startTime = 0;

    private Runnable mTicker;

    /**
     * Null before the first start and after a stop press; every reader is reached only while
     * start_flag is true or right after iniQuestion.
     */
    Question mQuestion;

    /**
     * Passes max 10 and count 100, in that order, to the three-argument overload.
     */
    public static PracticeFragment newInstance(String title) {
        return newInstance(title, 10, 100);
    }

    /**
     * The values go into the arguments Bundle under "Count", "Max" and "Title", and onCreateView
     * reads them back by the same keys.
     */
    public static PracticeFragment newInstance(String title, int max, int count) {
        PracticeFragment newFragment = new PracticeFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("Count", count);
        bundle.putInt("Max", max);
        bundle.putString("Title", title);
        newFragment.setArguments(bundle);

        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.practice_fragment, container, false);

        // ActionBar
        mMax = getArguments().getInt("Max");
        // getArguments is expected to be set, which holds when the fragment comes from
        // newInstance. The title goes to the host's support action bar, so the host must be an
        // AppCompatActivity that has one.
        mCount = getArguments().getInt("Count");
        mTitle = getArguments().getString("Title");
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setTitle(mTitle);

        // Views must be bound before iniEvent attaches listeners to the keyboard and startButton.
        iniComponet(view);
        iniEvent();

        return view;
    }

    private void iniEvent() {

        keyboard.setTextWatcher(new TextChangedListener() {
            @Override
            public void onTextChanged(String num) {
                // Stays 0 unless Next is called, so the completion block below runs only when Next
                // reports that no questions are left (-1).
                int last_question = 0;

                if (mQuestion != null && start_flag) {
                    // checkAnswer files the current question into the correct or error list as a
                    // side effect, so it runs once per entry.
                    int flag = mQuestion.checkAnswer(num);

                    mAnswerTextView.setText(num);
                    // CHECK_ANSWER_LOWER has no case, so a shorter entry is not reset and the next
                    // digit extends it. For an answer of 12, "1" waits and "12" is then graded.
                    switch (flag) {
                        case Question.CHECK_ANSWER_CORRECT:
                            // Next returns the number of questions left, or -1. The next question
                            // is shown and the keyboard cleared only when some remain.
                            last_question = mQuestion.Next();
                            if (last_question != -1) {
                                setQuestion();
                                setOthers();
                                keyboard.reset();
                            }
                            break;

                        case Question.CHECK_ANSWER_ERROR:
                            last_question = mQuestion.Next();
                            if (last_question != -1) {
                                setQuestion();
                                setOthers();
                                keyboard.reset();
                            }
                            break;

                        case Question.CHECK_ANSWER_HIGHER:
                            // An entry longer than the answer can never match, so it is discarded
                            // without grading or advancing.
                            keyboard.reset();
                            break;
                    }

                    // Reached once per session: MissionComplete clears start_flag, so later keys
                    // go to the else branch and checkAnswer is never called with the index past
                    // the end.
                    if (last_question == -1) {
                        // all questions answered
                        setOthers();
                        MissionComplete();
                        Toast.makeText(getContext(), "finish", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Keeps the keyboard empty while no session is running.
                    keyboard.reset();
                }
            }
        });

        iniStartButton();

    }

    private void iniStartButton() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goTime gets !start_flag, which is false here (stop the ticker) and true in the
                // else branch (start it); the flag is flipped only after the timer call.
                if (start_flag) {
                    goTime(!start_flag);
                    // Dropping mQuestion discards the session; the counter labels keep their last
                    // values until the next setOthers.
                    resetQuestion();
                    start_flag = false;
                    setBtnResource(start_flag);
                } else {
                    goTime(!start_flag);
                    iniQuestion();
                    start_flag = true;
                    // Both counters show 0 here because the new Question starts with empty lists.
                    setOthers();
                    setBtnResource(start_flag);
                }
            }
        });
    }

    private void MissionComplete() {

        // Only reached with start_flag true, so !start_flag is false and the ticker is stopped,
        // not restarted.
        goTime(!start_flag);
        start_flag = false;
        setBtnResource(start_flag);
    }

    private void resetQuestion() {
        mQuestion = null;
        mAnswerTextView.setText("");
        mQuestionTextView.setText("");
    }

    /**
     * mCount must be at least 1, because setQuestion reads the question at index 0.
     */
    private void iniQuestion() {
        mAnswerTextView.setText("");
        mQuestionTextView.setText("");
        mQuestion = new Question(mMax, mCount, 0);
        setQuestion();
    }


    /**
     * The casts rely on the layout's view types. The button starts with the idle image because
     * start_flag is still false.
     */
    private void iniComponet(View view) {
        mQuestionTextView = (TextView)view.findViewById(R.id.id_Questions);
        mAnswerTextView = (TextView) view.findViewById(R.id.id_Answer);
        mTimerTextView = (TextView)view.findViewById(R.id.id_Timer_TextView);
        mErrorQuestionCountTextView = (TextView)view.findViewById(R.id.id_error_num);
        mCorrectQuestionCountTextView = (TextView)view.findViewById(R.id.id_correct_num);
        keyboard = (NumberKeyboard) view.findViewById(R.id.id_NumberKeyboard);
        startButton = (ImageButton) view.findViewById(R.id.id_start_practice);

        setBtnResource(start_flag);

        mQuestionTextView.setText("");
        mCorrectQuestionCountTextView.setText("0");
        mErrorQuestionCountTextView.setText("0");
        mAnswerTextView.setText("");
    }

    private void setOthers() {
        // Question returns its own lists, so their sizes are the counts graded so far.
        mCorrectQuestionCountTextView.setText(Integer.toString(mQuestion.getCorrectQuestion().size()));
        mErrorQuestionCountTextView.setText(Integer.toString(mQuestion.getErrorQuestion().size()));
    }

    private void setQuestion() {
        QuestionsAndResult que = mQuestion.getCurrentQuestion();
        // Clears the previous entry so the label shows only digits typed for this question.
        mAnswerTextView.setText("");
        mQuestionTextView.setText(que.getQuestion());
    }

    private void setBtnResource(boolean flag) {
        // The pressed shape marks a running session and the normal shape an idle one.
        if (flag)
            startButton.setImageResource(R.drawable.btn_pressed_shape);
        else
            startButton.setImageResource(R.drawable.btn_normal_shape);
    }

    private void goTime(boolean flag) {
        if(flag){
            mTimerTextView.setText("00:00:00");
            // A new Handler binds to the calling thread's looper, here the UI thread, so the
            // ticker may update the TextView.
            stepTimeHandler = new Handler();
            startTime = System.currentTimeMillis();
            mTicker= new Runnable() {
                @Override
                public void run() {
                    String content=showTimeCount(System.currentTimeMillis() - startTime);
                    mTimerTextView.setText(content);
                    // Reposts itself every 90 ms, so the hundredths field visibly changes; the
                    // chain ends only when removeCallbacks runs.
                    stepTimeHandler.postDelayed(mTicker, 90);
                }
            } ;
            // Calling run directly shows the first value without waiting 90 ms.
            mTicker.run();
        }else {
            // Removing the pending repost ends the chain, and the label keeps the last time shown.
            stepTimeHandler.removeCallbacks(mTicker);
        }


    }
    /**
     * Formats elapsed milliseconds as minutes:seconds:hundredths. Hours are computed but left
     * out. For example, 65430 gives minuec 1 and secc 5. msecl is (65430 - 60000 - 5000) / 10 = 43,
     * so the result is "01:05:43".
     */
    public String showTimeCount(long time)
    {

        // 360000000 ms is 100 hours; such times fall back to the zeroed display.
        if(time>=360000000){
            return "00:00:00";
        }
        String ms, timeStr;

        long hourc = time / 3600000;
        String hour = "0" + hourc;
        // Prefixing "0" and keeping the last two characters pads to two digits, so 5 becomes "05".
        hour = hour.substring(hour.length() - 2, hour.length());

        long minuec = (time - hourc * 3600000) / (60000);
        String minue = "0" + minuec;
        minue = minue.substring(minue.length() - 2, minue.length());

        long secc = (time - hourc * 3600000 - minuec * 60000) / 1000;
        String sec = "0" + secc;
        sec = sec.substring(sec.length() - 2, sec.length());

        // Dividing the leftover milliseconds by 10 gives hundredths from 0 to 99, so two
        // characters always suffice.
        long msecl = (time - hourc * 3600000 - minuec * 60000 - secc * 1000) / 10;
        ms = "0" + msecl;
        ms=ms.substring(ms.length()-2,ms.length());
        timeStr = minue + ":" + sec + ":" + ms;

        return timeStr;
    }

    @Override
    public void onDestroy() {
        // A running ticker would repost itself for a screen that is gone.
        if (start_flag) {
            goTime(false);
        }
        super.onDestroy();
    }
}
