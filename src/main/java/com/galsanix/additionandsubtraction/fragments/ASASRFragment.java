/*
 * A timed arithmetic drill screen where each answer can be typed on the number keyboard or spoken
 * while a button is held down. The start button flips start_flag and the on-screen timer together;
 * while a run is active, each typed answer or recognized phrase goes to the Question object, and
 * checkFlag either moves to the next question or ends the run. At the end, the run's totals and
 * elapsed time go to a ResultFragment dialog. Speech callbacks mostly log results; only onResults
 * feeds an answer back into the drill.
 */
package com.galsanix.additionandsubtraction.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.speech.VoiceRecognitionService;
import com.galsanix.additionandsubtraction.NumberKeyboard;
import com.galsanix.additionandsubtraction.R;
import com.galsanix.additionandsubtraction.TextChangedListener;
import com.galsanix.additionandsubtraction.utils.Question;
import com.galsanix.additionandsubtraction.utils.QuestionsAndResult;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class ASASRFragment extends Fragment implements RecognitionListener {

    /**
     * Log tag that print() uses for every message.
     */
    private static final String TAG = "ASASRFragment";
    private static final String FRAGMENT_TAG = "CURRENT_FRAGMENT";
    /**
     * The onEvent eventType treated as an error; its params carry a "reason" extra.
     */
    private static final int EVENT_ERROR = 11;

    private String mTitle;
    private TextView mQuestionTextView;
    private TextView mAnswerTextView;
    private TextView mTimerTextView;
    private TextView mCorrectQuestionCountTextView;
    private TextView mErrorQuestionCountTextView;
    NumberKeyboard keyboard;
    private ImageButton startButton;

    private int mMax;
    private int mCount;
    /**
     * Null until the first start press creates a question set in iniQuestion.
     */
    Question mQuestion;
    /**
     * True only while a run is in progress; typed and spoken answers are ignored otherwise.
     */
    private boolean start_flag = false;
    private boolean mIsLargeLayout;

    private Handler stepTimeHandler;  // handler for the timer
    private Runnable mTicker;  // runnable for the timer

    Button btn;
    View speechTips;
    View speechWave;
    private SpeechRecognizer speechRecognizer;
    /**
     * Stays -1 in this class, so the wait computed in onResults is measured from that value.
     */
    private long speechEndTime = -1;

    public ASASRFragment() {
    }

    public static ASASRFragment newInstance(String title) {
        // Uses a default max of 10 and a count of 100.
        return newInstance(title, 10, 100);
    }

    public static ASASRFragment newInstance(String title, int max, int count) {

        ASASRFragment newFragment = new ASASRFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("Count", count);
        bundle.putInt("Max", max);
        bundle.putString("Title", title);

        newFragment.setArguments(bundle);

        return newFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.as_asr_fragment, container, false);

        // Requires arguments set by newInstance; a fragment built with the bare constructor has
        // none here.
        mMax = getArguments().getInt("Max");
        mCount = getArguments().getInt("Count");
        mTitle = getArguments().getString("Title");

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mTitle);

        // iniComponet must come first, because iniEvent and iniStartButton use the keyboard and
        // start button it looks up.
        iniComponet(view);
        iniEvent();
        iniUi();

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity(), new ComponentName(getActivity(), VoiceRecognitionService.class));
        speechRecognizer.setRecognitionListener(this);

        speechTips = View.inflate(getActivity(), R.layout.bd_asr_popup_speech, null);
        speechWave = speechTips.findViewById(R.id.wave);
        speechTips.setVisibility(View.GONE);
        // The tips overlay is added to the activity's content over the whole screen and stays
        // hidden until the speech button is pressed.
        getActivity().addContentView(speechTips, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        btn = (Button) view.findViewById(R.id.btn);
        btn.setText(getResources().getText(R.string.btn_pressed));
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        speechTips.setVisibility(View.VISIBLE);
                        // Any earlier recognition is cancelled before a new one starts, so only
                        // one session runs at a time.
                        speechRecognizer.cancel();
                        Intent intent = new Intent();
                        InitParams(intent);
                        btn.setText(getResources().getText(R.string.btn_pressed));
                        speechRecognizer.startListening(intent);
                        // Returning true on ACTION_DOWN keeps the matching ACTION_UP coming to
                        // this listener.
                        return true;
                    case MotionEvent.ACTION_UP:
                        //关键步骤，开始识别
                        speechRecognizer.stopListening();

                        speechTips.setVisibility(View.GONE);
                        btn.setText(getResources().getText(R.string.btn_up));
                        return false;
                }
                return false;
            }
        });

        return view;
    }

    private void iniUi() {
        mIsLargeLayout = getResources().getBoolean(R.bool.large_layout);
    }


    /**
     * Puts the extras that startListening passes to the recognition service, including the raw
     * sound resources it plays at start, end, success, error and cancel.
     */
    public void InitParams(Intent intent) {

        intent.putExtra("sample", 16000);

        intent.putExtra("sound_start", R.raw.bdspeech_recognition_start);
        intent.putExtra("sound_end", R.raw.bdspeech_speech_end);
        intent.putExtra("sound_success", R.raw.bdspeech_recognition_success);
        intent.putExtra("sound_error", R.raw.bdspeech_recognition_error);
        intent.putExtra("sound_cancel", R.raw.bdspeech_recognition_cancel);

        intent.putExtra("language", "cmn-Hans-CN");

        intent.putExtra("prop", 20000);

    }

    private void iniEvent() {

        keyboard.setTextWatcher(new TextChangedListener() {
            @Override
            public void onTextChanged(String num) {
                // Keys typed before a run starts are cleared at once, so they never build up into
                // a stale answer.
                if (mQuestion != null && start_flag) {
                    int flag = mQuestion.checkAnswer(num);
                    mAnswerTextView.setText(num);
                    checkFlag(flag);
                } else {
                    keyboard.reset();
                }
            }
        });

        iniStartButton();

    }

    private void checkFlag(int flag) {
        int last_question = 0;
        // CORRECT and ERROR both move to the next question, and HIGHER only clears the input.
        // Next returns -1 when no question is left.
        switch (flag) {
            case Question.CHECK_ANSWER_CORRECT:  // 正确
                last_question = mQuestion.Next();
                if (last_question != -1) {
                    setQuestion();
                    setOthers();
                    keyboard.reset();
                }
                break;
            case Question.CHECK_ANSWER_ERROR:  // 错误
                last_question = mQuestion.Next();
                if (last_question != -1) {
                    setQuestion();
                    setOthers();
                    keyboard.reset();
                }
                break;
            case Question.CHECK_ANSWER_HIGHER:  // 无解答，要求重输入
                keyboard.reset();
                break;
            default:
                break;
        }

        // last_question starts at 0, so HIGHER and other flags never end the run.
        if (last_question == -1) {
            setOthers();
            MissionComplete();
            showDialog();
        }
    }

    /**
     * A "dialog" fragment left from an earlier result is removed first, so only one result dialog
     * is shown. The transaction goes on the back stack, so Back dismisses it. The dialog gets the
     * question index, the correct and error counts, and the time since the timer started.
     */
    void showDialog() {
        // Create the fragment and show it as a dialog.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ResultFragment dialogFragment = ResultFragment.newInstance(mQuestion.getIndex(),
                mQuestion.getCorrectQuestion().size(), mQuestion.getErrorQuestion().size(), getThisTime());

        dialogFragment.show(ft, "dialog");
    }

    private void iniStartButton() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping: goTime is called with the old flag negated, so a running timer gets
                // false and stops, and the result dialog then shows the partial totals.
                if (start_flag) {
                    goTime(!start_flag);
                    start_flag = !start_flag;
                    setBtnResource(start_flag);
                    showDialog();
                } else {
                    // Starting: goTime(true) resets the clock before the new question set is
                    // built, and setOthers shows its zero counts.
                    goTime(!start_flag);
                    iniQuestion();
                    start_flag = !start_flag;
                    setOthers();
                    setBtnResource(start_flag);
                }
            }
        });
    }

    /**
     * checkFlag runs only while start_flag is true, so goTime here gets false and stops the ticker
     * before the flag is cleared.
     */
    private void MissionComplete() {
        goTime(!start_flag);
        start_flag = false;
        setBtnResource(start_flag);
    }

    // 重置题目
    private void resetQuestion() {
        mQuestion = null;
        mQuestionTextView.setText("");
    }

    // 初始化题目
    private void iniQuestion() {
        // Drops any previous set, so a restart always begins from a fresh Question.
        resetQuestion();

        mAnswerTextView.setText("");
        mQuestionTextView.setText("");
        mQuestion = new Question(mMax, mCount, 0);
        setQuestion();
    }

    // 初始化组件
    private void iniComponet(View view) {
        mQuestionTextView = (TextView) view.findViewById(R.id.id_Questions);
        mAnswerTextView = (TextView) view.findViewById(R.id.id_Answer);
        mTimerTextView = (TextView) view.findViewById(R.id.id_Timer_TextView);
        mErrorQuestionCountTextView = (TextView) view.findViewById(R.id.id_error_num);
        mCorrectQuestionCountTextView = (TextView) view.findViewById(R.id.id_correct_num);
        keyboard = (NumberKeyboard) view.findViewById(R.id.id_NumberKeyboard);
        startButton = (ImageButton) view.findViewById(R.id.id_start_practice);

        // startButton must already be looked up here, because setBtnResource sets its image and
        // background.
        setBtnResource(start_flag);  // 设置按钮颜色

        mQuestionTextView.setText("");
        mCorrectQuestionCountTextView.setText("0");
        mErrorQuestionCountTextView.setText("0");
        mAnswerTextView.setText("");

    }

    /**
     * Dereferences mQuestion, so it is called only after iniQuestion has created a set.
     */
    private void setOthers() {
        mCorrectQuestionCountTextView.setText(Integer.toString(mQuestion.getCorrectQuestion().size()));
        mErrorQuestionCountTextView.setText(Integer.toString(mQuestion.getErrorQuestion().size()));

    }

    // 设置题目内容
    private void setQuestion() {
        QuestionsAndResult que = mQuestion.getCurrentQuestion();
        mQuestionTextView.setText(que.getQuestion());
    }

    // 设置按钮颜色
    private void setBtnResource(boolean flag) {
        // A stop icon on the pressed shape marks a running drill; a play icon on the normal shape
        // marks an idle one.
        if (flag) {
            startButton.setImageResource(R.drawable.ic_media_stop);
            startButton.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_pressed_shape));
        } else {
            startButton.setImageResource(R.drawable.ic_media_play);
            startButton.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_normal_shape));
        }
    }

    // 计时器
    private void goTime(boolean flag) {
        if (flag) {
            mTimerTextView.setText("00:00:00");
            // The Handler is created on the calling thread, here the UI thread from click and
            // touch callbacks, so the ticker can update the TextView directly.
            stepTimeHandler = new Handler();
            startTime = System.currentTimeMillis();
            mTicker = new Runnable() {
                @Override
                public void run() {
                    String content = showTimeCount(System.currentTimeMillis() - startTime);//这里设计到自定义转换时间的方法
                    mTimerTextView.setText(content);
                    // The ticker posts itself again every 90 ms until removeCallbacks in the false
                    // branch breaks the chain.
                    stepTimeHandler.postDelayed(mTicker, 90);
                }
            };
            // Running it once at once shows the first reading without waiting 90 ms.
            mTicker.run();
        } else {
            stepTimeHandler.removeCallbacks(mTicker);
        }

    }

    /**
     * Set when the timer starts; getThisTime measures from it.
     */
    long startTime = 0;

    public long getThisTime() {
        return System.currentTimeMillis() - startTime;
    }

    //计时器：转化时间型显示：
    public String showTimeCount(long time) {
        // 360000000 ms is 100 hours; from there the hour count has three digits, and the
        // two-character trim below would drop one, so zeros are returned.
        if (time >= 360000000) {
            return "00:00:00";
        }

        String hh = (time / 3600000) + "";
        // Padding works by prefixing "0" and keeping the last two characters, so 5 gives "05" and
        // 12 gives "012", trimmed to "12".
        hh = "0" + hh;
        hh = hh.substring(hh.length() - 2, hh.length());

        // The padded hour string is parsed back to take whole hours off before minutes are
        // computed; seconds and hundredths take off the larger units the same way.
        String mm = ((time - (Long.parseLong(hh) * 3600000)) / 60000) + "";
        mm = "0" + mm;
        mm = mm.substring(mm.length() - 2, mm.length());

        String ss = ((time - Long.parseLong(hh) * 3600000 - Long.parseLong(mm) * 60000) / 1000) + "";
        ss = "0" + ss;
        ss = ss.substring(ss.length() - 2, ss.length());

        String ms = (time - Long.parseLong(hh) * 3600000 - Long.parseLong(mm) * 60000 - Long.parseLong(ss) * 1000) / 10 + "";
        ms = "0" + ms;
        ms = ms.substring(ms.length() - 2, ms.length());

        // Hours are left out. Example: 61234 ms gives mm 01, ss 01 and remainder 234, whose
        // hundredths make "01:01:23".
        return mm + ":" + ss + ":" + ms;
    }


    @Override
    public void onReadyForSpeech(Bundle params) {

    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // the wave view's original height is cached in a tag
        Integer rawHeight = (Integer) speechWave.getTag(-16733695);
        if (rawHeight == null) {
            // Caching the first height means every later update scales from the original size, not
            // from a size that is already scaled.
            rawHeight = speechWave.getLayoutParams().height;
            speechWave.setTag(-16733695, rawHeight);
        }

        // The cast requires the wave view's parent in the popup layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) speechWave.getLayoutParams();
        // Height is the original height times rmsdB / 100; for example, 200 px at 50 dB gives 100
        // px. It is then kept at least as tall as the view is wide.
        layoutParams.height = (int) (rawHeight * rmsdB * 0.01);
        layoutParams.height = Math.max(layoutParams.height, speechWave.getMeasuredWidth());
        speechWave.setLayoutParams(layoutParams);

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onError(int error) {
        StringBuilder sb = new StringBuilder();
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                sb.append("音频问题");
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                sb.append("没有语音输入");
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                sb.append("没有匹配的识别结果");
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                sb.append("引擎忙");
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                sb.append("其它客户端错误");
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                sb.append("权限不足");
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                sb.append("网络问题");
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                sb.append("连接超时");
                break;
            case SpeechRecognizer.ERROR_SERVER:
                sb.append("服务端错误");
                break;
            default:
                break;
        }
        // The numeric code is always appended, so unknown codes are still logged as ":" plus the
        // code.
        sb.append(":" + error);
        print("识别失败：" + sb.toString());
    }

    /**
     * 识别结束。
     */
    @Override
    public void onResults(Bundle results) {
        long end2finish = System.currentTimeMillis() - speechEndTime;
        ArrayList<String> nbest = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        print("识别成功：" + Arrays.toString(nbest.toArray(new String[nbest.size()])));
        String json_res = results.getString("origin_result");
        try {
            // Pretty-prints the service's raw JSON with a four-space indent; if it does not parse,
            // the raw text is logged instead.
            print("origin_result=\n" + new JSONObject(json_res).toString(4));
        } catch (Exception e) {
            print("origin_result=[warning: bad json]\n" + json_res);
        }
        btn.setText("开始");
        String strEnd2Finish = "";
        if (end2finish < 60 * 1000) {
            strEnd2Finish = "(waited " + end2finish + "ms)";
        }
        // The whole candidate list goes to checkASRAnswer, and its flag takes the same checkFlag
        // path as a typed answer, so spoken answers also advance or end the run.
        if (nbest.size() > 0 && mQuestion != null && start_flag) {
            checkFlag(mQuestion.checkASRAnswer(nbest));
        }
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        ArrayList<String> nbest = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Partial results are only logged and never checked as answers.
        if (nbest.size() > 0) {
            print("~临时识别结果：" + Arrays.toString(nbest.toArray(new String[0])));
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        switch (eventType) {
            case EVENT_ERROR:
                // Concatenating with "" turns a missing reason into the text "null" rather than
                // throwing.
                String reason = params.get("reason") + "";
                print("EVENT_ERROR, " + reason);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Release the recognizer and stop a running timer before the fragment goes away.
        speechRecognizer.destroy();
        if (start_flag) {
            goTime(false);
        }
        super.onDestroy();
    }

    private void print(String msg) {
        Log.d(TAG, "----" + msg);
    }
}
