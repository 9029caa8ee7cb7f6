/*
 * A start screen with one button that opens the practice screen. A click adds a PracticeFragment,
 * titled with the button's own text, into the shared container and records the transaction on the
 * back stack, so Back returns here.
 */
package com.galsanix.additionandsubtraction.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galsanix.additionandsubtraction.R;

public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";

    private String mTitle;

    public HomeFragment() {
    }

    public static HomeFragment newInstance(String title) {

        HomeFragment newFragment = new HomeFragment();

        Bundle bundle = new Bundle();
        bundle.putString("Title", title);

        newFragment.setArguments(bundle);

        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments are optional here, unlike the practice screens; without them mTitle stays
        // null.
        Bundle arg = getArguments();
        if (arg != null) {
            mTitle = arg.getString("Title");
        }

        View view = inflater.inflate(R.layout.home_fragment, container, false);

        Button tenBtn = (Button) view.findViewById(R.id.id_tenAddSub_btn);

        tenBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fm = getFragmentManager();
                        FragmentTransaction trans = fm.beginTransaction();
                        PracticeFragment newFragment = PracticeFragment.newInstance(tenBtn.getText().toString());
                        // add, not replace, keeps this view in the container beneath the practice
                        // screen.
                        trans.add(R.id.fragmentContainer, newFragment);
                        // The back-stack entry is named with TAG, so popping it removes the
                        // practice screen and shows this one again.
                        trans.addToBackStack(TAG);
                        trans.commit();
                    }
                }
        );

        return view;
    }
}
