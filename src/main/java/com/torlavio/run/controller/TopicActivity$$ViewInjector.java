/*
 * Binds the views of TopicActivity's layout to its fields and connects three click handlers to its
 * methods. inject looks up each id through the given finder in the given source, casts the view
 * and stores it in the matching field. For the back, modify and reply views it also attaches a
 * listener that forwards the click to goBack, delete or reply on the same target. reset nulls the
 * same seven fields but does not remove the listeners from the views.
 */
package com.torlavio.run.controller;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class TopicActivity$$ViewInjector {
  /**
   * Each findRequiredView call passes a description naming the field and any method, which
   * ButterKnife uses in its error when the id is missing from the source; the cast that follows
   * assumes the layout declares a view of that type.
   */
  public static void inject(ButterKnife.Finder finder, final TopicActivity target, Object source) {
    View view;
    // The local view is reused for every lookup, so each listener calls the final target and never
    // reads view.
    view = finder.findRequiredView(source, R.id.text_back, "field 'mTextBack' and method 'goBack'");
    target.mTextBack = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.goBack(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.text_modify, "field 'mTextModify' and method 'delete'");
    target.mTextModify = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.delete(p0);
        }
      });
    // The list, reply field, reply bar and refresh layout get fields only; TopicActivity sets
    // their listeners itself in init.
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.edit_reply, "field 'mEditReply'");
    target.mEditReply = (EditText) view;
    view = finder.findRequiredView(source, R.id.button_reply, "field 'mButtonReply' and method 'reply'");
    target.mButtonReply = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
          target.reply(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.linear_reply, "field 'mLinearReply'");
    target.mLinearReply = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.swipy_refresh_layout, "field 'mSwipyRefreshLayout'");
    target.mSwipyRefreshLayout = (SwipyRefreshLayout) view;
  }

  /**
   * Clears only the fields; after this any access to them from TopicActivity sees null.
   */
  public static void reset(TopicActivity target) {
    target.mTextBack = null;
    target.mTextModify = null;
    target.mListView = null;
    target.mEditReply = null;
    target.mButtonReply = null;
    target.mLinearReply = null;
    target.mSwipyRefreshLayout = null;
  }
}
