/*
 * getInstance returns the object stored in onCreate, so it is null until the application has been
 * created. onCreate also sets up the push agent and RongIM, registering a custom message type and
 * the private conversation template. The session lives in memory fields with plain getters and
 * setters; init clears them along with the keys saved under "userinfo".
 */
package com.example.variable;

import android.app.Application;
import android.os.Handler;

import com.example.jczp.talk.CustomPrivateConversationProvider;
import com.example.jczp.talk.CustomizeMessage;
import com.umeng.message.PushAgent;

import io.rong.imkit.RongIM;

/**
 * The application object: the login session and the user's profile, shared by every screen,
 * the handler that waits for the WeChat callback, and the push agent.
 */
public class Global extends Application {

	private static Global instance;
	private PushAgent mPushAgent;
	/**
	 * current_handler and wenXinFlag are plain slots with no logic here. init leaves both
	 * unchanged, so whoever sets them must also clear them.
	 */
	private Handler current_handler;
	private int wenXinFlag;

	private String token;
	private String rc_token;
	private String user_id;
	private String user_nickname;
	private String user_head_image_path;
	private String user_city;
	private String user_phone;
	private String user_sex;
	private String user_name;
	private String user_ID_card;
	/**
	 * This field starts as "0", and init puts back "0" instead of null, so its getter never
	 * returns null.
	 */
	private String user_resume_complete_percent = "0";
	private String ruzhihongbao;

	public static Global getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mPushAgent = PushAgent.getInstance(this);
		RongIM.init(this);
		RongIM.registerMessageType(CustomizeMessage.class);
		RongIM.registerMessageTemplate(new CustomPrivateConversationProvider());
	}

	/**
	 * Resets the session: the token and everything known about the user, and the saved session in
	 * "userinfo" (its other keys, the version seen and the chosen city, stay).
	 */
	public void init() {
		// commit() writes synchronously, so these keys are already gone from storage when init
		// returns.
		getSharedPreferences("userinfo", MODE_PRIVATE).edit().remove("login_token")
				.remove("user_id").remove("rc_token").commit();
		token = null;
		rc_token = null;
		user_id = null;
		user_nickname = null;
		user_head_image_path = null;
		user_city = null;
		user_phone = null;
		user_sex = null;
		user_name = null;
		user_ID_card = null;
		user_resume_complete_percent = "0";
		ruzhihongbao = null;
	}

	public PushAgent getmPushAgent() { return mPushAgent; }
	/**
	 * mPushAgent is set in onCreate, so this call and getmPushAgent only work once the application
	 * has been created. Before that, this call throws NullPointerException.
	 */
	public String getdevice_token() { return mPushAgent.getRegistrationId(); }
	public Handler getCurrent_handler() { return current_handler; }
	public void setCurrent_handler(Handler current_handler) { this.current_handler = current_handler; }
	public int getWenXinFlag() { return wenXinFlag; }
	public void setWenXinFlag(int wenXinFlag) { this.wenXinFlag = wenXinFlag; }

	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public String getRc_token() { return rc_token; }
	public void setRc_token(String rc_token) { this.rc_token = rc_token; }
	public String getUser_id() { return user_id; }
	public void setUser_id(String user_id) { this.user_id = user_id; }
	public String getUser_nickname() { return user_nickname; }
	public void setUser_nickname(String user_nickname) { this.user_nickname = user_nickname; }
	public String getUser_head_image_path() { return user_head_image_path; }
	public void setUser_head_image_path(String path) { this.user_head_image_path = path; }
	public String getUser_city() { return user_city; }
	public void setUser_city(String user_city) { this.user_city = user_city; }
	/**
	 * user_phone has no getter of its own; it is read back through getUser_account.
	 */
	public void setUser_phone(String user_phone) { this.user_phone = user_phone; }
	/** The account is the phone number the user logs in with. */
	public String getUser_account() { return user_phone; }
	public void setUser_sex(String user_sex) { this.user_sex = user_sex; }
	public String getUser_name() { return user_name; }
	public void setUser_name(String user_name) { this.user_name = user_name; }
	public String getUser_ID_card() { return user_ID_card; }
	public void setUser_ID_card(String user_ID_card) { this.user_ID_card = user_ID_card; }
	public String getUser_resume_complete_percent() { return user_resume_complete_percent; }
	public String getRuzhihongbao() { return ruzhihongbao; }
	public void setRuzhihongbao(String ruzhihongbao) { this.ruzhihongbao = ruzhihongbao; }
}
