/*
 * Shows a three-page swipeable welcome guide and, in the background, fetches the logged-in user's
 * profile into the shared Global application object. onCreate saves the app version code and any
 * stored login token, posts the profile request through Http_Thread, then builds one full-screen
 * image page and one indicator dot per drawable. Replies arrive in handler, which copies profile
 * fields into Global, while GuidePageChangeListener keeps the dots and the start button in step
 * with the current page. The start button is visible only on the last page; it opens ZT_host and
 * finishes this activity.
 */
package com.example.jczp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.communication.Http_Thread;
import com.example.variable.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Welcome extends Activity implements View.OnClickListener
{
	private static String TAG = "ZT_recruitemnt";
	
	private ViewPager viewPager;
	private ViewGroup dot_group;
	private ViewGroup main_group;
	private ArrayList<View> pageViews;
	private ImageView imageView;
	private ImageView[] imageViews;
	private Button start_button;
	
	/**
	 * Never changed in this class, so ZT_host always receives 0 under the login_result_flag extra.
	 */
	private int login_result_flag=0;
	private int[] image_drawable;
	
	//领取到的 token 值
	private String token;
	private SharedPreferences sp;
	//返回结果的标记
	private static final int BASIC_INFO_RESULT = 0;
	//token令牌失效的标记
	private static final int TOKEN_ERROR = 2457;
	//服务器接口
	private String basic_inf_url;
	//http请求类
	private Http_Thread http_thread;
	//全局的
	private Global app;
	/**
	 * Order matters here: pageViews must be filled before imageViews is sized from it and before
	 * the adapter reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_interface);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		app=(Global) getApplication();
		sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		try
		{
			PackageManager packageManager=getApplicationContext().getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
			SharedPreferences.Editor editor=sp.edit();
			// versionCode is an int, so it is stored as a string by concatenating it with an empty
			// string.
			editor.putString("version_code", packInfo.versionCode+"");
			editor.commit();
		} 
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		//token令牌
		token=sp.getString("login_token", "");
		// An empty default means no saved login, and Global's token is set only when one exists.
		if (!token.equals(""))
		{
			app.setToken(token);
		}
		//服务器接口和线程类
		basic_inf_url=getString(R.string.IP_address)+"/app/rest/api/getUserInfo";
		// The handler is passed in, and the tag given to post_info is what handleMessage switches
		// on; the request body map is empty.
		http_thread=new Http_Thread(handler);
		Map<String, Object> map=new HashMap<>();
		http_thread.post_info(basic_inf_url, BASIC_INFO_RESULT, map);
		
		//初始化图片
		image_drawable=new int[]{R.drawable.welcome_1,R.drawable.welcome_2,R.drawable.welcome_3};
		pageViews=new ArrayList<>();
		LayoutInflater inflater=getLayoutInflater();
		
		// One LinearLayout per drawable wraps a CENTER_CROP image that fills the page, so three
		// drawables give pages 0 to 2.
		for(int i=0;i<image_drawable.length;i++)
		{
			LinearLayout  layout = new LinearLayout(this);
			ViewGroup.LayoutParams ltp=new ViewGroup.LayoutParams
			(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
			);
			ImageView  imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(image_drawable[i]);
			imageView.setPadding(0, 0, 0, 0);
			layout.addView(imageView, ltp);
			pageViews.add(layout);
		}
		imageViews=new ImageView[pageViews.size()];
		// The layout is inflated a second time, and this copy's pager, dot row and button are the
		// ones wired up and then shown by setContentView(main_group).
		main_group=(ViewGroup) inflater.inflate(R.layout.welcome_interface, null);
		viewPager=(ViewPager) main_group.findViewById(R.id.welcome_viewPager);
		dot_group=(ViewGroup) main_group.findViewById(R.id.welcome_viewGroup);
		start_button=(Button) main_group.findViewById(R.id.welcome_start_button);
		start_button.setOnClickListener(this);
		// Hidden until the last page is selected; INVISIBLE keeps the button's space in the
		// layout.
		start_button.setVisibility(View.INVISIBLE);
		//小圆点
		for(int i=0;i<pageViews.size();i++)
		{
			LinearLayout.LayoutParams margin=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			margin.setMargins(10, 0, 10, 0);
			imageView=new ImageView(this);		
			// Each dot is 10 by 10 pixels with 10 pixels of side margin. Dot 0 starts focused to
			// match the pager's initial page.
			ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(10, 10);
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			if (i == 0)
			{
				//默认选中第一张图片
				imageViews[i].setBackgroundResource	(R.drawable.point_focused);
				
			}
			else 
			{
				imageViews[i].setBackgroundResource(R.drawable.point_normal);
			}
			dot_group.addView(imageViews[i],margin);
		}
		setContentView(main_group);
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.welcome_start_button:
				
				Intent intent=new Intent(Welcome.this,ZT_host.class);
				intent.putExtra("login_result_flag", login_result_flag);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
		
	}
	
	/**
	 * Created on the main thread during activity construction, so results are handled there. A
	 * reply whose text is the network-failure message is dropped silently and leaves Global
	 * unchanged.
	 */
	private Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.obj!=null)
			{
				if(msg.obj.toString().equals("网络不给力"))
				{
					return;
				}
			}
			switch (msg.what)
			{
				case BASIC_INFO_RESULT:
					try
					{
						JSONTokener jsonParser = new JSONTokener(msg.obj.toString());
						JSONObject person = (JSONObject) jsonParser.nextValue();
						String result=person.getString("code");
						// userInfo is fetched before code is checked, so a reply without it throws
						// JSONException, which is only logged. A missing key in a later getString
						// stops the remaining setters, but the ones already applied keep their
						// values.
						JSONObject info=(JSONObject)person.get("userInfo");
						if (result.equals("0"))
						{		
							app.setUser_city(info.getString("live_city"));
							app.setUser_phone(info.getString("phone"));
							app.setUser_sex(info.getString("sex"));
							app.setUser_nickname(info.getString("nickname"));
							app.setUser_id(info.getString("id"));
							app.setUser_name(info.getString("real_name"));
							app.setUser_ID_card(info.getString("ID_card"));
							app.setUser_head_image_path(info.getString("head_image_path"));
						}
						Log.v(TAG, "device_token =="+app.getdevice_token());
						
						
					} catch (JSONException ex)
					{
						Log.v(TAG, "ex = "+ex.toString());
					}
					break;
				//token令牌失效的响应
	            case TOKEN_ERROR:
	                // The token-expired tag is handed to Global.init(), and nothing on this screen
	                // changes.
	                app.init();
	                break;
				default:
					break;
			}
		}
	};
	/**
	 * Serves the prebuilt views in pageViews; pages are never recreated, only attached to and
	 * detached from the pager.
	 */
	class GuidePageAdapter extends PagerAdapter
	{			
		
		@Override
		public int getCount()
		{
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return arg0==arg1;
		}
		@Override
		public int getItemPosition(Object object)
		{
			return super.getItemPosition(object);
		}
		/**
		 * Detaches the cached page by position; the view stays in pageViews for reuse.
		 */
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager)container).removeView(pageViews.get(position));
		}
		@Override
		
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
			
		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View container)
		{
			
		}

		@Override
		public void finishUpdate(View container)
		{
			
		}
	}
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
			
		}

		@Override
		public void onPageSelected(int select_image_number)
		{
			// Refreshes every dot so that only the selected index shows point_focused. For
			// example, selecting page 1 of 3 focuses dot 1 and sets dots 0 and 2 to normal.
			for(int i=0;i<imageViews.length;i++)
			{
				//选中的圆点
				imageViews[select_image_number].setBackgroundResource(R.drawable.point_focused);
				//其他选项的圆点
				if (select_image_number != i)
				{
					imageViews[i].setBackgroundResource(R.drawable.point_normal);
				}
				
			}
			//前两张图片不显示按钮
			if (select_image_number==imageViews.length-1)
			{
				// Only the last index reveals the start button (index 2 with three pages), and
				// swiping back hides it again.
				start_button.setVisibility(View.VISIBLE);
			}
			else 
			{
				start_button.setVisibility(View.INVISIBLE);
			}
		}
		
	}
	
}
