/*
 * Shows one topic with its replies and lets the user reply, like the topic, delete it, or delete a
 * reply, all through asynchronous POSTs whose JSON answers are handled by inner
 * JsonHttpResponseHandler classes. init reads the topic id from the launching intent, adds a
 * header row for the topic body, and starts two requests: one for the topic details, whose handler
 * rebuilds mTopic and fills the header, and one for the first page of replies, whose handler
 * appends to mReplies behind the ArrayAdapter. Pull-to-refresh and a successful reply both ask for
 * page mCurrentPage + 1, and the reply list handler sets mCurrentPage from the server's answer.
 * mTopic is shared state: reply, delete and the delete button's visibility use its coterie id and
 * creator, which exist only after the details arrive. A long rightward fling over the list closes
 * the screen.
 */
package com.torlavio.run.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlavio.run.dto.Reply;
import com.torlavio.run.dto.Topic;
import com.torlavio.run.dto.User;
import com.torlavio.run.util.HttpParamsUtil;
import com.torlavio.run.util.HttpUtilsAsync;
import com.torlavio.run.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Logs;

public class TopicActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener, GestureDetector.OnGestureListener, View.OnTouchListener, AdapterView.OnItemLongClickListener {

    /**
     * Intent extra key for the topic id; init reads it with -1 as the default when the extra is
     * absent.
     */
    private static final String EXTRA_TOPIC_ID = "topic.id";

    /**
     * Result extra key under which a successful topic delete returns the topic id to the caller
     * together with RESULT_OK.
     */
    public static final String RESULT_DELETE_TOPIC_ID = "delete.topic.id";

    /**
     * These fields stay package-private because the view injector assigns them directly by name.
     */
    @InjectView(R.id.text_back)
    TextView mTextBack;
    @InjectView(R.id.text_modify)
    TextView mTextModify;

    @InjectView(R.id.list_view)
    ListView mListView;
    @InjectView(R.id.edit_reply)
    EditText mEditReply;
    @InjectView(R.id.button_reply)
    Button mButtonReply;
    @InjectView(R.id.linear_reply)
    LinearLayout mLinearReply;

    @InjectView(R.id.swipy_refresh_layout)
    SwipyRefreshLayout mSwipyRefreshLayout;

    /**
     * The header views live in the separate item_topic layout, so findHeaderView looks them up by
     * hand instead of by injection.
     */
    ImageView mImageAvatarPoster;
    TextView mTextNamePoster;
    TextView mTextDateTopic;
    ImageView mImagePicTopic;
    TextView mTextContentTopic;
    TextView mTextCountFavorite;
    TextView mTextCountReply;

    /**
     * Wraps mReplies itself, so changes to that list show on screen only after
     * notifyDataSetChanged.
     */
    private ReplyListAdapter mAdapter;

    /**
     * Backing list shared with mAdapter; the reply list handler appends to it and the reply delete
     * handler removes from it.
     */
    private List<Reply> mReplies = new ArrayList<>();

    /**
     * Page number last reported by the server; init starts it at 1 and every further load asks for
     * the page after it.
     */
    private int mCurrentPage;

    /**
     * Holds only the intent id until the details request succeeds and replaces it with a fully
     * filled Topic, so coterie id and creator are unset before then.
     */
    private Topic mTopic;

    /**
     * Receives touches from both the list and the refresh layout through onTouch; of its callbacks
     * only onFling acts.
     */
    private GestureDetector mGestureDetector;


