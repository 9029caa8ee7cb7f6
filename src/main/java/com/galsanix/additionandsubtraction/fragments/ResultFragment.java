/*
 * Builds a results dialog that animates four figures over three seconds: questions answered,
 * correct answers, wrong answers and elapsed time. The figures travel from newInstance through the
 * arguments Bundle, and onCreateDialog reads them back by the same keys, so both sides must use
 * the same key names and types.
 */
package com.galsanix.additionandsubtraction.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.galsanix.additionandsubtraction.R;
import com.galsanix.additionandsubtraction.customcontrol.RiseNumberTextView;

public class ResultFragment extends DialogFragment {

    private  static final String TAG = "ResultFragment";
    private String mTitle;

    RiseNumberTextView mRNTVTime;
    RiseNumberTextView mRNTVCorrect;
    RiseNumberTextView mRNYVError;
    RiseNumberTextView mRNTVAnswerednum;

    /**
     * time is a long stored with putLong, so it must be read back with getLong, as onCreateDialog
     * does.
     */
    public static ResultFragment newInstance(int index, int correct_num, int error_num, long time) {

        ResultFragment newFragment = new ResultFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("Index", index);
        bundle.putInt("Correct", correct_num);
        bundle.putInt("Error", error_num);
        bundle.putLong("Time", time);
        newFragment.setArguments(bundle);

        return newFragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style resource themes the dialog window built by this builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ResultFragment);

        // Inflated with a null parent because the AlertDialog supplies its own container once
        // setView is called.
        View v = getActivity().getLayoutInflater().inflate(R.layout.result_fragment, null);

        mRNTVCorrect = (RiseNumberTextView)v.findViewById(R.id.id_Correct_Result);
        mRNYVError = (RiseNumberTextView)v.findViewById(R.id.id_Error_Result);
        mRNTVTime = (RiseNumberTextView)v.findViewById(R.id.id_Time_Result);
        mRNTVAnswerednum = (RiseNumberTextView)v.findViewById(R.id.id_Answered_num);

        mRNTVAnswerednum.withNumber(getArguments().getInt("Index"));
        mRNTVAnswerednum.setDuration(3000);
        mRNTVAnswerednum.start();

        mRNTVCorrect.withNumber(getArguments().getInt("Correct"));
        mRNTVCorrect.setDuration(3000);
        mRNTVCorrect.start();

        mRNYVError.withNumber(getArguments().getInt("Error"));
        mRNYVError.setDuration(3000);
        mRNYVError.start();

        mRNTVTime.withTime(getArguments().getLong("Time"));
        mRNTVTime.setDuration(3000);
        mRNTVTime.startTime();

        // Both handlers are empty, so either button only closes the dialog, which AlertDialog does
        // by default after a button press.
        builder.setView(v)
                .setPositiveButton(R.string.share, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        return builder.create();
    }
}
