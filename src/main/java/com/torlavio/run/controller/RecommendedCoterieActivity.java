/*
 * Shows a screen without a title bar that has a back text, and hosts a coterie list fragment built
 * with the self-recommend endpoint. Tapping the back text closes the screen with a slide
 * transition.
 */
package com.torlavio.run.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.braberio.kdapp.test.R;
import com.torlavio.run.util.BasicUtils;

public class RecommendedCoterieActivity extends Activity {

    @InjectView(R.id.text_back)
    TextView mBackText;

    public static void startActivity(Context context) {
        BasicUtils.sendIntent(context, RecommendedCoterieActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_coterie_recommended);
        // Must run after setContentView, because injection looks the back view up in the content
        // that has just been set.
        ButterKnife.inject(this);
        // On recreation the fragment manager restores the list fragment, so it is added only on a
        // fresh start.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.container, CoterieListFragment.newInstance("http://203.0.113.10:8980/api/mobile/coterie/selfRecommend/"))
                    .commit();
        }
    }

    @OnClick(R.id.text_back)
    public void goBack(View view) {
        finish();
        // Called right after finish so that this exit animation is used in place of the default
        // transition.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
