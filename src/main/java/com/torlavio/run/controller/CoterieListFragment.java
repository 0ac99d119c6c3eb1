/*
 * Shows a pull-to-refresh, paged list of coteries fetched from a URL given at creation, followed
 * by the current user's id. init wires the recycler and the refresh listener and then requests
 * page 1. A pull from the top asks for page 1 again, and a pull from the bottom asks for the page
 * after mCurrentPage. Every request shares one response handler. It parses rows into mCoteries,
 * putting page-1 rows at the front, appending later pages and skipping rows already present, then
 * updates mCurrentPage and notifies the adapter, which reads mCoteries directly.
 */
package com.torlavio.run.controller;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.braberio.kdapp.test.KDapplication;
import com.braberio.kdapp.test.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlavio.run.dto.Coterie;
import com.torlavio.run.dto.CoterieAvatar;
import com.torlavio.run.util.HttpParamsUtil;
import com.torlavio.run.util.HttpUtilsAsync;
import com.torlavio.run.util.ToastUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Logs;

/**
 * 圈子列表碎片
 */
public class CoterieListFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {
    /**
     * Bundle key under which newInstance stores the URL and init reads it back.
     */
    private static final String ARGS_URL = "url.args";

    @InjectView(R.id.swipy_refresh_layout)
    SwipyRefreshLayout mSwipyRefreshLayout;
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Backing list for the adapter. LinkedList makes addFirst cheap for page-1 rows, but get(i) in
     * onBindViewHolder has to walk the list.
     */
    private LinkedList<Coterie> mCoteries = new LinkedList<Coterie>();
    /**
     * One handler instance serves every request, so overlapping replies all run the same callbacks
     * against the same mCoteries.
     */
    private CoterieListHttpResponseHandler mHandler = new CoterieListHttpResponseHandler();
    private CoterieListAdapter mAdapter;

    /**
     * The furthest page number the server has reported, not the one last requested; a reload of
     * page 1 keeps it. Load-more asks for this plus one.
     */
    private int mCurrentPage;
    /**
     * Base URL from the arguments. Each request appends the user id straight after it, so any
     * separator must already be part of this string.
     */
    private String mUrl;

