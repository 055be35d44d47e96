/*
 * Renders each comment of one post as a single line of clickable text: the commenter's name, an
 * optional reply marker and the replied-to name, and then the comment body after a colon. Each
 * part carries its own TextSpanUtil span built with the shared handler, so taps on names and on
 * the body are routed through that handler together with user and comment ids. square_index
 * identifies the post that these comments belong to in the outer list, and it is passed only to
 * the body span.
 */
package com.sydanix.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.function.TextSpanUtil;
import com.example.jczp.R;

import java.util.List;
import java.util.Map;

public class Tab_2_comment_adapter extends BaseAdapter {
    
    private static String TAG = "ZT_recruitemnt";
    private Context context = null;    
    private List<Map<String,Object>> data = null;
    private Item item = null;
    private Handler handler;
    private int square_index = 0;
    
    public Tab_2_comment_adapter(Context context, List<Map<String,Object>> data, int square_index, Handler handler) {
        this.context = context;
        this.data = data;
        this.square_index = square_index;
        this.handler = handler;
    } 
    @Override
    public int getCount() {
        return data.size();
    }
    
    @Override
    public Object getItem(int position) {
        return data.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {      
        // A recycled row reuses the holder stored in its view tag, so the lookup runs once for
        // each inflated row.
        if(convertView != null && convertView.getTag() != null){
            item = (Item) convertView.getTag();
        }else{
            item = new Item();
            convertView = LayoutInflater.from(context).inflate(R.layout.zt_host_tab2_comment_list_item, null);
            item.text_content = (TextView) convertView.findViewById(R.id.content_text);
            convertView.setTag(item);
        }
        if(convertView != null){
            String comment_user = data.get(position).get("comment_user").toString();
            String reply_user = data.get(position).get("reply_user").toString();
            // The colon is part of the body string, so it lies inside the body span and a tap on
            // it counts as a tap on the body.
            String comment_content = ":"+data.get(position).get("comment_content").toString();            
            
            content_init(item.text_content, comment_user, reply_user, comment_content, square_index, position);
            
        }
        return convertView;
    }
    
    /**
     * Name spans are built with 0, -2 and a null comment id, while the body span gets 1,
     * square_index and the comment id; what these arguments select is decided inside TextSpanUtil.
     */
    private void content_init(TextView textview, String comment_string, String reply_string, String content, int square_index, int position){
        
        SpannableString comment_sp = new SpannableString(comment_string); 
        ClickableSpan clickcomment = new TextSpanUtil(comment_string, context, 0, handler,-2,data.get(position).get("comment_user_id").toString(),null);  
        // The span covers the whole name, from offset 0 to its length.
        comment_sp.setSpan(clickcomment, 0, comment_string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        
        SpannableString content_sp = new SpannableString(content); 
        ClickableSpan clickcontent = new TextSpanUtil(content,context, 1, handler,square_index,
                data.get(position).get("comment_user_id").toString(),
                data.get(position).get("comment_content_id").toString());  
        content_sp.setSpan(clickcontent, 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        
        // setText replaces the old content before the pieces are appended, so a recycled row never
        // keeps the previous comment's text.
        textview.setText(comment_sp);
        
        // An empty reply_user string means a direct comment, shown as "A:hello"; a reply is shown
        // as "A回复B:hello", where each name has its own click target.
        if(!reply_string.equals("")){
            SpannableString reply_sp = new SpannableString(reply_string); 
            ClickableSpan clickreply = new TextSpanUtil(reply_string, context, 0, handler,-2,data.get(position).get("reply_user_id").toString(),null);  
            reply_sp.setSpan(clickreply, 0, reply_string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            
            textview.append("回复");
            textview.append(reply_sp);
        }
        
        textview.append(content_sp);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the text
        // would show, but clicks would not reach the spans.
        textview.setMovementMethod(LinkMovementMethod.getInstance());
        
    }
    
    private class Item{
        TextView text_content;
    }

}
