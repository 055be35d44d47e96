package com.show_pictures.base;

/**
 * The screen size in pixels, set by the screens right before they open the image viewer, which
 * sizes itself from it (0 = fill the window).
 */
public class Config {
	/**
	 * Both sizes must be above 0 for the viewer to use them; they stay set until a screen sets
	 * them again.
	 */
	public static int EXACT_SCREEN_WIDTH = 0;
	public static int EXACT_SCREEN_HEIGHT = 0;
}
