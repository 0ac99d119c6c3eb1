/*
 * Fills and clears RankActivity's two view fields: inject looks both views up in the source and
 * casts them into the target, and reset sets both to null.
 */
package com.torlavio.run.controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class RankActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RankActivity target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is absent, so a layout missing
    // either view fails here at injection rather than at first use.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipy_refresh_layout, "field 'mSwipyRefreshLayout'");
    target.mSwipyRefreshLayout = (SwipyRefreshLayout) view;
  }

  public static void reset(RankActivity target) {
    target.mRecyclerView = null;
    target.mSwipyRefreshLayout = null;
  }
}
