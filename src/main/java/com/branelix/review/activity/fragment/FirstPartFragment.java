/*
 * Static intro page with no logic of its own; it only inflates its layout.
 */
package com.branelix.review.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branelix.review.R;

/**
 * 面试介绍的第一页。
 */
public class FirstPartFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_first_part, container, false);
    }
}
