/*
 * Runs one screen for both creating a new coterie and editing an existing one. init fills a
 * ViewFlipper with the images from CoterieAvatar.getAllResId and, when the intent carries a
 * coterie id, switches to MODIFY and preloads that coterie's avatar, name, brief and address.
 * Arrow taps and horizontal flings move the flipper and mCurrentAvatarIndex together. commit
 * checks the three fields and posts them, with the avatar key for the current index, to the create
 * or edit endpoint. The reply handler shows a progress dialog during the request and finishes the
 * screen after a SUCCESS reply.
 */
package com.torlavio.run.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.InjectView;
import butterknife.OnClick;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlavio.run.dto.Coterie;
import com.torlavio.run.dto.CoterieAvatar;
import com.torlavio.run.dto.CoterieClub;
import com.torlavio.run.util.BasicUtils;
import com.torlavio.run.util.HttpParamsUtil;
import com.torlavio.run.util.HttpUtilsAsync;
import com.torlavio.run.widget.ClearEditText;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Logs;

public class CreateCoterieActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * Intent key for the coterie id. init checks whether it is present to choose between create
     * and edit.
     */
    private static final String EXTRA_COTERIE_ID = "coterie.id";
    private static final String TAG = "run";
    @InjectView(R.id.image_left_go)
    ImageView mGoLeftImage;
    @InjectView(R.id.image_right_go)
    ImageView mGoRightImage;
    @InjectView(R.id.view_flipper)
    ViewFlipper mViewFlipper;
    @InjectView(R.id.edit_coterie_name)
    ClearEditText mNameEdit;
    @InjectView(R.id.edit_coterie_location)
    ClearEditText mLocationEdit;
    @InjectView(R.id.edit_coterie_brief)
    ClearEditText mBriefEdit;
    @InjectView(R.id.button_coterie_commit)
    Button mCommitButton;
    @InjectView(R.id.text_back)
    TextView mTextBack;
    @InjectView(R.id.modify_title_text)
    TextView mModifyTitleText;

    /**
     * Position of the displayed avatar, kept in the range 0 to getSize()-1 by the wrap-around in
     * goLeft and goRight. commit sends the key at this index.
     */
    private int mCurrentAvatarIndex = 0;
    private GestureDetector mGestureDetector;
    private Coterie mCoterie;
    private ProgressDialog mProgressDialog;
    /**
     * Stays CREATE unless init finds a coterie id in the intent.
     */
    private Operation mOperation = Operation.CREATE;

    public static void startActivity(Context context) {
        BasicUtils.sendIntent(context, CreateCoterieActivity.class);
    }

    /**
     * Opens the screen in edit mode for coterieId and expects a result under requestCode.
     * startActivity above puts no id in the intent, which gives create mode.
     */
    public static void modifyCoterie(Activity activity, int requestCode, long coterieId) {
        Intent intent = new Intent(activity, CreateCoterieActivity.class);
        intent.putExtra(EXTRA_COTERIE_ID, coterieId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_create_coterie;
    }

    @Override
    protected void init() {
        mGestureDetector = new GestureDetector(this, this);
        mViewFlipper.setOnTouchListener(this);
        // Each avatar resource becomes one flipper child, in the order getAllResId returns them.
        for (int resId : CoterieAvatar.getAllResId()) {
            mViewFlipper.addView(initImageView(resId));
        }
        // -1 is the no-id marker, so a coterie whose id is -1 would open in create mode.
        long id = getIntent().getLongExtra(EXTRA_COTERIE_ID, -1);
        if (id != -1) {
            mOperation = Operation.MODIFY;
            mCoterie = CoterieClub.getInstance(this).getCoterie(id);
            // keep the selected avatar in step with the one shown
            mCurrentAvatarIndex = CoterieAvatar.getIndex(mCoterie.getAvatarUrl());
            mViewFlipper.setDisplayedChild(mCurrentAvatarIndex);
            mNameEdit.setText(mCoterie.getName());
            mBriefEdit.setText(mCoterie.getBrief());
            mLocationEdit.setText(mCoterie.getAddress());
            mModifyTitleText.setText("修改圈子");
        }
    }

    private ImageView initImageView(int resId) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(resId);
        return imageView;
    }

    @OnClick(R.id.image_left_go)
    public void goLeft(View view) {
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
        // Steps back one and wraps. With index 0 and 6 avatars, (-1 + 6) % 6 = 5, the last one.
        // Adding the size first keeps the operand of % non-negative, and showPrevious wraps the
        // same way, from the first child to the last.
        mCurrentAvatarIndex = (--mCurrentAvatarIndex + CoterieAvatar.getSize()) % CoterieAvatar.getSize();
        mViewFlipper.showPrevious();
    }

    @OnClick(R.id.image_right_go)
    public void goRight(View view) {
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
        // Steps forward and wraps. With index 5 of 6, (6 + 6) % 6 = 0, the first one, and showNext
        // likewise wraps to the first child.
        mCurrentAvatarIndex = (++mCurrentAvatarIndex + CoterieAvatar.getSize()) % CoterieAvatar.getSize();
        mViewFlipper.showNext();
    }

    @OnClick(R.id.button_coterie_commit)
    public void commit(View v) {
        String name = mNameEdit.getText().toString().trim();
        String address = mLocationEdit.getText().toString().trim();
        String brief = mBriefEdit.getText().toString().trim();

        // Each field is trimmed first, so one made only of spaces counts as empty and nothing is
        // sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address) || TextUtils.isEmpty(brief)) {
            Toast.makeText(this, "信息不能为空，请完善。", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both branches use the same response handler, which reads mOperation to tell create from
        // edit.
        if (mOperation == Operation.CREATE) {
            HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/coterie/create",
                                HttpParamsUtil.getCreateCoterieParams(KDapplication.getInstance().sUser.getId(),
                                                                              name,
                                                                              address,
                                                                              brief,
                                                                              CoterieAvatar.getKey(mCurrentAvatarIndex)),
                                new CreateCoterieHttpResponseHandler());
        } else if (mOperation == Operation.MODIFY) {
            HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/coterie/edit",
                                HttpParamsUtil.getModifyCoterieParams(KDapplication.getInstance().sUser.getId(),
                                                                      mCoterie.getId(),
                                                                      name,
                                                                      address,
                                                                      brief,
                                                                      CoterieAvatar.getKey(mCurrentAvatarIndex)),
                                new CreateCoterieHttpResponseHandler());
        }
    }

    @OnClick(R.id.text_back)
    public void goBack(View view) {
        finish();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture at touch-down. Otherwise the flipper would stop
        // getting the later events and onFling would never fire.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean handled = false;
        // velocityX is in pixels per second. A fling faster than 100 to the right shows the
        // previous avatar, one faster than 100 to the left shows the next, and slower flings are
        // left unhandled. goLeft and goRight ignore their view argument, so null is passed.
        if (velocityX > 100) {
            goLeft(null);
            handled = true;
        } else if (velocityX < -100) {
            goRight(null);
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's answer becomes the touch result, which is how onDown's true keeps the
        // event stream coming.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Drives the upload feedback and closes the screen for both create and edit requests.
     */
    private class CreateCoterieHttpResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            // One dialog is made on first use and reused for later commits.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(CreateCoterieActivity.this);
            }
            mProgressDialog.setTitle("正在上传...");
            mProgressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // onFinish follows both success and failure, so the dialog is closed either way.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            Logs.e("onFinish");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.e(errorResponse + "");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // A code other than SUCCESS, compared case-sensitively here, is logged and the
                // screen stays open.
                if (!response.getString("code").equals("SUCCESS")) {
                    Logs.e(response.toString());
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "CreateCoterieActivity.onSuccess.SUCCESS");


            // Only a new coterie goes on to UserHistoryActivity. An edit just finishes, which
            // returns to the caller that used modifyCoterie.
            if (mOperation == Operation.CREATE) {
                UserHistoryActivity.startActivity(CreateCoterieActivity.this);
            }
            finish();

        }
    }

    /**
     * Chooses the request commit sends: CREATE posts to the create endpoint, and MODIFY posts to
     * the edit endpoint with the coterie id.
     */
    enum Operation {
        CREATE, MODIFY
    }
}
