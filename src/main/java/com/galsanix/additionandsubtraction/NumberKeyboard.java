/*
 * Turns a keypad layout into a digit entry field with a 24-digit limit. Typed digits live in a
 * fixed char buffer whose valid length is tracked separately, and the digit string is rebuilt from
 * that buffer and passed to the one TextChangedListener after each change. Digit taps go through
 * onClick and addNum. Holding delete removes a digit at once, then a background timer removes one
 * every 500 ms and posts a message so the listener is called from the Handler. The buffer methods
 * are synchronized because both the timer thread and the event thread change the buffer.
 */
package com.galsanix.additionandsubtraction;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NumberKeyboard extends LinearLayout implements View.OnClickListener,View.OnTouchListener{
    //声明键盘的按钮组件
    private Button mNum1;
    private Button mNum2;
    private Button mNum3;
    private Button mNum4;
    private Button mNum5;
    private Button mNum6;
    private Button mNum7;
    private Button mNum8;
    private Button mNum9;
    private Button mNum0;
    private ImageButton mVoice;
    private ImageButton mDelete;

    /**
     * Only the first mStackLength chars are meaningful; chars past that index are left in place
     * and ignored by readNum.
     */
    private char[] mNumerStack;       //保存输入的数字
    private int mStackLength;

    private TextChangedListener mTextChangedListener;
    private ArrayList<TextWatcher> mListeners;

    //用于循环删除功能的定时器组件
    private Timer mTimer;

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the view.
     * Message code 200 is sent by DeleteTimeTast, so listener calls from repeated deletes run on
     * this thread and not on the timer thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if (msg.what == 200){
                if (mTextChangedListener != null){
                    mTextChangedListener.onTextChanged(readNum());
                }
            }
        }
    };
    /*
     * 用于循环删除的 TimerTask 类
     */
    private class DeleteTimeTast extends TimerTask{
        @Override
        public void run(){
            // Runs on the Timer thread; the buffer change happens here under the lock, and only
            // the listener notification is handed to mHandler.
            delete();
            mHandler.sendEmptyMessage(200);
        }
    }

    public NumberKeyboard(Context context,AttributeSet attrs){
        super(context,attrs);
        init(context);
    }
    public NumberKeyboard(Context context){
        super(context);
        init(context);
    }

    /*
    数字键盘的初始化方法
     */
    private void init(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children to this LinearLayout, which the
        // findViewById calls below depend on.
        inflater.inflate(R.layout.numkeyboard_new,this);
        mNum1 = (Button) findViewById(R.id.numberkeyboard_1);
        mNum2 = (Button) findViewById(R.id.numberkeyboard_2);
        mNum3 = (Button) findViewById(R.id.numberkeyboard_3);
        mNum4 = (Button) findViewById(R.id.numberkeyboard_4);
        mNum5 = (Button) findViewById(R.id.numberkeyboard_5);
        mNum6 = (Button) findViewById(R.id.numberkeyboard_6);
        mNum7 = (Button) findViewById(R.id.numberkeyboard_7);
        mNum8 = (Button) findViewById(R.id.numberkeyboard_8);
        mNum9 = (Button) findViewById(R.id.numberkeyboard_9);
        mNum0 = (Button) findViewById(R.id.numberkeyboard_0);
        mVoice = (ImageButton) findViewById(R.id.numberkeyboard_voice);
        mDelete = (ImageButton) findViewById(R.id.numberkeyboard_delete);

        //为每个按键注册一个点击事件
        mNum1.setOnClickListener(this);
        mNum2.setOnClickListener(this);
        mNum3.setOnClickListener(this);
        mNum4.setOnClickListener(this);
        mNum5.setOnClickListener(this);
        mNum6.setOnClickListener(this);
        mNum7.setOnClickListener(this);
        mNum8.setOnClickListener(this);
        mNum9.setOnClickListener(this);
        mNum0.setOnClickListener(this);
        // Delete gets a touch listener rather than a click listener so that pressing and releasing
        // can start and stop repeated deletion.
        mDelete.setOnTouchListener(this);

        // Capacity 25 with length capped at 24 in addNum: at length 24 a new digit is written to
        // index 24, the length becomes 25 and is clamped back to 24, so readNum keeps returning
        // the same 24 digits.
        mNumerStack = new char[25];
        mStackLength = 0;
    }

    /*
      自定义一个 setTextWatcher 方法，该方法需要传入一个自定义接口的对象,
      输入内容变化时会调用其 onTextChanged() 方法
     */
    public void setTextWatcher(TextChangedListener textChangedListener){
        mTextChangedListener = textChangedListener;
    }

    /*
    自定义一个类似 EditText 扩展此控件的 addTextChangedListener 方法
     */
    public void addTextChangedListener(TextWatcher textWatcher){
        if (mListeners == null)
            mListeners = new ArrayList<TextWatcher>();

        mListeners.add(textWatcher);
    }

    /*
   这个方法主要是为了设置语音按钮一些点击事件的监听器，如按下，抬起等
    */
    public void setOnVoiceButtonTouchListener(OnTouchListener voiceButtonTouchListener){
        mVoice.setOnTouchListener(voiceButtonTouchListener);
    }

    //数字按钮的点击事件
    public void onClick(View src){
        if (src.getId() == R.id.numberkeyboard_1)
            addNum('1');
        else if (src.getId() == R.id.numberkeyboard_2)
            addNum('2');
        else if (src.getId() == R.id.numberkeyboard_3)
            addNum('3');
        else if (src.getId() == R.id.numberkeyboard_4)
            addNum('4');
        else if (src.getId() == R.id.numberkeyboard_5)
            addNum('5');
        else if (src.getId() == R.id.numberkeyboard_6)
            addNum('6');
        else if (src.getId() == R.id.numberkeyboard_7)
            addNum('7');
        else if (src.getId() == R.id.numberkeyboard_8)
            addNum('8');
        else if (src.getId() == R.id.numberkeyboard_9)
            addNum('9');
        else if (src.getId() == R.id.numberkeyboard_0)
            addNum('0');
        else if (src.getId() == R.id.numberkeyboard_delete)
            delete();

        // Runs after every click, even when the id matched no branch.
        if (mTextChangedListener != null){
            mTextChangedListener.onTextChanged(readNum());
        }
    }

    /*
    从保存数字的字符栈中生成所需要的数字
     */
    private synchronized String readNum(){
        StringBuilder result = new StringBuilder();
        // Copies indices 0 to mStackLength-1; a length of 0 gives an empty string.
        for (int i = 0 ;i <= mStackLength - 1; i++)
            result.append(mNumerStack[i]);

        return result.toString();
    }
    /*
     * 保存数字到字符栈中，长度超过 24 后新数字覆盖最后一位
     */
    private synchronized void addNum(char num){
        mNumerStack[mStackLength++] = num;
        mStackLength = mStackLength >= 25 ? 24 : mStackLength;
    }
    /*
     * 删除一个数字
     */
    private synchronized void delete(){
        // Clamping at 0 makes delete on an empty buffer a no-op, so the repeating timer can keep
        // firing harmlessly.
        mStackLength--;
        if (mStackLength < 0){
            mStackLength = 0;
        }
    }
    /*
     * 重置元素
     */
    public synchronized void reset(){
        // Only the counter is cleared, and the listener is not called.
        mStackLength = 0;
    }

    /*
     * DeleteButton 的响应
     */
    public boolean onTouch(View v,MotionEvent event){
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                delete();
                // A daemon Timer, first run 500 ms after the press and then every 500 ms; holding
                // for 1.2 s deletes three digits (press, 500 ms, 1000 ms).
                mTimer = new Timer(true);
                mTimer.schedule(new DeleteTimeTast(), 500, 500);

                if (mTextChangedListener != null){
                    mTextChangedListener.onTextChanged(readNum());
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // cancel stops further DeleteTimeTast runs; a new Timer is created on the next
                // press.
                mTimer.cancel();
                mTimer = null;
                break;
        }
        // Returning true consumes the DOWN, so the matching UP or CANCEL arrives here and stops the
        // timer.
        return true;
    }

}
