/*
 * Lists the current user's topics page by page in a pull-to-refresh list and opens a topic screen
 * when a row is tapped. init sets up the RecyclerView and refresh listener and posts for page 1,
 * using the user id held by the application instance. onRefresh asks for page 1 on a top pull, or
 * for the next page on a bottom pull. The response handler parses each row through resolveJson. It
 * adds new page-1 topics at the front and later pages at the end, then notifies TopicListAdapter.
 * onActivityResult removes a topic whose id the topic screen reports as deleted.
 */
package com.torlavio.run.controller;

import android.app.Activity;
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

public class TopicListFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener{
    /**
     * Request code used when opening a topic and checked again in onActivityResult.
     */
    private static final int REQUEST_TOPIC = 0;

    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @InjectView(R.id.swipy_refresh_layout)
    SwipyRefreshLayout mSwipyRefreshLayout;

    /**
     * Topics in display order, with page-1 rows at the front. Every change to this list is
     * followed by notifyDataSetChanged.
     */
    private LinkedList<Topic> mTopics = new LinkedList<Topic>();

    private TopicListAdapter mAdapter;


    /**
     * The furthest page the server has returned (its currentPageNum), so a bottom pull asks for
     * the page after the last one listed, also after a top pull has reloaded page 1.
     */
    private int mCurrentPage;

    public static TopicListFragment newInstance() {
        return new TopicListFragment();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getResId() {
        return R.layout.fragment_refresh;
    }

    @Override
    protected void init() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new TopicListAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mSwipyRefreshLayout.setOnRefreshListener(this);
        //请求
        mCurrentPage = 1;
        getTopicList(mCurrentPage);
    }

