/*
 * Binds the avatar, name, comment and date views of one reply row to a TopicActivity.ViewHolder,
 * looking each id up in the row through the finder. ButterKnife.inject in the holder's constructor
 * leads here, and reset nulls the same four fields.
 */
package com.torlavio.run.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class TopicActivity$ViewHolder$$ViewInjector {
  /**
   * All four ids must exist in the row layout, or findRequiredView fails before any later field is
   * set.
   */
  public static void inject(ButterKnife.Finder finder, final TopicActivity.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar_reply, "field 'mAvatarReply'");
    target.mAvatarReply = (ImageView) view;
    view = finder.findRequiredView(source, R.id.name_reply, "field 'mNameReply'");
    target.mNameReply = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment_reply, "field 'mCommentReply'");
    target.mCommentReply = (TextView) view;
    view = finder.findRequiredView(source, R.id.date_reply, "field 'mDateReply'");
    target.mDateReply = (TextView) view;
  }

  public static void reset(TopicActivity.ViewHolder target) {
    target.mAvatarReply = null;
    target.mNameReply = null;
    target.mCommentReply = null;
    target.mDateReply = null;
  }
}
