package com.tencent.tauth;

/** Stand-in for QQ's answer listener: a JSON object on success, an error, or cancelled. */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError uiError);

	void onCancel();
}
