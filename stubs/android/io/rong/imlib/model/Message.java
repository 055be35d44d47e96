package io.rong.imlib.model;

/** Stand-in for RongCloud's message: its content and whether it was sent or received. */
public class Message {

	public enum MessageDirection {
		SEND, RECEIVE
	}

	private final MessageDirection direction;
	private final MessageContent content;

	public Message(MessageDirection direction, MessageContent content) {
		this.direction = direction;
		this.content = content;
	}

	public MessageDirection getMessageDirection() {
		return direction;
	}

	public MessageContent getContent() {
		return content;
	}
}
