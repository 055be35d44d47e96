package com.umeng.socialize.media;

/** Stand-in for Umeng share's web page: the address, title, description and thumbnail shared. */
public class UMWeb {

	private final String url;
	private String title, description;
	private UMImage thumb;

	public UMWeb(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}
}
