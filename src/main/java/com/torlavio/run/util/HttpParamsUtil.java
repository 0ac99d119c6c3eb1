/*
 * Builds the form parameters sent with the app's server requests. Each static method creates a
 * fresh RequestParams or NameValuePair list, fills it under the key names held in the constants,
 * and returns it, with no state shared between calls. Several requests reuse the same key text:
 * createUser names the creating user of a coterie, topic, reply or essence list, and pageNum or
 * currentPageNum carries the page. The request therefore has to be told apart by where it is sent,
 * not by its keys. Numbers are sent as text and booleans as 1 or 0.
 */
package com.torlavio.run.util;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//Http请求参数封装类
public class HttpParamsUtil {
	
	//login
	private static final String KEY_USER_USERNAME = "username";
	private static final String KEY_USER_USERPASS = "password";
	//register
    private static final String KEY_USER_USERIMG = "userImg";
	private static final String KEY_USER_REALNAME = "realname";
    //coterie created
	private static final String KEY_COTERIE_CREATE_USER_ID = "createUser";	
    /**
     * Paging key for the created-coterie list; the recommended-coterie list uses the same
     * currentPageNum text.
     */
    private static final String KEY_COTERIE_CREATE = "currentPageNum";
    //topic
    private static final String KEY_TOPIC_CONTENT = "cotent";
    private static final String KEY_TOPIC_COTERIE_ID = "coterieId";
    private static final String KEY_TOPIC_CREATE_USER = "createUser";
    private static final String KEY_TOPIC_IMAGE = "file";
    //topic list
    private static final String KEY_TOPIC_PAGE = "pageNum";
    private static final String KEY_COTERIE_ID = "pageNum";
    //myTopicList
    private static final String KEY_TOPIC_MY_LIST = "pageNum";
    //coterieRecommond
    private static final String KEY_COTERIE_RECOMMONDED = "currentPageNum";
    //reply
    private static final String KEY_REPLY_USER = "createUser";
    private static final String KEY_REPLY_COTERIE = "coterieId";
    private static final String KEY_REPLY_TOPIC = "topicId";
    private static final String kEY_REPLY_COMMENT = "content";
    //zan
    private static final String KEY_TOPIC_ZAN = "userId";
    //coterieFocus
    private static final String KEY_COTERIE_FOCUS_USER_ID = "userId";
    private static final String KEY_COTERIE_FOCUS_COTERIE_ID = "coterieId";
    //coterieInfo
    private static final String KEY_COTERIE_INFO_USER_ID = "userId";
    //create coterie
    private static final String KEY_COTERIE_NAME = "name";
    private static final String KEY_COTERIE_ADDRESS = "address";
    private static final String KEY_COTERIE_DESCR = "descr";
    private static final String KEY_COTERIE_AVATAR = "img";
    //modify coterire
    private static final String KEY_COTERIE_MODIFY_ID = "id";
    //coterie search
    private static final String KEY_COTERIE_SEARCH_NAME = "name";
    //topic delete
    private static final String KEY_TOPIC_DELETE_USER_ID = "userId";
    private static final String KEY_TOPIC_DELETE_TOPIC_ID = "id";
    //reply delete
    private static final String KEY_REPLY_DELETE_USER_ID = "userId";
    private static final String KEY_REPLY_DELETE_REPLY_ID = "id";
    //精华贴列表
    private static final String KEY_ESSENCE_TOPIC_COTERIE_ID = "coterieId";
    private static final String KEY_ESSENCE_TOPIC_USER_ID = "createUser";
    private static final String KEY_ESSENCE_TOPIC_PAGE_NUM = "pageNum";
    /**
     * Filter flag; the list methods send it as 1 for true and 0 for false.
     */
    private static final String KEY_ESSENCE_TOPIC_IS_POPULAR = "isJing";
    //置顶帖列表
    private static final String KEY_TOP_TOPIC_COTERIE_ID = "coterieId";
    
 
    
	/*
	 *创建圈子Map Key Value
	 */
	public static RequestParams getCreateCoterieParams(long createUserId,String name,String address,
    		                                           String descr,String avatarUrl)
	{
    	// Example: getCreateCoterieParams(7, "Run", "Park", "Mornings", "a.png") gives name=Run,
    	// address=Park, descr=Mornings, createUser=7, img=a.png.
    	RequestParams params = new RequestParams();
    	params.put(KEY_COTERIE_NAME, name);
        params.put(KEY_COTERIE_ADDRESS, address);
        params.put(KEY_COTERIE_DESCR, descr);        
        params.put(KEY_COTERIE_CREATE_USER_ID,createUserId);
        params.put(KEY_COTERIE_AVATAR, avatarUrl);
        return params;
	}
	
