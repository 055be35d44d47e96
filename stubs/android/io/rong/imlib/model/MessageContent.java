package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * Stand-in for RongCloud's message content: a type registered with RongIM.registerMessageType,
 * tagged with its MessageTag, encoded to bytes and built from them by its (byte[]) constructor.
 */
public abstract class MessageContent implements Parcelable {
	public abstract byte[] encode();
}
