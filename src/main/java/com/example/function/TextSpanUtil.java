/*
 * A clickable text span whose status picks both its look and its click action: status 0 draws in
 * the blue name colour, 1 in the dark grey comment colour, 2 in red, all without underline. On
 * click, index -1 does nothing. Status 1 with any other index but -2 posts a reply message
 * carrying "index;user_id;comment_id". Status 0 with index -2 posts a message carrying only
 * user_id, both to the handler given at construction.
 */
package com.example.function;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

public class TextSpanUtil extends ClickableSpan{
	private String name;
	private int index;
	private int status = 0;
	private String user_id;
	private String comment_id;
	
	
	private int square_name_color = Color.rgb(0x62, 0x8b, 0xe2);
	
	private int square_comment_color = Color.rgb(0x3D, 0x3D, 0x3D);
	private Context mContext;
	private Handler handler;
	
	private static final int COMMENT_REPLY_ADD_METHED = 5;
	private static final int START_USER_ACTIVITY_INFO = 8;

    public TextSpanUtil(String name, Context mContext, int status, Handler handler, int index, String user_id, String comment_id) {
        this.mContext = mContext;
        this.name = name;
        this.status = status;
        this.handler = handler;
        this.index = index;
        this.user_id = user_id;
        this.comment_id = comment_id;
   }
	//改变点击字体的颜色及去除下划线
	@Override
	public void updateDrawState(TextPaint ds) {
		// Any other status leaves the paint untouched, since super is not called here.
		if(status == 0){
			ds.setColor(square_name_color);
			ds.setUnderlineText(false); //去除下划线
		}else if(status == 1){
			ds.setColor(square_comment_color);
			ds.setUnderlineText(false); //去除下划线
		}else if(status == 2){
			ds.setColor(Color.RED);
			ds.setUnderlineText(false); //去除下划线
		}
	}
	
	@Override
	public void onClick(View v) {
		if(index != -1){
			Log.v("", "name = "+ name);
			if(status == 1){
				if(index != -2){
					Message msg = new Message();
					msg.what = COMMENT_REPLY_ADD_METHED ;
					// The receiver must split on ';', e.g. index 3, user "u7", comment "c9" gives
					// "3;u7;c9".
					msg.obj =  index + ";" + user_id + ";" + comment_id;   
					handler.sendMessage(msg);	
				}
			}else if(status == 0){
				if(index == -2){
					Message msg = new Message();
					msg.what = START_USER_ACTIVITY_INFO ;
					msg.obj =  user_id;    
					handler.sendMessage(msg);	
				}
			}	
		}
	}

}
