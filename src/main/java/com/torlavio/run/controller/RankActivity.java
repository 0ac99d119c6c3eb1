/*
 * Lists the signed-in user's topics, fetched page by page from the server and shown in a
 * RecyclerView. A swipe at the top requests page 1 and a swipe at the bottom requests the page
 * after the furthest one received. The JSON handler turns each row into a Topic with its creator,
 * merges it into the shared mTopics list and refreshes the adapter, which binds rows straight from
 * that list. Tapping a row opens TopicActivity for a result, and a returned topic id removes the
 * matching entry.
 */
package com.torlavio.run.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlavio.run.dto.Topic;
import com.torlavio.run.util.BasicUtils;
import com.torlavio.run.util.HttpParamsUtil;
import com.torlavio.run.util.HttpUtilsAsync;
import com.torlavio.run.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Logs;

public class RankActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {

    /**
     * Reads mTopics directly, so any change to that list must be followed by a notify call before
     * the next layout.
     */
    private TopicListAdapter mAdapter;
    /**
     * Single backing list for the adapter, in display order; duplicate checks and removal go
     * through Topic's equals.
     */
    private LinkedList<Topic> mTopics = new LinkedList<Topic>();
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @InjectView(R.id.swipy_refresh_layout)
    SwipyRefreshLayout mSwipyRefreshLayout;
    /**
     * Holds the furthest page number the server has reported, not the one requested. It starts at
     * 1, so the first pull-up asks for page 2.
     */
    private int mCurrentPage;
    /**
     * Request code passed to TopicActivity and matched again in onActivityResult.
     */
    private static final int REQUEST_TOPIC = 0;

    public static void startActivity(Context context) {
        BasicUtils.sendIntent(context, RankActivity.class);
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_refresh;
    }