    /**
     * The path uses the id of KDapplication's sUser, so a user must be set on the application
     * before any page is requested.
     */
    private void getTopicList(final int currentPage) {
        HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/topic/user/page/" + KDapplication.getInstance().sUser.getId(),
                HttpParamsUtil.getMyTopicListParams(currentPage),
                new TopicListHttpResponseHandler());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        // Same pattern as in the reply list: a top pull reloads page 1, and a bottom pull requests
        // mCurrentPage + 1.
        if(swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP){
            getTopicList(1);
        }else if(swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM){
            getTopicList(mCurrentPage + 1);
        }
    }

    /**
     * Merges one page of topics into mTopics. A network failure only logs the error, and a
     * non-SUCCESS code shows a toast. The spinner is stopped in onFinish whatever the outcome.
     */
    private class TopicListHttpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onFinish() {
            super.onFinish();
            if(mSwipyRefreshLayout != null){
                mSwipyRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e(errorResponse + "");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Logs.e(response.toString());
            try {
                String code = response.getString("code");
                if(code.equalsIgnoreCase("SUCCESS")){
                    JSONObject data = response.getJSONObject("data");
                    int page = data.getInt("currentPageNum");
                    // Math.max keeps the furthest page. After pages 1, 2 and 3 have loaded, a top
                    // pull returns page 1 but mCurrentPage stays 3, so the next bottom pull
                    // requests page 4.
                    mCurrentPage = Math.max(mCurrentPage, page);
                    JSONArray rows = data.getJSONArray("rows");
                    // Page-1 rows are walked from last to first and each is added with addFirst,
                    // so they end up on top in server order. For example, new rows A, B, C become
                    // A, B, C at the front. Rows already present are skipped by Topic.equals and
                    // keep their old place.
                    if(page == 1){
                        for(int i = rows.length() - 1; i >= 0; i--){
                            JSONObject jsonTopic = rows.getJSONObject(i);
                            Topic topic = resolveJson(jsonTopic);
                            if(!mTopics.contains(topic)){
                                mTopics.addFirst(topic);
                            }
                        }
                    }else{
                        // Later pages are appended after the existing topics, in server order.
                        for(int i = 0; i < rows.length(); i++){
                            JSONObject jsonTopic = rows.getJSONObject(i);
                            Topic topic = resolveJson(jsonTopic);
                            if(!mTopics.contains(topic)){
                                mTopics.add(topic);
                            }
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                    // Read after the list is updated, so a missing totalHasPage throws only after
                    // the new rows are shown. With 3 pages in total, the "all loaded" toast fires
                    // on the page-3 response; with a single page it fires on page 1.
                    int totalPage = data.getInt("totalHasPage");
                    if(page == totalPage && getActivity() != null){
                        ToastUtil.show(getActivity(), "已加载完所有数据");
                    }
                }else if(getActivity() != null){
                    ToastUtil.show(getActivity(), "服务器出现问题，请重试！");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a Topic and its creating user from one row. The fields title, images, realname and
     * userImg are optional and become null. The fields id, coterieId, cotent, createDate,
     * replyNum, focusNum, createUserObj and the user's id and username are required. A missing one
     * throws, which stops that page in the caller, where the exception is printed.
     */
    private Topic resolveJson(JSONObject jsonTopic) throws JSONException {
        String title = null;
        if(jsonTopic.has("title")){
            title = jsonTopic.getString("title");
        }
        String images = null;
        if(jsonTopic.has("images")){
            images = jsonTopic.getString("images");
        }
        Topic topic = new Topic(jsonTopic.getLong("id"),
                jsonTopic.getLong("coterieId"),
                title, jsonTopic.getString("cotent"), images, null,
                jsonTopic.getString("createDate"),
                jsonTopic.getInt("replyNum"), jsonTopic.getInt("focusNum"));
        JSONObject jsonUser = jsonTopic.getJSONObject("createUserObj");
        String realname = null;
        if(jsonUser.has("realname")){
            realname = jsonUser.getString("realname");
        }
        String userImg = null;
        if(jsonUser.has("userImg")){
            userImg = jsonUser.getString("userImg");
        }
        // User is an inner class of Topic, so it is created through this topic instance.
        Topic.User user = topic.new User(jsonUser.getLong("id"),
                realname, userImg, jsonUser.getString("username"));
        topic.setCreateUser(user);
        return topic;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK for REQUEST_TOPIC. A missing delete.topic.id extra reads as -1,
        // which means nothing was deleted.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_TOPIC){
            long deleteTopicId = data.getLongExtra("delete.topic.id", -1);
            if(deleteTopicId != -1){
                // This bare Topic holds only the id. The listed topic is removed only if
                // Topic.equals treats this object as equal to it.
                Topic topic = new Topic();
                topic.setId(deleteTopicId);
                mTopics.remove(topic);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    static class TopicListHolder extends RecyclerView.ViewHolder{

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
    /**
     * Binds mTopics by position and opens the tapped topic through TopicActivity for a result.
     */
    private class TopicListAdapter extends RecyclerView.Adapter<TopicListHolder> {

        @Override
        public TopicListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
            return new TopicListHolder(itemView);
        }

        @Override
        public void onBindViewHolder(TopicListHolder holder, int position) {
            final Topic topic = mTopics.get(position);
            // The avatar string is used as a drawable resource name in this app's package. When it
            // is null or empty the image is cleared, so a recycled row does not show a previous
            // poster's avatar.
            if(!TextUtils.isEmpty(topic.getCreateUser().getUserImg())){
                int resId = getResources().getIdentifier(topic.getCreateUser().getUserImg(), "drawable", getActivity().getApplicationInfo().packageName);
                holder.mImageAvatarPoster.setImageResource(resId);
            }else{
                holder.mImageAvatarPoster.setImageDrawable(null);
            }
            holder.mTextNamePoster.setText(topic.getCreateUser().getUsername());
            holder.mTextDateTopic.setText(topic.getCreateDate());
            // The topic's image path is appended to the server host and loaded asynchronously by
            // ImageLoader. When there is no path, any pending load for this recycled view is
            // cancelled first, so it cannot fill in an old image after the view is cleared.
            if(!TextUtils.isEmpty(topic.getImageUrl())){
                //加载话题图片
                ImageLoader.getInstance().displayImage(
                        "http://203.0.113.10:8980" + topic.getImageUrl(),
                        holder.mImagePicTopic);
            }else{
                ImageLoader.getInstance().cancelDisplayTask(holder.mImagePicTopic);
                holder.mImagePicTopic.setImageDrawable(null);
            }

            holder.mTextContentTopic.setText(topic.getContent());

            holder.mTextCountFavorite.setText(String.valueOf(topic.getFocusNum()));

            holder.mTextCountReply.setText(String.valueOf(topic.getReplyNum()));
            // A new listener on each bind captures this row's topic, so a recycled holder always
            // opens the topic it currently shows. The result comes back to onActivityResult under
            // REQUEST_TOPIC.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicActivity.startActivityForResult(TopicListFragment.this, REQUEST_TOPIC, topic.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mTopics.size();
        }
    }
}
