/*
 * Base FragmentActivity whose clickListener forwards each click to onUserInteraction(View), an
 * empty hook for subclasses. This overload takes a View and is separate from Activity's
 * no-argument onUserInteraction().
 */
package com.branelix.review.activity.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

public class MyBaseActivity extends FragmentActivity {

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onUserInteraction(view);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onUserInteraction(View v) {
    }
}
