/*
 * Shares a highscore through Android's send-intent chooser, where the user picks any app that
 * accepts plain text; no particular network is contacted here.
 */
package de.mivivik.sero;

import android.content.Intent;

public class AndroidFacebookHandler implements FacebookHandler {

	private final String TAG="FACEBOOK";
	
	@Override
	public void postHighscore(int highscore) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My new highscore in S E R O!");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, "I reached "+highscore+" points. Do you think you can beat that? http://play.google.com/store/apps/details?id=de.mivivik.sero");
		// Relies on the static MainActivity.context being set before this is called.
		MainActivity.context.startActivity(Intent.createChooser(sharingIntent, "Share Highscore"));
	}

}
