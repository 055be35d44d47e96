package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud's chat row provider. A MessageProvider, registered with
 * RongIM.registerMessageTemplate for the content type its ProviderTag names, makes, fills and
 * handles the taps on the rows of that type in the conversation screen.
 */
public interface IContainerItemProvider {

	View newView(Context context, ViewGroup group);

	abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

		public abstract void bindView(View v, int position, T content, UIMessage message);

		/** A line that stands for the message where the whole row is not shown. */
		public abstract Spannable getContentSummary(T data);

		public abstract void onItemClick(View view, int position, T content, UIMessage message);
	}
}
