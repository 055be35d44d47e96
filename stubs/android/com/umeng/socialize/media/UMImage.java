package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for Umeng share's image: the address of a shared picture, which nothing reads here. */
public class UMImage {

	public UMImage(Context context, String url) {
	}
}
