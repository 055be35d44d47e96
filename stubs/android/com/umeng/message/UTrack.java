package com.umeng.message;

/** Stand-in for Umeng's UTrack: only the callback that alias calls answer through. */
public class UTrack {

	public interface ICallBack {
		void onMessage(boolean isSuccess, String message);
	}
}
