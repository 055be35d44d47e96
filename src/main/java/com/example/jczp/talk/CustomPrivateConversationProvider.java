/*
 * Draws the custom job message inside the chat message list and opens the matching job page when
 * it is tapped. newView inflates the job card layout, keeps its views in a ViewHolder on the tag,
 * and saves the Context. bindView uses that holder to load the job image with Glide, fill in the
 * name and pay, and pick a left or right bubble by message direction. The Context stored by
 * newView is also used by bindView and onItemClick, so newView has to run before either of them.
 */
package com.example.jczp.talk;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.jczp.R;
import com.example.jczp.post.Post_day_work_detail;
import com.example.jczp.post.Post_info;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Links this provider to CustomizeMessage content, so messages of that type are drawn with this
 * layout.
 */
@ProviderTag(messageContent = CustomizeMessage.class)
public class CustomPrivateConversationProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {

    private static String TAG = "ZT_recruitemnt";
    private Context context;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // Kept so that bindView can give Glide a context and onItemClick can start an activity.
        this.context= context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_customize_message, null);
        ViewHolder holder = new ViewHolder();
        holder.post_image = (ImageView) view.findViewById(R.id.post_image);
        holder.post_name_text = (TextView) view.findViewById(R.id.post_name_text);
        holder.money_text = (TextView) view.findViewById(R.id.money_text);
        holder.custom_talk_layout = (RelativeLayout) view.findViewById(R.id.custom_talk_layout);
        view.setTag(holder);
        return view;
    }



    @Override
    public void bindView(View v, int position, CustomizeMessage content, UIMessage message) {
        // The holder set in newView gives direct access to the card's views without new lookups.
        ViewHolder holder = (ViewHolder) v.getTag();
        Log.d(TAG, "uiMessage: "+ message.toString());
        // The launcher icon is shown if the image fails to load, and dontAnimate places the image
        // without a transition.
        Glide.with(context)
                .load(content.getImage_path())
                .error(R.drawable.ic_launcher)
                .dontAnimate()
                .into(holder.post_image);
        // Short name and post name are joined with no separator, so values A and B read as AB.
        holder.post_name_text.setText(content.getShort_name()+content.getPost_name());
        holder.money_text.setText(content.getMoney());

        // SEND marks messages sent by the current user, which get the right-hand bubble; all other
        // messages get the left one.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            holder.custom_talk_layout.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.custom_talk_layout.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }



    }

    public void bindView(View v, int position, CustomizeMessage data, Message message) {
        ViewHolder holder = (ViewHolder) v.getTag();
    }
    @Override
    public Spannable getContentSummary(CustomizeMessage data) {
        // Used wherever the chat needs a one-line text for this message; it is the fixed text 职位信息
        // regardless of which job is sent.
        return new SpannableString("职位信息");
    }

    @Override
    public void onItemClick(View view, int position, CustomizeMessage content, UIMessage message) {
        Log.d(TAG, "onItemClick: "+content.getPost_id());
        Intent intent = new Intent();
        // job_category must be set, since equals is called on it; 日结工 opens the day-work detail
        // page and any other category opens Post_info.
        if (content.getJob_category().equals("日结工")){
            intent.setClass(context,Post_day_work_detail.class);
        }else{
            intent.setClass(context,Post_info.class);
        }

        // Both target pages receive the post id under id and the flag talk set to 1.
        intent.putExtra("id", content.getPost_id());
        intent.putExtra("talk","1");
        context.startActivity(intent);
    }






    class ViewHolder {
        ImageView post_image;
        TextView post_name_text;
        TextView money_text;
        RelativeLayout custom_talk_layout;
    }

}
