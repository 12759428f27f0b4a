package de.mivivik.sero;

/**
 * Platform hook for sharing a highscore; AndroidFacebookHandler implements it.
 */
public interface FacebookHandler {
	public void postHighscore(int highscore);
}
