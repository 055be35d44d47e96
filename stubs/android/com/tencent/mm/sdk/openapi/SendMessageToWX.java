package com.tencent.mm.sdk.openapi;

/** Stand-in for WeChat's share request and its answer; the Umeng share stand-in sends it. */
public class SendMessageToWX {

	public static class Req extends BaseReq {
		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
		}
	}

	public static class Resp extends BaseResp {
		@Override
		public int getType() {
			return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
		}
	}
}
