/*
 * Hosts a TopicEssenceFragment for one coterie id. startActivity packs the id into the intent, and
 * init reads it back and places the fragment in the container. Back closes the screen with a slide
 * animation.
 */
package com.torlavio.run.controller;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.braberio.kdapp.test.R;

public class TopicEssenceActivity extends BaseActivity {

    /**
     * Intent extra key written by startActivity and read back in init.
     */
    private static final String EXTRA_COTERIE_ID = "coterieId.extra";
    @InjectView(R.id.text_back)
    TextView textBack;

    private long mCoterieId;
    @InjectView(R.id.container)
    FrameLayout container;

    public static void startActivity(Context context, long coterieId) {
        Intent intent = new Intent(context, TopicEssenceActivity.class);
        intent.putExtra(EXTRA_COTERIE_ID, coterieId);
        context.startActivity(intent);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_coterie_essence;
    }

    @Override
    protected void init() {
        // -1 is the default returned when the extra is missing. Such a launch throws here, and so
        // does a passed id of -1.
        mCoterieId = getIntent().getLongExtra(EXTRA_COTERIE_ID, -1);
        if (mCoterieId == -1) {
            throw new RuntimeException("Stupid");
        }

        // After recreation the fragment manager has restored the list already.
        if (getFragmentManager().findFragmentById(R.id.container) == null) {
            getFragmentManager().beginTransaction().add(R.id.container, TopicEssenceFragment.newInstance(mCoterieId, true)).commit();
        }
    }

    @OnClick(R.id.text_back)
    public void goBack(View view) {
        // finish comes first, then the transition override, so the reverse slide plays as the
        // screen closes.
        finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

}
