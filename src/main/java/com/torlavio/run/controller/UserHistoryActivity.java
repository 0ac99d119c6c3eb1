/*
 * Shows a two-page screen: a pager whose first page lists coteries from the focused-coterie
 * endpoint and whose second lists topics, with two text tabs above it. Tapping a tab calls
 * changeFragment, which moves the pager. The pager's page-change callback then recolours the tabs,
 * so the highlight follows the pager whether the user swiped or tapped. The fragment list built in
 * init is shared with the inner adapter, which reads it by position. The injected fields must be
 * set before init runs, because init uses mViewPager.
 */
package com.torlavio.run.controller;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.braberio.kdapp.test.R;
import com.torlavio.run.dto.SysConfig;
import com.torlavio.run.util.BasicUtils;
import com.torlavio.run.widget.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserHistoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = "run";
    @InjectView(R.id.text_back)
    TextView mBackText;
    @InjectView(R.id.text_my_coterie)
    TextView mMyCoterieText;
    @InjectView(R.id.text_my_topic)
    TextView mMyTopicText;
    /**
     * Page order matters: index 0 is the coterie list and index 1 the topic list, matching the
     * indices used in onPageSelected and changeFragment.
     */
    private List<Fragment> mFragmentList;
    @InjectView(R.id.view_pager)
    ViewPager mViewPager;

    public static void startActivity(Context context) {
        BasicUtils.sendIntent(context, UserHistoryActivity.class);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_user_history;
    }

    @Override
    protected void init() {
        mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(CoterieListFragment.newInstance(SysConfig.URL_COTERIE_FOCUSED));
        mFragmentList.add(TopicListFragment.newInstance());

        // The adapter is created only after mFragmentList is filled, because getCount and getItem
        // read that list directly.
        mViewPager.setAdapter(new UserHistoryFragmentPagerAdapter(getFragmentManager()));
        mViewPager.addOnPageChangeListener(this);
    }

    @OnClick(R.id.text_back)
    public void goBack(View v) {
        finish();
        // Called after finish so the closing screen leaves with the push_right_in / push_left_out
        // animations.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected tab gets common_color and the other gets white; a position other than 0 or
        // 1 leaves both colours as they were.
        if (position == 0) {
            mMyCoterieText.setTextColor(getResources().getColor(R.color.common_color));
            mMyTopicText.setTextColor(getResources().getColor(android.R.color.white));
        } else if (position == 1) {
            mMyCoterieText.setTextColor(getResources().getColor(android.R.color.white));
            mMyTopicText.setTextColor(getResources().getColor(R.color.common_color));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @OnClick({R.id.text_my_coterie, R.id.text_my_topic})
    public void changeFragment(View view) {
        // Compares identity with the injected fields to pick the page; a view that matches neither
        // leaves the pager where it is.
        if (view == mMyCoterieText) {
            mViewPager.setCurrentItem(0);
        } else if (view == mMyTopicText) {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * Inner, non-static class, so it can read the activity's mFragmentList. getItem hands back the
     * same fragment instances each time instead of building new ones.
     */
    private class UserHistoryFragmentPagerAdapter extends FragmentPagerAdapter {

        public UserHistoryFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
