// Stand-in for the ShareSDK library's Platform type (not served by any registry); the tree only declares fields of this type.
package cn.sharesdk.framework;

/** 一个分享平台（微信、微博等）。 */
public class Platform {
}
