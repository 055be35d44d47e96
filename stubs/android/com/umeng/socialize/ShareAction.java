package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * Stand-in for Umeng's share action, a share service that is not rebuilt here. open() shows the
 * share board, a dialog listing the platforms given to setDisplayList; choosing one tells the board
 * listener. share() tells the callback it started, then hands a WeChat or Moments share on to the
 * WeChat stand-in, which takes it and reports it to the app's wxapi.WXEntryActivity, and answers
 * onResult; QQ is not installed here, so a QQ share answers onError.
 */
public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA[] displayList = {};
	private ShareBoardlistener boardListener;
	private SHARE_MEDIA platform;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * The page is dropped here; Umeng's ShareAction sends it to the chosen platform.
	 */
	public ShareAction withMedia(UMWeb web) {
		return this;
	}

	public void open() {
		String[] names = new String[displayList.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = displayList[i].showWord;
		}
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(names, (dialog, which) -> boardListener.onclick(new SnsPlatform(),
						displayList[which]))
				.show();
	}

	public void share() {
		if (callback != null) {
			callback.onStart(platform);
		}
		if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			WXAPIFactory.createWXAPI(activity, null, true).sendReq(new SendMessageToWX.Req());
			if (callback != null) {
				// Reported at once here; Umeng waits for the platform's answer.
				callback.onResult(platform);
			}
		} else if (callback != null) {
			callback.onError(platform, new IllegalStateException(platform.showWord + " is not installed"));
		}
	}
}
