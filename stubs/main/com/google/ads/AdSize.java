// Stand-in for the ad service's SDK (com.google.ads): an ad format's size in density-independent pixels.
package com.google.ads;

public class AdSize {
	public static final AdSize SMART_BANNER = new AdSize(320, 50);
	public static final AdSize IAB_MRECT = new AdSize(300, 250);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
