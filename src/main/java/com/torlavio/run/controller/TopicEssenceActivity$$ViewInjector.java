/*
 * Binds the topic-essence screen's back label and fragment container to TopicEssenceActivity
 * fields. The back label also gets a click listener that calls goBack. reset nulls both fields but
 * leaves the listener on the view.
 */
package com.torlavio.run.controller;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class TopicEssenceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlavio.run.controller.TopicEssenceActivity target, Object source) {
    View view;
    // One lookup serves both the textBack field and the goBack click binding.
    view = finder.findRequiredView(source, R.id.text_back, "field 'textBack' and method 'goBack'");
    target.textBack = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.goBack(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = (android.widget.FrameLayout) view;
  }

  public static void reset(com.torlavio.run.controller.TopicEssenceActivity target) {
    target.textBack = null;
    target.container = null;
  }
}
