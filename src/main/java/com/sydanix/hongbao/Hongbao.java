/*
 * Drives a screen where the user shares a link and then opens an award whose money amount appears
 * on the button. The intent extra hongbao_type, "ruzhi" or "tuijian", picks the share text, the
 * request URL and reply code, and the screen back leads to. initData disables get_button, and a
 * SHARE_WEIXIN_SUCCESS message on the handler enables it. Sharing to WEIXIN_CIRCLE hands that
 * handler to the application object. Tapping get_button spins it and posts the request through
 * Http_Thread, which was built with the same handler. The handler stops the spin and shows the
 * amount or a toast.
 */
package com.sydanix.hongbao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.jczp.User_recommend;
import com.example.jczp.ZT_host;
import com.example.util.AwardRotateAnimation;
import com.example.variable.Global;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Hongbao extends BaseActivity implements View.OnClickListener{
	
	/**
	 * These are the message codes for the handler's switch; the two open codes are passed to
	 * post_info with their requests.
	 */
	private static final int SHARE_WEIXIN_SUCCESS = 0;
	private static final int OPEN_RZHB_RESULT = 1;
	private static final int OPEN_TJHB_RESULT = 2;
	
	private Button back_button;
	private Button get_button,share_button;
	private RelativeLayout chai_layout,result_layout;

	private Http_Thread http_Thread;
	private String open_rzhb_url,open_tjhb_url;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// Both open results freeze the button and show the amount, e.g. money "5" gives "5元";
			// other codes than 0 and 1 leave the text unchanged, and a reply that cannot be read
			// frees the button again.
			if(msg!=null)
			switch(msg.what)
			{
			case SHARE_WEIXIN_SUCCESS:
				get_button.setEnabled(true);
				break;
			// Both open cases also disable share_button, and nothing in this screen enables it
			// again.
			case OPEN_RZHB_RESULT:
				get_button.clearAnimation();
				get_button.setEnabled(false);
				share_button.setEnabled(false);
				try {
					JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
					// A reply that is not an object, such as the network-failure text, throws
					// JSONException here; the catch lets the packet be opened again.
					JSONObject person = new JSONObject(jsonParser);
					if(person.getString("code").equals("0"))
					{
						get_button.setText(person.getString("money")+"元");
						get_button.setTextSize(28);
					}
					else if(person.getString("code").equals("1"))
					{
						Toast.makeText(Hongbao.this,"内部数据错误",0).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					get_button.setEnabled(true);
					Toast.makeText(Hongbao.this,"网络连接不可用",0).show();
				}
				break;
			// This case is handled exactly like OPEN_RZHB_RESULT; only the request that produced
			// it differs.
			case OPEN_TJHB_RESULT:
				get_button.clearAnimation();
				get_button.setEnabled(false);
				share_button.setEnabled(false);
				try {
					JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
					JSONObject person = new JSONObject(jsonParser);
					if(person.getString("code").equals("0"))
					{
						get_button.setText(person.getString("money")+"元");
						get_button.setTextSize(28);
					}
					else if(person.getString("code").equals("1"))
					{
						Toast.makeText(Hongbao.this,"内部数据错误",0).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					get_button.setEnabled(true);
					Toast.makeText(Hongbao.this,"网络连接不可用",0).show();
				}
				break;
			}
		}
	};
	/**
	 * These fields are filled in initData from hongbao_type and read when a share platform is
	 * chosen.
	 */
	private String share_title="",share_url="",share_image="";

	@Override
	protected int setLayout() {
		return R.layout.hongbao;
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
		//属性初始化
		http_Thread = new Http_Thread(handler);
		// Both URLs join the IP_address string resource with an API path.
		open_rzhb_url = getResources().getString(R.string.IP_address)+"/app/rest/api/openHongBao";
		open_tjhb_url = getResources().getString(R.string.IP_address)+"/app/rest/api/openTuijianHongBao";
		// app is kept so the share board listener can register the handler and flag on it.
		app = (Global) getApplication(); 
		
		//控件关联
		back_button = (Button)findViewById(R.id.back_button);
		get_button = (Button)findViewById(R.id.get_button);
		share_button = (Button)findViewById(R.id.share_button);
		chai_layout = (RelativeLayout)findViewById(R.id.chai_layout);
		result_layout = (RelativeLayout)findViewById(R.id.result_layout);
		
		//设置监听
		back_button.setOnClickListener(this);
		get_button.setOnClickListener(this);
		share_button.setOnClickListener(this);
		
		
		// Opening waits for the handler to enable the button on SHARE_WEIXIN_SUCCESS.
		get_button.setEnabled(false);
		// Only "ruzhi" and "tuijian" set the title and URL, but any non-null type sets the image.
		if(getIntent().getStringExtra("hongbao_type")!=null)
		{
			if(getIntent().getStringExtra("hongbao_type").equals("ruzhi"))
			{
				share_title="【示例平台】入职就领，每月十万红包等你拿！";
				share_url="https://app.recruit.example/ruzhihongbao.html";
				
			}
			else if(getIntent().getStringExtra("hongbao_type").equals("tuijian"))
			{
				share_title="示例平台任性撒钱，百万推荐红包先到先得！";
				share_url="https://app.recruit.example/tuijianhongbao.html";
			}
			share_image="https://app.recruit.example/uploads/share_logo/logo.png";
		}
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.get_button:
			// The rotation repeats without end and stops only when the handler clears it after a
			// reply.
			Animation animationLayout = AnimationUtils.loadAnimation(this,R.anim.award_anima);
			get_button.setAnimation(animationLayout);
			AwardRotateAnimation animation = new AwardRotateAnimation();
			animation.setRepeatCount(Animation.INFINITE);
			get_button.startAnimation(animation);
			// Disabling the button keeps a second tap from sending a duplicate request while one
			// is pending.
			get_button.setEnabled(false);
			
			if(getIntent().getStringExtra("hongbao_type")!=null)
			{
				if(getIntent().getStringExtra("hongbao_type").equals("ruzhi"))
				{


					Map<String, Object> map_put = new HashMap<String, Object>();
					// The code passed with the URL matches the handler case that reads this reply;
					// ruzhi sends an empty map.
					http_Thread.post_info(open_rzhb_url, OPEN_RZHB_RESULT, map_put);
				}
				else if(getIntent().getStringExtra("hongbao_type").equals("tuijian"))
				{
					Map<String, Object> map_put = new HashMap<String, Object>();
					// tuijian sends the intent's "id" extra as bonus_id.
					map_put.put("bonus_id", getIntent().getStringExtra("id"));
					http_Thread.post_info(open_tjhb_url, OPEN_TJHB_RESULT, map_put);
				}
			}
			break;
		case R.id.share_button:
			share_fuction_self();
			break;
		default:
			break;
		}
	}
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(final SnsPlatform snsPlatform,
				final SHARE_MEDIA share_media) {
			// Builds a web link from the share fields, using the title as the description too and
			// share_image as the thumbnail.
			UMImage image = new UMImage(Hongbao.this, share_image);
			UMWeb web = new UMWeb(share_url);
			web.setTitle(share_title);
			web.setThumb(image);
			web.setDescription(share_title);
			new ShareAction(Hongbao.this).setPlatform(share_media)
					.setCallback(shareListener).withMedia(web).share();
			// Only WEIXIN_CIRCLE sets flag 2 on the application and gives it this handler, the one
			// that reacts to SHARE_WEIXIN_SUCCESS.
			if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				app.setWenXinFlag(2);
				app.setCurrent_handler(handler);
			}
		}
	};
	/**
	 * These callbacks only log; enabling get_button goes through the handler instead.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			Log.v(TAG, "onStart = " + platform.toString());
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.v(TAG, "onResult = " + platform.toString());
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Log.v(TAG, "onError = " + platform.toString());
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
	private void share_fuction_self() {
		// The board lists WEIXIN_CIRCLE alone and passes the chosen platform to
		// shareBoardlistener.
		new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE)
				.setShareboardclickCallback(shareBoardlistener).open();
	}
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on to UMShareAPI so the share library can deliver its callbacks after
		// the other app returns.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// Back goes to a screen picked by hongbao_type, ZT_host for ruzhi and User_recommend for
		// tuijian, and finishes this one. With no type, the default back runs.
		Intent intent = new Intent();
		if(getIntent().getStringExtra("hongbao_type")!=null)
		{
			if(getIntent().getStringExtra("hongbao_type").equals("ruzhi"))
			{
				intent.setClass(Hongbao.this, ZT_host.class);
			}
			else if(getIntent().getStringExtra("hongbao_type").equals("tuijian"))
			{
				intent.setClass(Hongbao.this, User_recommend.class);
			}
			this.startActivity(intent);
			finish();
		}
		else
			super.onBackPressed();
	}
}
