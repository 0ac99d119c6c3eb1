/*
 * Binds the eight child views of one topic list row to the fields of a CoterieActivity.ViewHolder
 * by resource id. The holder's constructor calls inject once for each newly inflated row, with the
 * row as source, so a recycled row keeps its bound fields. reset clears the same eight fields. No
 * click listeners are wired here; the adapter sets them on each bind.
 */
package com.torlavio.run.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braberio.kdapp.test.R;

public class CoterieActivity$ViewHolder$$ViewInjector
{
    /**
     * Each required lookup fails with the quoted field name if the row layout lacks that id. Each
     * cast assumes the layout declares the matching widget type.
     */
    public static void inject(final ButterKnife.Finder finder, final CoterieActivity.ViewHolder target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.image_avatar_poster, "field 'avatarPoster'");
        target.avatarPoster = (ImageView)view;
        view = finder.findRequiredView(source, R.id.text_name_poster, "field 'namePoster'");
        target.namePoster = (TextView)view;
        view = finder.findRequiredView(source, R.id.text_date_topic, "field 'dateTopic'");
        target.dateTopic = (TextView)view;
        view = finder.findRequiredView(source, R.id.image_pic_topic, "field 'pictureTopic'");
        target.pictureTopic = (ImageView)view;
        view = finder.findRequiredView(source, R.id.text_content_topic, "field 'contentTopicText'");
        target.contentTopicText = (TextView)view;
        view = finder.findRequiredView(source, R.id.text_count_favorite, "field 'countTopicFavorite'");
        target.countTopicFavorite = (TextView)view;
        view = finder.findRequiredView(source, R.id.text_count_reply, "field 'countTopicReply'");
        target.countTopicReply = (TextView)view;
        view = finder.findRequiredView(source, R.id.image_top, "field 'topImage'");
        target.topImage = (ImageView)view;
    }

    public static void reset(CoterieActivity.ViewHolder target)
    {
        target.avatarPoster = null;
        target.namePoster = null;
        target.dateTopic = null;
        target.pictureTopic = null;
        target.contentTopicText = null;
        target.countTopicFavorite = null;
        target.countTopicReply = null;
        target.topImage = null;
    }
}
