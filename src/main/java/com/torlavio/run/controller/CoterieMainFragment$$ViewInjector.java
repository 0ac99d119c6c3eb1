/*
 * Binds the six views of the coterie main screen to the matching fields of a CoterieMainFragment
 * and clears them again. inject looks each view up by id in the given source, casts it to the
 * field's widget type and stores it. reset sets the same six fields back to null so the fragment
 * stops holding the views.
 */
package com.torlavio.run.controller;

import android.view.View;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class CoterieMainFragment$$ViewInjector {
  /**
   * findRequiredView fails when the id is absent from source, and the quoted text names the field
   * in that failure message. A view of another widget type at one of these ids makes the cast
   * throw ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlavio.run.controller.CoterieMainFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_more_my_coterie, "field 'mMoreMyCoterieText'");
    target.mMoreMyCoterieText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_more_recommended_coterie, "field 'mMoreRecommendedCoterieText'");
    target.mMoreRecommendedCoterieText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text_view_create_coterie, "field 'mCreateCoterieText'");
    target.mCreateCoterieText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.image_button_coterie_search, "field 'mSearchCoterieImage'");
    target.mSearchCoterieImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.list_view_my_coterie, "field 'mMyCoterieListView'");
    target.mMyCoterieListView = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.list_view_coterie_recommended, "field 'mRecommendedCoterieListView'");
    target.mRecommendedCoterieListView = (android.widget.ListView) view;
  }

  public static void reset(com.torlavio.run.controller.CoterieMainFragment target) {
    target.mMoreMyCoterieText = null;
    target.mMoreRecommendedCoterieText = null;
    target.mCreateCoterieText = null;
    target.mSearchCoterieImage = null;
    target.mMyCoterieListView = null;
    target.mRecommendedCoterieListView = null;
  }
}
