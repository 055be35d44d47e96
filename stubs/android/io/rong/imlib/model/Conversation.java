package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for RongCloud's private conversation: the other side's id, its title and its messages. */
public class Conversation {

	private final String targetId;
	private String title;
	private final List<Message> messages = new ArrayList<>();

	public Conversation(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return title;
	}

	public void setConversationTitle(String title) {
		this.title = title;
	}

	/** The messages kept, oldest first. */
	public List<Message> getMessages() {
		return messages;
	}
}
