/*
 * Binds the list fragment's two views. inject looks up the recycler and the refresh layout by id
 * and casts each into the fragment's field, and reset sets both fields back to null.
 */
package com.torlavio.run.controller;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class CoterieListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlavio.run.controller.CoterieListFragment target, Object source) {
    View view;
    // The lookup is required, so a layout without this id stops here with an error naming the
    // field instead of leaving it null.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipy_refresh_layout, "field 'mSwipyRefreshLayout'");
    target.mSwipyRefreshLayout = (SwipyRefreshLayout) view;
  }

  public static void reset(com.torlavio.run.controller.CoterieListFragment target) {
    target.mRecyclerView = null;
    target.mSwipyRefreshLayout = null;
  }
}
