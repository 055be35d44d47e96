package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for RongCloud's IM kit, a chat service that is not rebuilt here (no chat server).
 * connect answers from the token alone, on the main thread: a token of the form
 * {@code rc-<userId>-<random>} (what the stand-in backend's im/getToken gives) connects as that
 * user id; an empty or other token is incorrect. The user info provider, the message types and
 * their row providers are kept. startPrivateChat opens the stand-in's
 * conversation screen, StandInConversationActivity, on the messages kept for that chat.
 */
public class RongIM {

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	private static final RongIM instance = new RongIM();
	private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> templates = new HashMap<>();
	static UserInfoProvider userInfoProvider;

	/** Nothing to set up: there is no server to reach. */
	public static void init(Context context) {
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void registerMessageType(Class<? extends MessageContent> type) {
		RongIMClient.registerMessageType(type);
	}

	public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
		templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
	}

	/** The row provider registered for a content type, or null. */
	static IContainerItemProvider.MessageProvider<?> getTemplate(Class<?> type) {
		return templates.get(type);
	}

	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(() -> {
			int end = token == null ? -1 : token.lastIndexOf('-');
			if (end <= "rc-".length() || !token.startsWith("rc-") || end == token.length() - 1) {
				callback.onTokenIncorrect();
			} else {
				callback.onSuccess(token.substring("rc-".length(), end));
			}
		});
	}

	/**
	 * isCacheUserInfo is ignored in this stub; RongCloud caches the provider's answers when it is
	 * true.
	 */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
	}

	/**
	 * Ignored in this stub; RongCloud keeps this as the signed-in user's info.
	 */
	public void setCurrentUserInfo(UserInfo userInfo) {
	}

	public void setMessageAttachedUserInfo(boolean attached) {
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		if (title != null) {
			RongIMClient.getInstance().getConversation(targetId).setConversationTitle(title);
		}
		context.startActivity(new Intent(context, StandInConversationActivity.class)
				.putExtra(StandInConversationActivity.TARGET_ID, targetId));
	}
}
