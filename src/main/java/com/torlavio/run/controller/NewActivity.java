/*
 * Shows a screen without a title bar that uses the activity_new layout and fills its container
 * with a CoterieMainFragment.
 */
package com.torlavio.run.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.braberio.kdapp.test.R;

public class NewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new);
        // A null bundle means a fresh start; after recreation the fragment manager restores the
        // earlier fragment, so adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, CoterieMainFragment.newInstance())
                    .commit();
        }
    }
}
