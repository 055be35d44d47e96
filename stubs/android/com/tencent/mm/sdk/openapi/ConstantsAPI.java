package com.tencent.mm.sdk.openapi;

/** Stand-in for WeChat's command kinds: sign-in and sending a message (a share). */
public interface ConstantsAPI {
	int COMMAND_SENDAUTH = 1;
	int COMMAND_SENDMESSAGE_TO_WX = 2;
}
