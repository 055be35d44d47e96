package com.yanzhenjie.permission;

/** Stand-in for AndPermission's Action: what runs with the granted or the denied permissions. */
public interface Action<T> {

	void onAction(T data);
}
