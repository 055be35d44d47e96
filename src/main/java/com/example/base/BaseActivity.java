package com.example.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.jczp.Login;
import com.example.variable.Global;
import com.kprogresshud.KProgressHUD;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * The screens' template: onCreate sets the layout from setLayout(), then runs initView() and
 * initData(). It also holds what several screens share: the login gate, the progress HUD, the
 * contact and share actions, and the forced-update details that the update dialog reads.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Static, so every screen logs under the same tag.
	 */
	protected static String TAG = "ZT_recruitemnt";
	protected Global app;
	protected KProgressHUD hud;

	/** The contact of the job on screen, for the contact popup. */
	protected static String post_phone, post_qq;

	protected String share_title, share_intro, share_image, share_url;

	/** Set before UpdateChecker.checkForDialog; its confirm sends UPDATE_DO to update_handler. */
	public static String update_content, update_url;
	public static Handler update_handler;

	protected abstract int setLayout();

	protected abstract void initView();

	protected abstract void initData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the manifest's application class to be Global, or it throws
		// ClassCastException.
		app = (Global) getApplication();
		// The layout is set before initView so that its findViewById calls find the views, and
		// initData runs after initView so the views already exist.
		setContentView(setLayout());
		initView();
		initData();
	}

	/**
	 * The login gate: returns true, after opening Login, when nobody is logged in. Login finishes
	 * back to this screen because it is given the interface extra.
	 */
	public boolean go_login(int flag) {
		Global global = (Global) getApplication();
		// A null or empty token both count as logged out.
		if (global.getToken() != null && !global.getToken().equals("")) {
			return false;
		}
		Intent intent = new Intent(this, Login.class);
		// This is the subclass's simple name, for example "Add_square".
		intent.putExtra("interface", getClass().getSimpleName());
		startActivity(intent);
		return true;
	}

	/** A reply is handled only when it holds something and is not the network failure text. */
	public boolean is_message(Message msg) {
		if (msg.obj == null) {
			return false;
		}
		// Only an exact match of the whole reply counts as the failure text.
		if (msg.obj.toString().equals("网络不给力")) {
			Toast.makeText(this, "网络连接不可用", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public void scheduleDismiss() {
		// hud stays null on screens that never show one.
		if (hud != null && hud.isShowing()) {
			hud.dismiss();
		}
	}

	/** The contact popup's choice: "phone", "wechart" or "qq". */
	public void FAB_button_back(String method) {
		if (method.equals("phone")) {
			// ACTION_DIAL only fills in the dialer, so unlike callPhone it needs no CALL_PHONE
			// permission.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + post_phone)));
		} else if (method.equals("wechart")) {
			// This is null when WeChat is not installed.
			Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
			if (intent == null) {
				Toast.makeText(this, "您的手机未安装微信", Toast.LENGTH_SHORT).show();
			} else {
				startActivity(intent);
			}
		} else if (method.equals("qq")) {
			// startActivity throws when no app handles the mqqwpa scheme, and that is the case
			// shown as "QQ not installed".
			try {
				String qq_url = "mqqwpa://im/chat?chat_type=wpa&uin=" + post_qq + "&version=1";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq_url)));
			} catch (Exception e) {
				Toast.makeText(this, "您的手机未安装QQ", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Dials at once: the caller asks for CALL_PHONE first. */
	public void callPhone(String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
		startActivity(intent);
	}

	/** Opens the share board for the page in the share_* fields. */
	public void share_fuction() {
		new ShareAction(this)
				.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
				.setShareboardclickCallback(new ShareBoardlistener() {
					@Override
					public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
						// The share_* fields are read when a platform is tapped, not when the
						// board opens.
						UMWeb web = new UMWeb(share_url);
						web.setTitle(share_title);
						web.setThumb(new UMImage(BaseActivity.this, share_image));
						web.setDescription(share_intro);
						new ShareAction(BaseActivity.this).setPlatform(share_media)
								.withMedia(web).share();
					}
				}).open();
	}
}
