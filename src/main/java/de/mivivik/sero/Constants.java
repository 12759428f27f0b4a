package de.mivivik.sero;

/**
 * Fixed 1280x720 logical viewport used for layout and movement distances, plus a title string.
 */
public class Constants {
	public static final int VIEWPORT_WIDTH = 1280;
	public static final int VIEWPORT_HEIGHT = 720;
	public static final String TITLE = "ORES";

}