	/**
	 * Carries the same fields as the create request plus id, which names the coterie being
	 * changed; createUser still carries createUserId.
	 */
	public static RequestParams getModifyCoterieParams(long createUserId, long coterieId, String name,String address,
                                                       String descr,String avatarUrl)
	{
    	RequestParams params = new RequestParams();
    	params.put(KEY_COTERIE_NAME, name);
        params.put(KEY_COTERIE_MODIFY_ID, coterieId);
    	params.put(KEY_COTERIE_ADDRESS, address);        
        params.put(KEY_COTERIE_DESCR, descr);        
        params.put(KEY_COTERIE_CREATE_USER_ID,createUserId);
        params.put(KEY_COTERIE_AVATAR, avatarUrl);
        return params;
	}
	
	/*
	 * 创建用户注册Map Key Value
	 */
	public static RequestParams getUserRegisterParams(String username,String image,String password,String realname)
	{
    	// The image goes out as a plain string field, not as a file upload as in the topic
    	// request.
    	RequestParams params = new RequestParams();
    	params.put(KEY_USER_USERNAME, username);
        params.put(KEY_USER_USERIMG, image);
        params.put(KEY_USER_USERPASS, password);        
        params.put(KEY_USER_REALNAME, realname);
        return params;
	}

	/*
	 *创建用户登录Map Key Value
	 */
	public static RequestParams getUserLoginParams(String username,String password)
	{
    	RequestParams params = new RequestParams();
    	params.put(KEY_USER_USERNAME, username);
        params.put(KEY_USER_USERPASS, password);
        return params;
	}
	
	/*
	 *创建我的圈子列表Map Key Value
	 */
	public static RequestParams getCoterieCreatedParams(int currentPageNum)
	{
    	RequestParams params = new RequestParams();
    	params.put(KEY_COTERIE_CREATE, currentPageNum);
        return params;
	}
	
	/*
	 *根据页码获取对应帖子列表
	 */
	public static RequestParams getTopicListParams(int pageNum)
	{
    	RequestParams params = new RequestParams();
    	params.put(KEY_TOPIC_PAGE,pageNum);
        return params;
	}

	/*
	 *发布帖子，图片可选
	 */
	public static RequestParams getTopicSaveParams(long id,long coterieId,String msg,String imagePath)
	{
    	// Text fields are set before the image, so the request still carries them when the image
    	// cannot be attached.
    	RequestParams params = new RequestParams();
    	params.put(KEY_TOPIC_COTERIE_ID,coterieId);
    	params.put(KEY_TOPIC_CREATE_USER,id);
    	params.put(KEY_TOPIC_CONTENT, msg);
    	// A null imagePath makes the File constructor throw NullPointerException, and a path with
    	// no file behind it gives FileNotFoundException. Both are caught, so the params are
    	// returned without the file part.
    	try {
			params.put(KEY_TOPIC_IMAGE, new File(imagePath));
		} catch (FileNotFoundException | NullPointerException e) {
			e.printStackTrace();
		}
    	
        return params;
	}
	
	/**
	 * Text-only post: it passes a null path, which takes the caught NullPointerException branch
	 * above. The result holds only the coterie, creating user and content fields.
	 */
	public static RequestParams getTopicSaveParams(long id, long coterieId,
			String msg) {
		return getTopicSaveParams(id, coterieId, msg,null);
	}

