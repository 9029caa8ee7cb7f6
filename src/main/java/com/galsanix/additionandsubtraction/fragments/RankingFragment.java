/*
 * Shows the ranking layout. The factory stores a title in the arguments Bundle, and onCreateView
 * reads it back into mTitle only when arguments are present, then inflates the view.
 */
package com.galsanix.additionandsubtraction.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsanix.additionandsubtraction.R;

public class RankingFragment extends Fragment {

    public static final String TAG = "RankingFragment";
    private String mTitle;

    public static RankingFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("Title", title);

        RankingFragment fragment = new RankingFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle arg = getArguments();

        // Handles a fragment created without newInstance by leaving mTitle null.
        if (arg != null) {
            mTitle = arg.getString("Title");
        }

        View view = inflater.inflate(R.layout.ranking_fragment, container, false);


        return view;
    }

}
