package com.umeng.socialize.bean;

/** Stand-in for Umeng share's platform list: the platforms the app shares to, with their names. */
public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ");

	/** The name the share board shows. */
	public final String showWord;

	SHARE_MEDIA(String showWord) {
		this.showWord = showWord;
	}
}
