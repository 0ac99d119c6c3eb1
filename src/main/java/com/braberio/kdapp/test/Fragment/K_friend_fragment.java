/*
 * Shows two coterie lists, the ones the user follows and the recommended ones, and sends taps to
 * other screens. init wires the click listeners and gives each list view an adapter built on one
 * of two lists that the fragment owns. onResume posts one request per list. Each reply handler
 * fills its list in place through briefOperation and then tells that list's adapter to redraw.
 * Adapters and handlers share those two list objects, so updates must change them rather than
 * replace them.
 */
package com.braberio.kdapp.test.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlavio.run.controller.BaseFragment;
import com.torlavio.run.controller.CoterieActivity;
import com.torlavio.run.controller.CreateCoterieActivity;
import com.torlavio.run.controller.RecommendedCoterieActivity;
import com.torlavio.run.controller.SearchActivity;
import com.torlavio.run.controller.UserHistoryActivity;
import com.torlavio.run.dto.Coterie;
import com.torlavio.run.dto.CoterieAvatar;
import com.torlavio.run.util.HttpParamsUtil;
import com.torlavio.run.util.HttpUtilsAsync;
import com.torlavio.run.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Logs;

/*继承baseFragment*/
public class K_friend_fragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /*前往“更多我创建的圈子”*/
    @InjectView(R.id.text_more_my_coterie)
    TextView mMoreMyCoterieText;

    //前往“更多推荐圈子”
    @InjectView(R.id.text_more_recommended_coterie)
    TextView mMoreRecommendedCoterieText;

    //创建圈子
    @InjectView(R.id.text_view_create_coterie)
    TextView mCreateCoterieText;

    //查找圈子
    @InjectView(R.id.image_button_coterie_search)
    ImageView mSearchCoterieImage;

    /*我关注的圈子*/
    @InjectView(R.id.list_view_my_coterie)
    ListView mMyCoterieListView;

    //推荐的圈子
    @InjectView(R.id.list_view_coterie_recommended)
    ListView mRecommendedCoterieListView;

    private ProgressDialog mProgressDialog;

    //   变量
    private List<Coterie> mMyCoteries = new ArrayList<Coterie>();
    /**
     * Both coterie lists are created once per fragment and handed to the adapters in init.
     * ArrayAdapter keeps that same list as its data, so assigning a new list to either field would
     * leave the adapter showing the old one.
     */
    private List<Coterie> mRecommendedCoteries = new ArrayList<Coterie>();


    @Override
    protected void initData() {

    }

    @Override
    protected int getResId() {
        // This layout must contain every id the injector looks up, or injection fails.
        return R.layout.activity_coterie_main;
    }

    @Override
    protected void init() {
        // Relies on the injected fields already being set. All four clickables share this
        // fragment's onClick, which tells them apart by view id.
        mMoreMyCoterieText.setOnClickListener(this);
        mMoreRecommendedCoterieText.setOnClickListener(this);
        mCreateCoterieText.setOnClickListener(this);
        mSearchCoterieImage.setOnClickListener(this);
        /*显示结果的list view的adapter*/
        mMyCoterieListView.setAdapter(new CoterieAdapter(mMyCoteries));
        /*list view的item的点击事件的监听*/
        mMyCoterieListView.setOnItemClickListener(this);
        /*显示结果的list view的adapter*/
        mRecommendedCoterieListView.setAdapter(new CoterieAdapter(mRecommendedCoteries));
        /*list view的item的点击事件的监听*/
        mRecommendedCoterieListView.setOnItemClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a pushed screen reloads both lists. The user
        // id goes into the path and the page parameter is 1. The two requests run on their own and
        // each handler writes only its own list, so the replies may arrive in either order.
        HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/coterie/getMainPageUserFocus/"
                + KDapplication.getInstance().sUser.getId(), HttpParamsUtil.getCoterieCreatedParams(1), new MyCoterieListHttpResponseHandler());
        System.out.println("第一次请求圈子的id"+   KDapplication.getInstance().sUser.getId() );
        HttpUtilsAsync.post("http://203.0.113.10:8980/api/mobile/coterie/selfRecommend/"+KDapplication.getInstance().sUser.getId(),
                HttpParamsUtil.getCoterieReommondedParams(1), new RecommendedCoterieListHttpResponseHandler());
    }

    /*监听点击事件*/
    @Override
    public void onClick(View v) {
        // Ids that match no branch do nothing. Every branch opens its screen with the same slide
        // transition.
        if (v.getId() == R.id.text_view_create_coterie) {
            CreateCoterieActivity.startActivity(getActivity());
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else if (v.getId() == R.id.text_more_my_coterie) {
            UserHistoryActivity.startActivity(getActivity());
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else if (v.getId() == R.id.text_more_recommended_coterie) {
            RecommendedCoterieActivity.startActivity(getActivity());
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else if (v.getId() == R.id.image_button_coterie_search) {
            SearchActivity.startActivity(getActivity());
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result and intent are ignored. This only makes the followed-coterie
        // list redraw from whatever that list holds now.
        super.onActivityResult(requestCode, resultCode, data);
        ((ArrayAdapter) mMyCoterieListView.getAdapter()).notifyDataSetChanged();
    }

    /*对listview中item的监听*/
    @Override
    /*先调用item中这个圈子的id来获得这个圈子*/
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both list views, so the tapped list's own adapter supplies the
        // Coterie at that position. Its id chooses which coterie the next screen opens.
        Coterie coterie = (Coterie) parent.getAdapter().getItem(position);
        System.out.println("点击进入指定圈子的id"+coterie.getId());
        CoterieActivity.startActivity(getActivity(), coterie.getId());
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    private class MyCoterieListHttpResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // A failed request leaves mMyCoteries as it was. A null error body is logged as the
            // text null.
            Logs.d(errorResponse + "");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logs.e(response + "");
            super.onSuccess(statusCode, headers, response);
            // The views are null once the injector's reset has run, and a reply can still arrive
            // after that.
            if (mMyCoterieListView == null) {
                return;
            }
            // A JSONException from a missing key in the reply is only printed, so the list keeps
            // its previous rows.
            try {
                briefOperation(response, mMyCoteries);
                ((CoterieAdapter) mMyCoterieListView.getAdapter()).notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works the same way as MyCoterieListHttpResponseHandler, but it writes mRecommendedCoteries
     * and redraws the recommended list view.
     */
    private class RecommendedCoterieListHttpResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                              JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            Logs.d(errorResponse + "");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logs.e(response + "");
            super.onSuccess(statusCode, headers, response);
            // As above: the views may be gone by now.
            if (mRecommendedCoterieListView == null) {
                return;
            }
            try {
                briefOperation(response, mRecommendedCoteries);
                /*把数据适配进listview*/
                ((CoterieAdapter) mRecommendedCoterieListView.getAdapter()).notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void briefOperation(JSONObject response, List<Coterie> coteries) throws JSONException {
        // The code check ignores case, so "success" also passes. Any other value shows an error
        // toast and leaves the list untouched. A reply with no code, data or rows throws
        // JSONException back to the calling handler.
        if (!response.getString("code").equalsIgnoreCase("SUCCESS")) {
            ToastUtil.show(getActivity(), "服务器出现错误，请重试！");
        } else {
            JSONArray rows = response.getJSONObject("data").getJSONArray("rows");
            // The list is replaced only after every row is parsed. If a row throws partway through,
            // the list keeps its old rows and the caller skips notifyDataSetChanged.
            List<Coterie> parsed = new ArrayList<Coterie>();
            /*互联网上的数据转化为圈子的对象*/
            for (int i = 0; i < rows.length(); i++) {
                JSONObject coterieJsonObject = rows.getJSONObject(i);
                Coterie coterie = resolveJsonToCoterie(coterieJsonObject);
                parsed.add(coterie);
            }
            // Example: three parsed rows replace whatever the list held with three coteries, and
            // an empty rows array empties the list.
            coteries.clear();
            coteries.addAll(parsed);
        }
    }
    /*互联网上的数据转化为圈子的对象*/
    private Coterie resolveJsonToCoterie(JSONObject coterieJsonObject) throws JSONException {
        //圈子的id
        long id = coterieJsonObject.getLong("id");
        //创建人的id
        long createUserId = coterieJsonObject.getLong("createUser");
        //图像地址
        String avatarUrl = coterieJsonObject.getString("img");
        //名字
        String name = coterieJsonObject.getString("name");
        //地址
        String address = coterieJsonObject.getString("address");
        //主题数量
        int contextNum = coterieJsonObject.getInt("contextNum");
        // id, createUser, img, name, address and contextNum are read with getters that throw when
        // the key is absent, which aborts the whole reply. Only descr may be missing, and then it
        // stays null.
        String descr = null;
        if (coterieJsonObject.has("descr")) {
            //描述
            descr = coterieJsonObject.getString("descr");
        }
        // The constructor takes descr before contextNum, which is not the order they are read in
        // above.
        return new Coterie(id, createUserId, avatarUrl, name, address, descr, contextNum);
    }

    private class CoterieAdapter extends ArrayAdapter<Coterie> {
        public CoterieAdapter(List<Coterie> coteries) {
            // The shared list is passed straight through, so the adapter's rows are the fragment's
            // list.
            super(getActivity(), R.layout.item_coterie, coteries);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and bound once, and its holder is kept in the view tag. A
            // recycled convertView therefore skips the id lookups and only has its contents
            // rewritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coterie, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            /*每个item的内容*/
            Coterie coterie = getItem(position);
            // An empty avatar url clears the image that a recycled row view may still show.
            if (!TextUtils.isEmpty(coterie.getAvatarUrl())) {
                holder.mAvatarItemCoterie.setImageResource(CoterieAvatar.getResId(coterie.getAvatarUrl()));
            } else {
                holder.mAvatarItemCoterie.setImageDrawable(null);
            }
            holder.mNameItemCoterie.setText(coterie.getName());
            holder.mBriefItemCoterie.setText(coterie.getBrief());
            // The count is turned into a String first, because setText given a bare int would
            // treat it as a string resource id.
            holder.mThumbupItemCoterie.setText(String.valueOf(coterie.getContextNum()));

            return convertView;
        }
    }

    /*每个item中包括的view*/
    static class ViewHolder {
        /*图标*/
        @InjectView(R.id.avatar_item_coterie)
        ImageView mAvatarItemCoterie;
        /*圈子的名字*/
        @InjectView(R.id.name_item_coterie)
        TextView mNameItemCoterie;
        /*主题数量*/
        @InjectView(R.id.thumbup_item_coterie)
        TextView mThumbupItemCoterie;
        /*描述或者简述*/
        @InjectView(R.id.brief_item_coterie)
        TextView mBriefItemCoterie;

        /**
         * ButterKnife.inject finds the four row views in the given view, so that view must be
         * inflated from item_coterie.
         */
        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
