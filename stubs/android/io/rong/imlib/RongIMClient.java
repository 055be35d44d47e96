package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud's IM client, a chat service that is not rebuilt here (no chat server).
 * It keeps the registered message types and this device's private conversations. A message from
 * the other side (customer service) comes in through insertIncomingMessage, as the real client
 * receives one from the server: its type name and encoded content, built into the registered type.
 */
public class RongIMClient {

	private static final RongIMClient instance = new RongIMClient();
	private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
	private final Map<String, Conversation> conversations = new LinkedHashMap<>();

	public abstract static class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	/** With no chat server to reach, no connection error arises here. */
	public enum ErrorCode {
	}

	public static RongIMClient getInstance() {
		return instance;
	}

	public static void registerMessageType(Class<? extends MessageContent> type) {
		types.put(type.getAnnotation(MessageTag.class).value(), type);
	}

	/** The conversation with targetId, begun if there is none yet. */
	public Conversation getConversation(String targetId) {
		Conversation conversation = conversations.get(targetId);
		if (conversation == null) {
			conversation = new Conversation(targetId);
			conversations.put(targetId, conversation);
		}
		return conversation;
	}

	/** The conversations, the one last begun or last to get a message first. */
	public List<Conversation> getConversationList() {
		List<Conversation> list = new ArrayList<>(conversations.values());
		Collections.reverse(list);
		return list;
	}

	/**
	 * Keeps a message received from targetId: objectName is its type's MessageTag value, content
	 * its encoded form. Returns it, or null (nothing kept) for a type that isn't registered.
	 */
	public Message insertIncomingMessage(String targetId, String objectName, byte[] content) {
		Class<? extends MessageContent> type = types.get(objectName);
		if (type == null) {
			return null;
		}
		Message message;
		try {
			message = new Message(Message.MessageDirection.RECEIVE,
					type.getConstructor(byte[].class).newInstance(content));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		Conversation conversation = getConversation(targetId);
		conversations.remove(targetId);
		conversations.put(targetId, conversation);
		conversation.getMessages().add(message);
		return message;
	}
}
