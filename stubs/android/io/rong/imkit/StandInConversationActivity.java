package io.rong.imkit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * The RongCloud stand-in's conversation screen (RongIM.startPrivateChat opens it; registered in
 * the app's manifest): the chat's title, then the messages kept for it, each drawn and tapped
 * through the row provider registered for its type, or shown by its type name if there is none.
 * The title is the one the chat was started with, else the user info provider's name for the
 * other side, else its id. There is no chat server, so nothing is sent from here.
 */
public class StandInConversationActivity extends Activity {

	public static final String TARGET_ID = "targetId";
	private BaseAdapter adapter;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String targetId = getIntent().getStringExtra(TARGET_ID);
		Conversation conversation = RongIMClient.getInstance().getConversation(targetId);
		String title = conversation.getConversationTitle();
		UserInfo user = title == null && RongIM.userInfoProvider != null
				? RongIM.userInfoProvider.getUserInfo(targetId) : null;
		TextView titleView = new TextView(this);
		titleView.setText(title != null ? title : user != null ? user.getName() : targetId);
		titleView.setTextSize(18);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(Color.rgb(98, 138, 227));
		titleView.setPadding(24, 24, 24, 24);

		final List<Message> messages = conversation.getMessages();
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return messages.size();
			}

			@Override
			public Object getItem(int position) {
				return messages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Message message = messages.get(position);
				IContainerItemProvider.MessageProvider provider = RongIM.getTemplate(message.getContent().getClass());
				if (provider == null) {
					TextView text = new TextView(StandInConversationActivity.this);
					text.setText("[" + message.getContent().getClass().getAnnotation(MessageTag.class).value() + "]");
					return text;
				}
				View view = provider.newView(StandInConversationActivity.this, parent);
				provider.bindView(view, position, message.getContent(), new UIMessage(message));
				return view;
			}
		};
		ListView list = new ListView(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> {
			Message message = messages.get(position);
			IContainerItemProvider.MessageProvider provider = RongIM.getTemplate(message.getContent().getClass());
			if (provider != null) {
				provider.onItemClick(view, position, message.getContent(), new UIMessage(message));
			}
		});

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	/** Shows messages that came in while the screen was away. */
	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}
}