    @Override
    protected void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new TopicListAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mSwipyRefreshLayout.setOnRefreshListener(this);
        // Seeds the page counter before the first request, so a bottom swipe made before any reply
        // asks for page 2.
        mCurrentPage = 1;
        getTopicList(mCurrentPage);
    }

    /**
     * The user id comes from the application's static sUser, which must be set before this screen
     * opens; the page number goes into the request parameters.
     */
    private void getTopicList(int pageNum) {
        HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/topic/user/page/" + KDapplication.sUser.getId(),
                HttpParamsUtil.getMyTopicListParams(pageNum), new TopicListHttpResponseHandler());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        // Any other direction is ignored, and no request is made.
        if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
            getTopicList(1);
        } else if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
            getTopicList(mCurrentPage + 1);
        }
    }

    private class TopicListHttpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onFinish() {
            super.onFinish();
            if (mSwipyRefreshLayout != null) {
                mSwipyRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // Failures are only logged and the list is left as it was, with no message to the
            // user.
            Logs.e("" + errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            JSONObject jsonTopic;
            Topic topic;
            Logs.e(response.toString());
            try {
                // Any code other than SUCCESS shows a retry toast and leaves the list unchanged.
                if (response.getString("code").equalsIgnoreCase("SUCCESS")) {
                    JSONObject data = response.getJSONObject("data");
                    // The page counter follows the furthest page the server has answered, so a
                    // reloaded page 1 leaves later pull-ups at the page after the last one listed.
                    int page = data.getInt("currentPageNum");
                    mCurrentPage = Math.max(mCurrentPage, page);
                    JSONArray rows = data.getJSONArray("rows");
                    if (page == 1) {
                        // Walk backwards so that prepending keeps the server's order
                        for (int i = rows.length() - 1; i >= 0; i--) {
                            jsonTopic = rows.getJSONObject(i);
                            topic = resolveJson(jsonTopic);
                            if (!mTopics.contains(topic)) {
                                mTopics.addFirst(topic);
                            }
                        }
                    } else {
                        // Later pages are appended in server order, and rows already in the list
                        // are skipped, so two replies for the same page add nothing twice.
                        for (int i = 0; i < rows.length(); i++) {
                            jsonTopic = rows.getJSONObject(i);
                            topic = resolveJson(jsonTopic);
                            if (!mTopics.contains(topic)) {
                                mTopics.add(topic);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // With totalHasPage 3, only a reply for page 3 shows the all-loaded toast;
                    // later pull-ups still send requests.
                    if (page == data.getInt("totalHasPage")) {
                        ToastUtil.show(RankActivity.this, "已加载完所有数据");
                    }
                } else {
                    ToastUtil.show(RankActivity.this, "服务器出现问题，请重试！");
                }
            } catch (JSONException e) {
                // A missing required key stops processing of the whole reply; rows already merged
                // stay, but the adapter is not notified.
                e.printStackTrace();
            }
        }
    }

    /**
     * title, images, realname and userImg are optional and become null when absent; every other
     * key listed here is required, and a missing one throws JSONException.
     */
    private Topic resolveJson(JSONObject jsonTopic) throws JSONException {
        String title = null;
        if (jsonTopic.has("title")) {
            title = jsonTopic.getString("title");
        }
        String images = null;
        if (jsonTopic.has("images")) {
            images = jsonTopic.getString("images");
        }
        // The images string is passed on as read, and the sixth argument is always null.
        Topic topic = new Topic(jsonTopic.getLong("id"),
                jsonTopic.getLong("coterieId"), title, jsonTopic.getString("cotent"),
                images, null, jsonTopic.getString("createDate"),
                jsonTopic.getInt("replyNum"), jsonTopic.getInt("focusNum"));

        JSONObject jsonUser = jsonTopic.getJSONObject("createUserObj");
        String realname = null;
        if (jsonUser.has("realname")) {
            realname = jsonUser.getString("realname");
        }
        String userImg = null;
        if (jsonUser.has("userImg")) {
            userImg = jsonUser.getString("userImg");
        }
        // User is an inner class of Topic, so it is built through the topic instance before being
        // attached as its creator.
        Topic.User user = topic.new User(jsonUser.getLong("id"), realname, userImg, jsonUser.getString("username"));
        topic.setCreateUser(user);
        return topic;
    }

    private class TopicListAdapter extends RecyclerView.Adapter<TopicListHolder> {

        @Override
        public TopicListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
            return new TopicListHolder(itemView);
        }

        @Override
        public void onBindViewHolder(TopicListHolder holder, int position) {
            final Topic topic = mTopics.get(position);
            // A recycled holder may still hold a pending load or the image of another row, so an
            // empty avatar cancels the task and clears the view.
            if (!TextUtils.isEmpty(topic.getCreateUser().getUserImg())) {
                ImageLoader.getInstance().displayImage("http://203.0.113.10:8980/" +
                        topic.getCreateUser().getUserImg(), holder.mImageAvatarPoster);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.mImageAvatarPoster);
                holder.mImageAvatarPoster.setImageDrawable(null);
            }
            holder.mTextNamePoster.setText(topic.getCreateUser().getUsername());
            holder.mTextDateTopic.setText(topic.getCreateDate());
            // Same clearing as for the avatar, applied to the topic picture.
            if (!TextUtils.isEmpty(topic.getImageUrl())) {
                ImageLoader.getInstance().displayImage("http://203.0.113.10:8980" +
                        topic.getImageUrl(), holder.mImagePicTopic);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.mImagePicTopic);
                holder.mImagePicTopic.setImageDrawable(null);
            }
            holder.mTextContentTopic.setText(topic.getContent());
            holder.mTextCountFavorite.setText(String.valueOf(topic.getFocusNum()));
            holder.mTextCountReply.setText(String.valueOf(topic.getReplyNum()));
            // The listener is replaced on every bind, so a tap always opens the topic currently
            // shown in that row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicActivity.startActivityForResult(RankActivity.this, REQUEST_TOPIC, topic.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTopics.size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that carries a topic id to delete changes the list; -1 means none was
        // sent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TOPIC) {
                long topicId = data.getLongExtra("delete.topic.id", -1);
                if (topicId != -1) {
                    Topic topic = new Topic();
                    topic.setId(topicId);
                    mTopics.remove(topic);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity; its fields are filled by ButterKnife from
     * the item view.
     */
    static class TopicListHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.image_avatar_poster)
        ImageView mImageAvatarPoster;
        @InjectView(R.id.text_name_poster)
        TextView mTextNamePoster;
        @InjectView(R.id.text_date_topic)
        TextView mTextDateTopic;
        @InjectView(R.id.image_pic_topic)
        ImageView mImagePicTopic;
        @InjectView(R.id.text_content_topic)
        TextView mTextContentTopic;
        @InjectView(R.id.text_count_favorite)
        TextView mTextCountFavorite;
        @InjectView(R.id.text_count_reply)
        TextView mTextCountReply;

        public TopicListHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }
}