	/**
	 * Holds the same three text fields as getTopicSaveParams, as Apache NameValuePair objects, for
	 * code that builds a form entity itself. Numbers become strings through concatenation, so
	 * coterieId 12 is sent as "12".
	 */
	public static List<NameValuePair> getTopicSavePairs(long id, long coterieId,String msg){
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair(KEY_TOPIC_COTERIE_ID,coterieId+""));
        nameValuePairs.add(new BasicNameValuePair(KEY_TOPIC_CREATE_USER,id+""));
        nameValuePairs.add(new BasicNameValuePair(KEY_TOPIC_CONTENT,msg));
        return nameValuePairs;
	}
	
	/*
	 *更新1个帖子信息
	 */
	public static RequestParams getTopicInfoParams(int pageNum)
	{
    	// Sends only the page number under pageNum, the same as getTopicListParams.
    	RequestParams params = new RequestParams();
    	params.put(KEY_TOPIC_PAGE,pageNum);
        return params;
	}
	
	/*
	 *更新我的帖子列表信息
	 */
	public static RequestParams getMyTopicListParams(int pageNum)
	{
    	RequestParams params = new RequestParams();
    	params.put(KEY_TOPIC_MY_LIST,pageNum);
        return params;
	}
	
	/*
	 *更新推荐的圈子列表信息
	 */
	public static RequestParams getCoterieReommondedParams(int pageNum)
	{
    	RequestParams params = new RequestParams();
    	params.put(KEY_COTERIE_RECOMMONDED,pageNum);
        return params;
	}
	
	/*
	 *回复一条帖子
	 */
	public static RequestParams getReplySaveParams(long createUserId, long coterieId, 
			                                                     long topicId, String comment)
	{
    	RequestParams params = new RequestParams();
    	params.put(KEY_REPLY_USER,createUserId);
    	params.put(KEY_REPLY_COTERIE,coterieId);
    	params.put(KEY_REPLY_TOPIC,topicId);
    	params.put(kEY_REPLY_COMMENT,comment);
        return params;
	}
	
	/*
	 *zan一条帖子
	 */
	public static RequestParams getTopicZanParams(long userId)
	{
    	// Only the user id is put in; no topic id is added to these params.
    	RequestParams params = new RequestParams();
    	params.put(KEY_TOPIC_ZAN,userId);
        return params;
	}
	
	/*
	 *关注一个圈子
	 */
	public static RequestParams getCoterieFocusParams(long userId, long coterieId)
	{
    	RequestParams params = new RequestParams();
    	params.put(KEY_COTERIE_FOCUS_USER_ID,userId);
    	params.put(KEY_COTERIE_FOCUS_COTERIE_ID, coterieId);
        return params;
	}
	
	/*
	 *获得圈子概要
	 */
	public static RequestParams getCoterieInfoParams(long userId)
	{
    	// Only the user id goes out; the method takes no coterie id.
    	RequestParams params = new RequestParams();
    	params.put(KEY_COTERIE_INFO_USER_ID,userId);
        return params;
	}
	
	/*
	 *搜索返回一个圈子列表
	 */
	public static RequestParams getCoterieSearchParams(String name)
	{
    	RequestParams params = new RequestParams();
    	params.put(KEY_COTERIE_SEARCH_NAME,name);
        return params;
	}
	
	/*
	 *删除帖子
	 */
	public static RequestParams getTopicDeleteParams(long userId, long topicId)
	{
    	// These keys differ from the topic-save ones: userId holds the acting user and id holds
    	// the topic.
    	RequestParams params = new RequestParams();
		params.put(KEY_TOPIC_DELETE_USER_ID, userId);
		params.put(KEY_TOPIC_DELETE_TOPIC_ID, topicId);
		return params;
	}

	/*
	 *删除评论
	 */
	public static RequestParams getReplyDeleteParams(long userId, long replyId) 
	{
    	// Mirrors getTopicDeleteParams, with id holding the reply id instead of a topic id.
    	RequestParams params = new RequestParams();
		params.put(KEY_REPLY_DELETE_USER_ID, userId);
		params.put(KEY_REPLY_DELETE_REPLY_ID, replyId);
		return params;
	}

	/*
	 *获得精华帖列表
	 */
	public static RequestParams getEssenceTopicListParams(long userId,
			long coterieId,int pageNum, boolean isPopular)
	{
    	// Example: (5, 9, 2, true) gives createUser=5, coterieId=9, pageNum=2, isJing=1.
    	RequestParams params = new RequestParams();
    	params.put(KEY_ESSENCE_TOPIC_USER_ID, userId);
    	params.put(KEY_ESSENCE_TOPIC_COTERIE_ID, coterieId);
    	params.put(KEY_ESSENCE_TOPIC_PAGE_NUM, pageNum);
    	params.put(KEY_ESSENCE_TOPIC_IS_POPULAR, isPopular?1:0);
		return params;
	}
	
	//只按是否精华获取帖子列表
	public static RequestParams getEssenceTopicListParams(boolean isPopular)
	{
    	// Sends only the flag, with no user, coterie or page key.
    	RequestParams params = new RequestParams();
    	params.put(KEY_ESSENCE_TOPIC_IS_POPULAR, isPopular?1:0);
		return params;
	}

	//按圈子获取置顶帖列表
	public static RequestParams getTopTopicListParams(long coterieId) 
	{
    	// Only the coterie id is sent; no page number is added.
    	RequestParams params = new RequestParams();
    	params.put(KEY_TOP_TOPIC_COTERIE_ID, coterieId);
		return params;
	}
}
