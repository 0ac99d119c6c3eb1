/*
 * Fills the seven widgets of one topic row into a TopicListHolder: the poster's avatar and name,
 * the date, the picture, the text, and the favorite and reply counts. Each widget is found by id
 * in the row view and cast to its field type. TopicListHolder's constructor calls
 * ButterKnife.inject with its item view, so these fields are set before onBindViewHolder reads
 * them. reset clears all seven.
 */
package com.torlavio.run.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class TopicEssenceFragment$TopicListHolder$$ViewInjector {

  /**
   * Every id is required, so a row layout missing any of them fails here rather than leaving a
   * null field for binding to hit.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlavio.run.controller.TopicEssenceFragment.TopicListHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_avatar_poster, "field 'mImageAvatarPoster'");
    target.mImageAvatarPoster = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_name_poster, "field 'mTextNamePoster'");
    target.mTextNamePoster = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_date_topic, "field 'mTextDateTopic'");
    target.mTextDateTopic = (TextView) view;
    view = finder.findRequiredView(source, R.id.image_pic_topic, "field 'mImagePicTopic'");
    target.mImagePicTopic = (ImageView) view;
    view = finder.findRequiredView(source, R.id.text_content_topic, "field 'mTextContentTopic'");
    target.mTextContentTopic = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_count_favorite, "field 'mTextCountFavorite'");
    target.mTextCountFavorite = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_count_reply, "field 'mTextCountReply'");
    target.mTextCountReply = (TextView) view;
  }

  /**
   * After this, the holder must be injected again before it is bound, since every widget field is
   * null.
   */
  public static void reset(com.torlavio.run.controller.TopicEssenceFragment.TopicListHolder target) {
    target.mImageAvatarPoster = null;
    target.mTextNamePoster = null;
    target.mTextDateTopic = null;
    target.mImagePicTopic = null;
    target.mTextContentTopic = null;
    target.mTextCountFavorite = null;
    target.mTextCountReply = null;
  }
}
