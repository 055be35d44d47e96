package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's web page: the address, title, description and thumbnail shared. The
 * share stand-in sends no page anywhere, so none of them is kept.
 */
public class UMWeb {

	public UMWeb(String url) {
	}

	public void setTitle(String title) {
	}

	public void setDescription(String description) {
	}

	public void setThumb(UMImage thumb) {
	}
}
