package com.braberio.kdapp.test.Activity;

/**
 * 分享名片：排行榜的"分享"打开的就是我的名片（MyNameCard），在那里分享出去。
 */
public class ShareNameCardActivity extends MyNameCard {
}
