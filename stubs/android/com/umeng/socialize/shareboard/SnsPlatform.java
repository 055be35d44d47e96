package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for Umeng share's board entry: the platform that was chosen on the share board. */
public class SnsPlatform {

	public final SHARE_MEDIA mPlatform;
	public final String mShowWord;

	public SnsPlatform(SHARE_MEDIA platform) {
		mPlatform = platform;
		mShowWord = platform.showWord;
	}
}
