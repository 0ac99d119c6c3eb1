/*
 * Binds an activity's views from a layout source. inject looks up each required view by id and
 * stores it in the activity's field. For the three text views it also attaches a click listener
 * that forwards to goBack or changeFragment. reset sets the same four fields back to null, so the
 * activity no longer holds those views.
 */
package com.torlavio.run.controller;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class UserHistoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlavio.run.controller.UserHistoryActivity target, Object source) {
    View view;
    // The description names the field and the method, so a missing view fails with a message that
    // points to both. The same view object is then cast into the field and given the listener.
    view = finder.findRequiredView(source, R.id.text_back, "field 'mBackText' and method 'goBack'");
    target.mBackText = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.goBack(p0);
        }
      });
    // Both tab labels share changeFragment, which tells them apart by comparing the clicked view
    // with these fields. Each field must therefore be assigned before a click can arrive.
    view = finder.findRequiredView(source, R.id.text_my_coterie, "field 'mMyCoterieText' and method 'changeFragment'");
    target.mMyCoterieText = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.changeFragment(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text_my_topic, "field 'mMyTopicText' and method 'changeFragment'");
    target.mMyTopicText = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.changeFragment(p0);
        }
      });
    // The pager gets no listener here; the activity registers itself as its page-change listener
    // in init.
    target.mViewPager = (ViewPager) finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
  }

  public static void reset(com.torlavio.run.controller.UserHistoryActivity target) {
    target.mBackText = null;
    target.mMyCoterieText = null;
    target.mMyTopicText = null;
    target.mViewPager = null;
  }
}
