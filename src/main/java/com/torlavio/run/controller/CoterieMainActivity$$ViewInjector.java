/*
 * Binds the six views of the coterie main screen by id: two "more" texts, the create text, the
 * search image and the two lists. inject looks each view up as required and casts it to the
 * field's type, and reset sets all six back to null.
 */
package com.torlavio.run.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class CoterieMainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlavio.run.controller.CoterieMainActivity target, Object source) {
    View view;
    // Each lookup is required, so a missing id stops injection with an error naming the field. A
    // view of the wrong type fails at the cast instead.
    view = finder.findRequiredView(source, R.id.text_more_my_coterie, "field 'mMoreMyCoterieText'");
    target.mMoreMyCoterieText = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_more_recommended_coterie, "field 'mMoreRecommendedCoterieText'");
    target.mMoreRecommendedCoterieText = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_view_create_coterie, "field 'mCreateCoterieText'");
    target.mCreateCoterieText = (TextView) view;
    view = finder.findRequiredView(source, R.id.image_button_coterie_search, "field 'mSearchCoterieImage'");
    target.mSearchCoterieImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.list_view_my_coterie, "field 'mMyCoterieListView'");
    target.mMyCoterieListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.list_view_coterie_recommended, "field 'mRecommendedCoterieListView'");
    target.mRecommendedCoterieListView = (ListView) view;
  }

  /**
   * Must clear the same six fields inject sets, so that after reset the activity holds none of
   * these views.
   */
  public static void reset(com.torlavio.run.controller.CoterieMainActivity target) {
    target.mMoreMyCoterieText = null;
    target.mMoreRecommendedCoterieText = null;
    target.mCreateCoterieText = null;
    target.mSearchCoterieImage = null;
    target.mMyCoterieListView = null;
    target.mRecommendedCoterieListView = null;
  }
}
