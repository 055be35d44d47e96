/*
 * Lists the RongCloud conversations on this device and opens a private chat for the tapped row.
 * The list and its adapter are rebuilt on each resume from a fresh query, and the conversations
 * field keeps the same order as the row titles so a row's position can be used to find its
 * conversation.
 */
package com.example.jczp.talk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.example.jczp.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat list: the RongCloud conversations on this device, each shown by its title (or the
 * other side's id); a row opens that chat.
 */
public class ConversationListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Button back_button;
	private ListView conversation_list;
	private List<Conversation> conversations;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation_list_interface);
		back_button = (Button) findViewById(R.id.back_button);
		conversation_list = (ListView) findViewById(R.id.conversation_list);
		back_button.setOnClickListener(this);
		conversation_list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so changes made while away show when the user returns; the
		// field is kept so onItemClick can index it.
		conversations = RongIMClient.getInstance().getConversationList();
		List<String> titles = new ArrayList<>();
		for (Conversation conversation : conversations) {
			// A null title falls back to the target id, so every row has text.
			titles.add(conversation.getConversationTitle() != null ? conversation.getConversationTitle()
					: conversation.getTargetId());
		}
		// A new adapter each time; titles and conversations are built in the same order, so row n
		// is conversation n.
		conversation_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_button) {
			onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Conversation conversation = conversations.get(position);
		// The stored title, which can be null, is passed on as the chat title.
		RongIM.getInstance().startPrivateChat(this, conversation.getTargetId(), conversation.getConversationTitle());
	}
}
