/*
 * Handles the response of an asynchronous HTTP request for a coterie list. A progress dialog is
 * shown when the request starts and cancelled when it finishes. On success the JSON body is parsed
 * into Coterie objects, which are appended to the list given to the constructor. The caller keeps
 * that list, which is filled in place, so the new entries are visible to it once onSuccess
 * returns; a failure is only logged.
 */
package com.torlavio.run.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torlavio.run.dto.Coterie;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子表的响应处理
 */
public class CoterieListResponseHandler extends AsyncHttpResponseHandler { 
	private static final String TAG = "run";
	private Context mContext;
	private List<Coterie> mCoteries;
	ProgressDialog mProgressDialog;
	
	public CoterieListResponseHandler(Context context, List<Coterie> coteries){
		mContext = context;
		mCoteries = coteries;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// The dialog is created here rather than in the constructor, so onFinish depends on
		// onStart having run first; mContext has to be a context that can show a dialog.
		mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle("正在下载...");
        mProgressDialog.show();
	}
	
	@Override
	public void onFinish(){
		super.onFinish();
		mProgressDialog.cancel();
	}
	
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable t) {
        Log.e(TAG, "onFailure", t);
    }
 
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        Log.e(TAG, "onSuccess");
        Log.e(TAG, new String(response));
        try {
        	JSONObject json = new JSONObject(new String(response,"utf-8"));
        	String code = json.getString("code");
            // Any code other than SUCCESS shows a toast and leaves the list unchanged.
            if(!code.equals("SUCCESS")){
            	Toast.makeText(mContext, "服务器出现错误，请重试！", Toast.LENGTH_LONG).show();
            }else{
            	JSONArray array = json.getJSONArray("data");
            	for(int i = 0;i < array.length(); i++){//返回结果保存到coteries队列中
                	JSONObject jsonObject = array.getJSONObject(i);
                    long id = jsonObject.getLong("id");
                    long createUserId = jsonObject.getLong("createUser");
                    String name = jsonObject.getString("name");
                    String address = jsonObject.getString("address");
                    Coterie coterie = new Coterie(id,createUserId,null,name,address,null,0);
                    // Duplicates are judged by Coterie.equals. A missing key in the i-th element
                    // throws JSONException, so earlier elements stay in the list and the later
                    // ones are dropped.
                    if(!mCoteries.contains(coterie)){
                    	mCoteries.add(coterie);
                    }
                    Log.e(TAG, "it has data");
                }
            }
        }	catch (UnsupportedEncodingException | JSONException e) {
        	e.printStackTrace();
        	Log.e(TAG,":", e);
        }
    }
}
