/*
 * Binds the search screen's views to SearchActivity fields and wires two click handlers. inject
 * looks up each id through the finder, casts the view to the field's type and stores it. reset
 * clears those fields again. The text_back view only gets a listener that calls goBack, so reset
 * has no field for it.
 */
package com.torlavio.run.controller;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class SearchActivity$$ViewInjector {
  /**
   * Each lookup passes a label naming the field or method bound to that id, which ButterKnife uses
   * to report a view it cannot find.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlavio.run.controller.SearchActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_search, "field 'mSearchList'");
    target.mSearchList = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.linear_create, "field 'mCreateLinear'");
    target.mCreateLinear = (android.widget.LinearLayout) view;
    // The create button is both stored in its field and given a listener that forwards every click
    // to createCoterie.
    view = finder.findRequiredView(source, R.id.button_coterie_create, "field 'mCreateCoterieButton' and method 'createCoterie'");
    target.mCreateCoterieButton = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.createCoterie(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.search_view, "field 'mSearchView'");
    target.mSearchView = (android.widget.SearchView) view;
    view = finder.findRequiredView(source, R.id.text_back, "method 'goBack'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.goBack(p0);
        }
      });
  }

  /**
   * Only the four stored fields are nulled; the click listeners set in inject stay on their views.
   */
  public static void reset(com.torlavio.run.controller.SearchActivity target) {
    target.mSearchList = null;
    target.mCreateLinear = null;
    target.mCreateCoterieButton = null;
    target.mSearchView = null;
  }
}