    /**
     * Launches from a fragment so that the fragment's own onActivityResult receives the delete
     * result.
     */
    public static void startActivityForResult(Fragment fragment, int requestCode, long id) {
        Intent intent = new Intent(fragment.getActivity(), TopicActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, id);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the fragment overload, but the result goes back to the given activity.
     */
    public static void startActivityForResult(Activity activity, int requestCode, long id) {
        Intent intent = new Intent(activity, TopicActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, id);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getResId() {
        Logs.e("2130968611");
        return R.layout.activity_topic;
    }

    /**
     * Uses mListView at once, so the injected views must already be in place when this runs.
     */
    @Override
    protected void init() {

        mTopic = new Topic();
        // Only the id is known here; coterie id, creator and text come from the details request
        // below.
        mTopic.setId(getIntent().getLongExtra(EXTRA_TOPIC_ID, -1));

        // Inflated with the list as parent but attachToRoot false, so it gets list layout params
        // without being attached; addHeaderView attaches it.
        View header = LayoutInflater.from(mListView.getContext()).inflate(R.layout.item_topic, mListView, false);

        /* 初始化头部 */
        findHeaderView(header);
        // findHeaderView must run first, because this sets a listener on a view that call looks
        // up.
        initHeaderView();
        // Added before setAdapter, the order older Android versions require; the header then
        // occupies list position 0.
        mListView.addHeaderView(header);

        /* 获取评论列表*/
        mAdapter = new ReplyListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mSwipyRefreshLayout.setOnRefreshListener(this);
        // Details request; its handler replaces mTopic and fills the header views found above.
        HttpUtilsAsync.post("http://203.0.113.1:8980/api/mobile/topic/" + mTopic.getId(),
                new TopicInfoHttpResponseHandler());
        // Replies start at page 1; refreshes and new replies then request mCurrentPage + 1.
        mCurrentPage = 1;
        getReplyList(mCurrentPage);

        mGestureDetector = new GestureDetector(this, this);

        // Both views forward touches to the gesture detector, so the fling-to-close works
        // whichever one receives the touch.
        mSwipyRefreshLayout.setOnTouchListener(this);
        mListView.setOnTouchListener(this);

    }

    /**
     * Posts the page number with the topic id; the handler appends the rows and takes the page
     * number the server returns into mCurrentPage.
     */
    private void getReplyList(int page) {
        HttpUtilsAsync.post("http://203.0.113.1:8980/api/mobile/topic/reply/list/" + mTopic.getId(),
                HttpParamsUtil.getTopicInfoParams(page),
                new ReplyListHttpResponseHandler());
    }

    /**
     * Only the like count in the header is clickable; onClick tells it apart by identity.
     */
    private void initHeaderView() {
        mTextCountFavorite.setOnClickListener(this);
    }

    private void findHeaderView(View view) {
        mImageAvatarPoster = (ImageView) view.findViewById(R.id.image_avatar_poster);
        mTextNamePoster = (TextView) view.findViewById(R.id.text_name_poster);
        mTextDateTopic = (TextView) view.findViewById(R.id.text_date_topic);
        mImagePicTopic = (ImageView) view.findViewById(R.id.image_pic_topic);
        mTextContentTopic = (TextView) view.findViewById(R.id.text_content_topic);
        mTextCountFavorite = (TextView) view.findViewById(R.id.text_count_favorite);
        mTextCountReply = (TextView) view.findViewById(R.id.text_count_reply);
    }

    /**
     * Plain taps on items do nothing; replies are acted on only by long press.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @OnClick(R.id.text_back)
    public void goBack(View view) {
        // finish comes first and overridePendingTransition right after it, so the slide animation
        // applies to this exit.
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @OnClick(R.id.button_reply)
    public void reply(View view) {
        // Trimmed text is checked, so input of only spaces counts as empty and shows the toast
        // without any request.
        String text = mEditReply.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(this, "回复内容不能为空");
            return;
        }
        Logs.e(mTopic.getCoterieId() + ", " + mTopic.getId() + ", " + text);
        // Sends the signed-in user's id, the topic's coterie id, its id and the text; the coterie
        // id is filled only once the details have arrived.
        HttpUtilsAsync.post("http://203.0.113.1:8980/api/mobile/topic/reply/save",
                HttpParamsUtil.getReplySaveParams(KDapplication.getInstance().sUser.getId(),
                        mTopic.getCoterieId(),
                        mTopic.getId(),
                        text),
                new ReplyHttpResponseHandler());
    }

    @OnClick(R.id.text_modify)
    public void delete(View view) {
        // Shows the confirmation only when the signed-in user created the topic; the details
        // handler makes this view visible under the same condition.
        if (KDapplication.getInstance().sUser.getId() == mTopic.getCreateUser().getId()) {
            AlertDialog alertDialog = new AlertDialog.Builder(TopicActivity.this)
                    .setTitle("确定要删除吗？")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Logs.e(KDapplication.getInstance().sUser.getId() + ": " + mTopic.getId());
                            // On confirm, the delete is posted; its handler returns the id to the
                            // caller and closes the screen.
                            HttpUtilsAsync.post("http://203.0.113.1:8980/api/mobile/topic/delete",
                                    HttpParamsUtil.getTopicDeleteParams(KDapplication.getInstance().sUser.getId(), mTopic.getId()),
                                    new TopicDeleteHttpResponseHandler());

                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            alertDialog.show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list wraps the adapter because of the header, and for the header row getItem yields
        // no Reply, so that row falls through to return false.
        Object object = adapterView.getAdapter().getItem(position);
        if (object != null && object instanceof Reply) {
            final Reply reply = (Reply) object;
            AlertDialog alertDialog = new AlertDialog.Builder(TopicActivity.this)
                    .setTitle("确定要删除吗？")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Deletes by the reply's id for the signed-in user; the handler
                            // removes the reply using the id echoed back in the response.
                            HttpUtilsAsync.post("http://203.0.113.1:8980/api/mobile/topic/deleteReply",
                                    HttpParamsUtil.getReplyDeleteParams(KDapplication.getInstance().sUser.getId(), reply.getId()),
                                    new ReplyDeleteHttpResponseHandler());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            alertDialog.show();
            // Returning true consumes the long press, so the list does not also report a click for
            // it.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        Logs.e(view.toString() + "?" + (view == mTextCountFavorite));
        // Liking posts to the topic's like endpoint; its handler then reloads the topic details so
        // the shown count comes from the server.
        if (view == mTextCountFavorite) {
            String url = "http://203.0.113.1:8980/api/mobile/topic/zan/" + mTopic.getId();
            HttpUtilsAsync.post(url,
                    HttpParamsUtil.getTopicZanParams(KDapplication.getInstance().sUser.getId()),
                    new TopicZanHttpResponseHandler());
        }
    }

    /**
     * The pull direction is ignored; every refresh loads the page after the current one.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        getReplyList(mCurrentPage + 1);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Closes on a rightward fling that covers more than 300 pixels at over 160 pixels per
        // second; for example x going from 100 to 450 at 500 px/s gives 350 > 300 and closes,
        // while a leftward swipe gives a negative distance and never closes.
        if (e2.getX() - e1.getX() > 300 && velocityX > 160) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returns the detector's answer, which is true for a fling that closed the screen;
        // otherwise false goes back and the views keep their own scrolling and clicks.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Shares mReplies with the activity and recycles rows through a ViewHolder stored as each
     * row's tag.
     */
    private class ReplyListAdapter extends ArrayAdapter<Reply> {

        public ReplyListAdapter() {
            super(TopicActivity.this, R.layout.item_reply, mReplies);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and bound once, and the holder is kept as the tag; recycled
            // rows reuse that holder and skip the id lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reply, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // position is the adapter's own index, as the list has already subtracted the header
            // row.
            Reply reply = mReplies.get(position);
            if (reply.getUser().getAvatarUrl() != null) {
                // The avatar value is treated as a drawable resource name; getIdentifier returns 0
                // when no drawable has that name.
                int resId = getResources().getIdentifier(reply.getUser().getAvatarUrl(), "drawable", getApplicationInfo().packageName);
                holder.mAvatarReply.setImageResource(resId);
            } else {
                // Cleared explicitly because a recycled row may still show the avatar of the reply
                // it held before.
                holder.mAvatarReply.setImageDrawable(null);
            }
            holder.mNameReply.setText(reply.getUser().getUsername());
            holder.mCommentReply.setText(reply.getContent());
            holder.mDateReply.setText(reply.getCreateDate());

            return convertView;
        }
    }

    /**
     * Holds one reply row's views, bound by ButterKnife in the constructor so that getView binds
     * each row only once.
     */
    static class ViewHolder {

        @InjectView(R.id.avatar_reply)
        ImageView mAvatarReply;
        @InjectView(R.id.name_reply)
        TextView mNameReply;
        @InjectView(R.id.comment_reply)
        TextView mCommentReply;
        @InjectView(R.id.date_reply)
        TextView mDateReply;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

    }


    /* 回复 */
    private class ReplyHttpResponseHandler extends JsonHttpResponseHandler {
        /**
         * onFinish follows both success and failure, so the soft keyboard is hidden whatever the
         * outcome.
         */
        @Override
        public void onFinish() {
            super.onFinish();

            // 隐藏键盘
            if (mEditReply != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mEditReply.getWindowToken(), 0);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e(errorResponse + " onFailure");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Logs.e(response + " onSuccess");
            try {
                String code = response.getString("code");
                // Any code other than SUCCESS, in any letter case, shows an error toast and keeps
                // the typed text.
                if (!code.equalsIgnoreCase("SUCCESS")) {
                    ToastUtil.show(TopicActivity.this, "服务器异常，请稍后再试");
                    return;
                }
                // Moves focus from the field to the button before clearing the text, so the field
                // no longer holds focus.
                mEditReply.clearFocus();
                mButtonReply.requestFocus();
                mEditReply.setText("");
                ToastUtil.show(TopicActivity.this, "回复成功");
                // Loads the page after the current one to pick up the new reply; rows already in
                // mReplies are skipped by the list handler.
                getReplyList(mCurrentPage + 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /* 评论列表 */
    private class ReplyListHttpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onFinish() {
            super.onFinish();
            // Stops the refresh spinner after every load, whether it succeeded or failed.
            if (mSwipyRefreshLayout != null) {
                mSwipyRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e(errorResponse + " onFailure");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Logs.e(response + " onSuccess");
            try {
                String code = response.getString("code");
                if (!code.equalsIgnoreCase("SUCCESS")) {
                    ToastUtil.show(TopicActivity.this, "服务器异常，请稍后再试");
                    return;
                }
                JSONObject data = response.getJSONObject("data");
                // Takes the page the server says it returned, so the next load asks for the one
                // after it.
                mCurrentPage = data.getInt("currentPageNum");
                JSONArray rows = data.getJSONArray("rows");
                // Optional fields content, userImg and realname stay null when absent; a missing
                // id, topicId, createDate, createUserObj or username throws JSONException, which
                // ends the loop, keeps rows already added and skips notifyDataSetChanged.
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject json = rows.getJSONObject(i);
                    long id = json.getLong("id");
                    long topicId = json.getLong("topicId");
                    String createDate = json.getString("createDate");
                    String content = null;
                    if (json.has("content")) {
                        content = json.getString("content");
                    }

                    Reply reply = new Reply(id, topicId, content, createDate, null);

                    JSONObject userObject = json.getJSONObject("createUserObj");

                    long userId = userObject.getLong("id");
                    String avatarUrl = null;
                    if (userObject.has("userImg")) {
                        avatarUrl = userObject.getString("userImg");
                    }
                    String nickname = userObject.getString("username");
                    String realname = null;
                    if (userObject.has("realname")) {
                        realname = userObject.getString("realname");
                    }
                    User user = new User();
                    user.setId(userId);
                    user.setAvatarUrl(avatarUrl);
                    user.setUsername(nickname);
                    user.setRealName(realname);

                    reply.setUser(user);

                    // Skips a reply that mReplies already contains by Reply's equals, so loading a
                    // page again adds only rows not matched.
                    if (!mReplies.contains(reply)) {
                        mReplies.add(reply);
                    }
                }
                // When the returned page equals totalHasPage the user is told everything is
                // loaded; page 3 of 3 shows the toast, page 2 of 3 does not.
                if (mCurrentPage == data.getInt("totalHasPage")) {
                    ToastUtil.show(TopicActivity.this, "已加载完所有数据！");
                }
                mAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /* 主贴 */
    private class TopicInfoHttpResponseHandler extends JsonHttpResponseHandler {

        /**
         * A failed details request shows a toast and closes the screen.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e(errorResponse + " onFailure");
            ToastUtil.show(TopicActivity.this, "查看失败，请重试！");
            finish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Logs.e(response + " onSuccess");
            try {
                String code = response.getString("code");
                // A non-SUCCESS code also closes the screen, before any header view changes.
                if (!code.equalsIgnoreCase("SUCCESS")) {
                    ToastUtil.show(TopicActivity.this, "服务器出现错误，请重试！");
                    finish();
                    return;
                }
                JSONObject jsonTopic = response.getJSONObject("data");
                String title = null;
                if (jsonTopic.has("title")) {
                    title = jsonTopic.getString("title");
                }
                String images = null;
                if (jsonTopic.has("images")) {
                    images = jsonTopic.getString("images");
                }
                // Replaces mTopic as a whole; the content is read from the key cotent as the
                // response names it, and the creator is passed as null and set just below.
                mTopic = new Topic(jsonTopic.getLong("id"),
                        jsonTopic.getLong("coterieId"),
                        title,
                        jsonTopic.getString("cotent"),
                        images,
                        null,
                        jsonTopic.getString("createDate"),
                        jsonTopic.getInt("replyNum"),
                        jsonTopic.getInt("focusNum"));

                JSONObject jsonUser = jsonTopic.getJSONObject("createUserObj");
                String realname = null;
                if (jsonUser.has("realname")) {
                    realname = jsonUser.getString("realname");
                }
                String userImg = null;
                if (jsonUser.has("userImg")) {
                    userImg = jsonUser.getString("userImg");
                }
                // Topic.User is an inner class, so it is created through the mTopic instance it
                // belongs to.
                Topic.User user = mTopic.new User(jsonUser.getLong("id"),
                        realname,
                        userImg,
                        jsonUser.getString("username"));
                mTopic.setCreateUser(user);

                // The poster avatar is looked up as a drawable by name and left unchanged when
                // userImg is empty.
                if (!TextUtils.isEmpty(mTopic.getCreateUser().getUserImg())) {
                    int resId = getResources().getIdentifier(mTopic.getCreateUser().getUserImg(), "drawable", getApplicationInfo().packageName);
                    mImageAvatarPoster.setImageResource(resId);
                }
                mTextNamePoster.setText(mTopic.getCreateUser().getUsername());
                mTextContentTopic.setText(mTopic.getContent());
                mTextDateTopic.setText(mTopic.getCreateDate());
                mTextCountFavorite.setText(String.valueOf(mTopic.getFocusNum()));
                mTextCountReply.setText(String.valueOf(mTopic.getReplyNum()));
                if (!TextUtils.isEmpty(mTopic.getImageUrl())) {
                    Logs.e(mTopic.getImageUrl());
                    // The topic image path is appended to the server root before ImageLoader loads
                    // it into the header.
                    ImageLoader.getInstance().displayImage("http://203.0.113.1:8980" + mTopic.getImageUrl(), mImagePicTopic);
                }

                // Makes the delete control visible only for the topic's creator; nothing in this
                // class hides it again.
                if (mTopic.getCreateUser().getId() == KDapplication.getInstance().sUser.getId()) {
                    mTextModify.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the like response: on SUCCESS it requests the topic details again, so the details
     * handler redraws the header and like count.
     */
    private class TopicZanHttpResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e(errorResponse + " onFailure");
            ToastUtil.show(TopicActivity.this, "出现错误，请重试！");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Logs.e(response + " onSuccess");

            try {
                String code = response.getString("code");
                if (!code.equalsIgnoreCase("SUCCESS")) {
                    ToastUtil.show(TopicActivity.this, "服务器出现错误，请重试！");
                    return;
                }
                HttpUtilsAsync.post("http://203.0.113.1:8980/api/mobile/topic/" + mTopic.getId(),
                        new TopicInfoHttpResponseHandler());
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


    }

    /* 删除主贴 */
    private class TopicDeleteHttpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e("" + errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Logs.e("" + response);
            try {
                String code = response.getString("code");
                if (!code.equalsIgnoreCase("SUCCESS")) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(RESULT_DELETE_TOPIC_ID, mTopic.getId());
                setResult(RESULT_OK, intent);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /* 删除回复 */
    private class ReplyDeleteHttpResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e("" + errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Logs.e("" + response);
            try {
                String code = response.getString("code");
                if (!code.equalsIgnoreCase("SUCCESS")) {
                    ToastUtil.show(TopicActivity.this, "服务器出现错误，请重试！");
                    return;
                }

                JSONObject data = response.getJSONObject("data");
                // Uses the id from the response, not the pressed reply, to pick the row to remove.
                long id = data.getLong("id");
                // A Reply carrying only the id is used for lookup, so matching rests on Reply's
                // equals comparing such an object with full replies.
                Reply reply = new Reply();
                reply.setId(id);
                if (mReplies.contains(reply)) {
                    mReplies.remove(reply);
                }
                // The adapter is notified even when no reply matched and the list is unchanged.
                mAdapter.notifyDataSetChanged();

                ToastUtil.show(TopicActivity.this, "删除成功");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