    /**
     * Stores url in the arguments, where init reads it. A fragment created any other way has no
     * arguments, and init then fails on getArguments().
     */
    public static CoterieListFragment newInstance(String url) {
        CoterieListFragment fragment = new CoterieListFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.fragment_refresh;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void init() {
        mUrl = getArguments().getString(ARGS_URL);
        Logs.e(mUrl + "::::::::::::::::::");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        mSwipyRefreshLayout.setOnRefreshListener(this);

        mAdapter = new CoterieListAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Starting at 1 means a bottom pull made before any reply arrives requests page 2.
        mCurrentPage = 1;
        getCoterieList(mCurrentPage);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        // A top pull reloads page 1, whose rows merge at the front. A bottom pull asks for one
        // past the furthest page seen, so with mCurrentPage 3 it requests page 4.
        if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
            getCoterieList(1);
        } else if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
            getCoterieList(mCurrentPage + 1);
        }
    }

    private void getCoterieList(int pageNum) {
        // KDapplication.sUser must be set before any request, because its id is read here. The
        // page number only goes into the params built by HttpParamsUtil.
        HttpUtilsAsync.post(mUrl + KDapplication.sUser.getId(),
                HttpParamsUtil.getCoterieCreatedParams(pageNum), mHandler);
    }

    private class CoterieListHttpResponseHandler extends JsonHttpResponseHandler {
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
            Logs.d("" + errorResponse);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            Logs.e(response.toString());
            super.onSuccess(statusCode, headers, response);
            try {
                // Any code other than SUCCESS shows a toast and leaves the list alone. A missing
                // key throws JSONException, which is caught below and also skips the adapter
                // notify.
                if (response.getString("code").equalsIgnoreCase("SUCCESS")) {
                    JSONObject data = response.getJSONObject("data");
                    // Taken from the response, so mCurrentPage follows the pages the server
                    // actually returned.
                    int page = data.getInt("currentPageNum");
                    mCurrentPage = Math.max(mCurrentPage, page);
                    JSONArray rows = data.getJSONArray("rows");
                    // Page-1 rows are walked from last to first and each goes to the front. Rows
                    // [A, B, C] become C, then B C, then A B C ahead of older items, which keeps
                    // server order.
                    if (page == 1) {
                        for (int i = rows.length() - 1; i >= 0; i--) {
                            JSONObject coterieJsonObject = rows.getJSONObject(i);
                            Coterie coterie = resolveJson(coterieJsonObject);
                            // contains uses Coterie's equals and scans the whole list for each
                            // row, so a row already shown keeps its old position.
                            if (!mCoteries.contains(coterie)) {
                                mCoteries.addFirst(coterie);
                            }
                        }
                    } else {
                        // Later pages are appended in server order after everything already shown.
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject coterieJsonObject = rows.getJSONObject(i);
                            Coterie coterie = resolveJson(coterieJsonObject);
                            if (!mCoteries.contains(coterie)) {
                                mCoteries.add(coterie);
                            }
                        }
                    }
                    // Shows a notice when the page returned equals the total page count. The
                    // getActivity check skips the toast if the fragment is no longer attached when
                    // the reply lands.
                    if (page == data.getInt("totalHasPage") && getActivity() != null) {
                        ToastUtil.show(getActivity(), "已加载完所有数据");
                    }
                    // A single full notify covers both the prepend and the append case.
                    mAdapter.notifyDataSetChanged();
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "服务器出现问题，请重试！", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a Coterie from one row. Every key except descr is required, and a missing one throws
     * JSONException. That stops the rest of the page in onSuccess: rows already merged stay in the
     * list, but the adapter is not notified. descr stays null when absent.
     */
    private Coterie resolveJson(JSONObject coterieJsonObject) throws JSONException {
        long id = coterieJsonObject.getLong("id");
        long createUserId = coterieJsonObject.getLong("createUser");
        String avatarUrl = coterieJsonObject.getString("img");
        String name = coterieJsonObject.getString("name");
        String address = coterieJsonObject.getString("address");
        int contextNum = coterieJsonObject.getInt("contextNum");
        String descr = null;
        if (coterieJsonObject.has("descr")) {
            descr = coterieJsonObject.getString("descr");
        }
        return new Coterie(id, createUserId, avatarUrl, name, address, descr, contextNum);
    }


    /**
     * Adapter over mCoteries, read live rather than copied, so any change to that list needs a
     * notify call before it shows.
     */
    private class CoterieListAdapter extends RecyclerView.Adapter<CoterieListHolder> {

        @Override
        public CoterieListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_coterie, viewGroup, false);
            return new CoterieListHolder(view);
        }

        @Override
        public void onBindViewHolder(CoterieListHolder coterieListHolder, int i) {
            final Coterie coterie = mCoteries.get(i);
            // An empty avatar string clears the image so a recycled row does not keep the previous
            // coterie's avatar. Otherwise the string is turned into a drawable resource through
            // CoterieAvatar.getResId.
            if (!TextUtils.isEmpty(coterie.getAvatarUrl())) {
                coterieListHolder.mAvatarItemCoterie.setImageResource(CoterieAvatar.getResId(coterie.getAvatarUrl()));
            } else {
                coterieListHolder.mAvatarItemCoterie.setImageDrawable(null);
            }
            coterieListHolder.mNameItemCoterie.setText(coterie.getName());
            coterieListHolder.mBriefItemCoterie.setText(coterie.getBrief());
            coterieListHolder.mThumbupItemCoterie.setText(String.valueOf(coterie.getContextNum()));

            // A new listener is set on each bind. It captures this row's coterie, so a tap opens
            // that coterie's id even after the row view is recycled.
            coterieListHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoterieActivity.startActivity(getActivity(), coterie.getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCoteries.size();
        }
    }

    /**
     * Static, so it holds no reference to the fragment. ButterKnife fills its four views from the
     * item layout in the constructor.
     */
    static class CoterieListHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.avatar_item_coterie)
        ImageView mAvatarItemCoterie;
        @InjectView(R.id.name_item_coterie)
        TextView mNameItemCoterie;
        @InjectView(R.id.thumbup_item_coterie)
        TextView mThumbupItemCoterie;
        @InjectView(R.id.brief_item_coterie)
        TextView mBriefItemCoterie;

        public CoterieListHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }


}
