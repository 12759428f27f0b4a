package de.mivivik.sero;

/**
 * Platform-neutral ad control: game code shows, hides and sizes the banner and full ads and asks
 * whether each is ready.
 */
public interface AdsHandler {
	void showFullAd(boolean show);

	void showAds(boolean show);

	float getFullAdWidth();

	float getFullAdHeight();

	boolean isAdReady();

	boolean isFullAdReady();
}
