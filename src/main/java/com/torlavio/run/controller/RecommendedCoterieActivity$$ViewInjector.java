/*
 * Binds RecommendedCoterieActivity's back text view into its field, attaches a click listener to
 * it, and clears the field on reset.
 */
package com.torlavio.run.controller;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class RecommendedCoterieActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecommendedCoterieActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_back, "field 'mBackText' and method 'goBack'");
    target.mBackText = (TextView) view;
    // The listener holds the final target, so each click calls goBack on that activity with the
    // clicked view.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.goBack(p0);
        }
      });
  }

  public static void reset(RecommendedCoterieActivity target) {
    // Only the field is cleared; the click listener stays on the view.
    target.mBackText = null;
  }
}
