/*
 * Gathers the server endpoint strings and a few network constants in one place. Each URL_ constant
 * is built by appending a path to HTTP_URL, so changing HTTP_URL moves all of them together. Paths
 * ending in a slash are prefixes left open for a further segment; the others are complete.
 * KDupdate_HTTP_URL, the UDP host and port, and KEY_USER_ID stand apart from that base.
 */
package com.torlavio.run.dto;

public class SysConfig {
	/**
	 * Base for every URL_ constant below. As a compile-time constant, its value is inlined into
	 * each concatenation and into any class that uses these fields, so those classes need
	 * recompiling after a change.
	 */
	public static final String HTTP_URL = "http://203.0.113.10:8980";
	/**
	 * A separate base that none of the URL_ constants here build on.
	 */
	public static final String KDupdate_HTTP_URL = "http://appupdate.example:8099";
	// 注册
	public static final String URL_REGISTER = HTTP_URL
			+ "/api/mobile/user/register";
	// 发布帖子并上传图片
	public static final String URL_TOPIC_SAVE = HTTP_URL
			+ "/api/mobile/topic/save";
	// 发布帖子不上传图片
	public static final String URL_TOPIC_SAVE_NO_IMAGE = HTTP_URL
			+ "/api/mobile/topic/saveNoImg";
	// 登录
	public static final String URL_LOGIN = HTTP_URL + "/api/mobile/user/login";

	/**
	 * Coterie creation, focus and unfocus share the coterie path and have no trailing slash, so
	 * each is used whole.
	 */
	public static final String URL_COTERIE_CREATE = HTTP_URL
			+ "/api/mobile/coterie/create";

	public static final String URL_COTERIE_FOCUS = HTTP_URL
			+ "/api/mobile/coterie/focus";

	public static final String URL_COTERIE_UNFOCUS = HTTP_URL
			+ "/api/mobile/coterie/unfocus";

	/**
	 * Ends in a slash, ready for an appended segment. URL_COTERIE_ESSENCE and URL_TOPIC_LIST below
	 * hold exactly the same string.
	 */
	public static final String URL_COTERIE_MAIN_CREATE = HTTP_URL
			+ "/api/mobile/coterie/getMainPageUserFocus/";

	// 推荐圈子请求接口
	public static final String URL_COTERIE_SELF_RECOMMONDED = HTTP_URL
			+ "/api/mobile/coterie/selfRecommend/";

	// 自己创建的圈子请求接口
	public static final String URL_COTERIE_SELF_CREATED = HTTP_URL
			+ "/api/mobile/coterie/selfCreate/";

	// 关注的圈子列表請求接口
	public static final String URL_COTERIE_FOCUSED = HTTP_URL
			+ "/api/mobile/coterie/getFocusByPage/";

	// 查看圈子详情（个人版）
	public static final String URL_COTERIE_INFO = HTTP_URL
			+ "/api/mobile/coterie/";

	// 用户信息
	public static final String URL_USER_INFO = HTTP_URL + "/api/mobile/user/";

	// 圈子精华列表
	public static final String URL_COTERIE_ESSENCE = HTTP_URL
			+ "/api/mobile/topic/list/";

	// 圈子置顶列表
	public static final String URL_COTERIE_TOP = HTTP_URL
			+ "/api/mobile/topic/zhiding";

	// 圈子搜索
	public static final String URL_COTERIE_SEARCH = HTTP_URL
			+ "/api/mobile/coterie/search";

	// 修改圈子
	public static final String URL_COTERIE_MODIFY = HTTP_URL
			+ "/api/mobile/coterie/edit";

	// 帖子点赞或取消点赞
	public static final String URL_TOPIC_ZAN = HTTP_URL
			+ "/api/mobile/topic/zan/";

	// 默认帖约列表
	public static final String URL_TOPIC_LIST = HTTP_URL
			+ "/api/mobile/topic/list/";

	// 关注帖子
	public static final String URL_TOPIC_FOCUS = HTTP_URL
			+ "/api/mobile/topic/focus/";

	/**
	 * Reply saving sits under the topic path and is complete, while URL_TOPIC_INFO and
	 * URL_REPLY_LIST below are slash-ended prefixes.
	 */
	public static final String URL_TOPIC_REPLY = HTTP_URL
			+ "/api/mobile/topic/reply/save";
	// 根据sid查看帖子详情
	public static final String URL_TOPIC_INFO = HTTP_URL
			+ "/api/mobile/topic/";
	// 查看对应id评论列表
	public static final String URL_REPLY_LIST = HTTP_URL
			+ "/api/mobile/topic/reply/list/";
	// 根据用户sid查看帖子列表(包括分页)
	public static final String URL_TOPIC_MY_LIST = HTTP_URL
			+ "/api/mobile/topic/user/page/";

	// 删除帖子
	public static final String URL_TOPIC_DELETE = HTTP_URL
			+ "/api/mobile/topic/delete";

	// 删除某个评论
	public static final String URL_REPLY_DELETE = HTTP_URL
			+ "/api/mobile/topic/deleteReply";

	/**
	 * Not built from HTTP_URL: a short key string, not an address.
	 */
	public static final String KEY_USER_ID = "id";

	/**
	 * Host name for UDP traffic, paired with UDP_PORT; unlike the HTTP constants, it has no scheme
	 * and no port.
	 */
	public static final String UDP_NET = "accessserver.example";

	public static final int UDP_PORT = 8711;
}
