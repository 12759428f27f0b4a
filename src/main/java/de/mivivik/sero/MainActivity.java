/*
 * Starts the game on Android in a landscape, full-screen activity that keeps the screen on. The
 * libGDX view and two ad views, a banner and a medium rectangle, share one RelativeLayout, and
 * both ad views start hidden. Listeners on each ad view report load success or failure to the
 * AndroidAdsHandler that the game receives, which is how game code learns whether an ad is ready.
 */
package de.mivivik.sero;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class MainActivity extends AndroidApplication {     
    protected AdView adView;                                     
    protected AdView fullAdView;
    private final String ADCODE = "YOUR_AD_UNIT_ID";
    private final String FULLADCODE = "YOUR_AD_UNIT_ID";                     
    /**
     * Set to this activity in onCreate so other code can reach an Android context statically; null
     * before then.
     */
    public static Context context;
    
    @Override                                                              
    public void onCreate(Bundle savedInstanceState) {                      
            super.onCreate(savedInstanceState);                              
            context = this;
            AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
            // Selects OpenGL ES 1.x, matching the GL10 calls in the game's screens.
            cfg.useGL20 = false;
            
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            
            @SuppressWarnings("deprecation")
			RelativeLayout layout = new RelativeLayout(this);                            
            
            // Android accepts window features only before content is set, so this must stay ahead
            // of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);                          
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 

            
            // Create the adView    
            adView = new AdView(this, AdSize.SMART_BANNER, ADCODE);
            fullAdView = new AdView(this, AdSize.IAB_MRECT, FULLADCODE);
            
            // The game gets ad access only through this handler, which holds both views.
            AndroidAdsHandler adsHandler = new AndroidAdsHandler(adView, fullAdView);

            
            AdRequest adRequest = new AdRequest();
            AdRequest fullAdRequest = new AdRequest();
           
            
            // Builds the game's rendering view without making it the whole content, so it can sit
            // in the layout beside the ads.
            View gameView = initializeForView(new SeroGame(adsHandler,new AndroidFacebookHandler()), cfg);
            
            // Initiate a generic request.
            adView.loadAd(adRequest);
            fullAdView.loadAd(fullAdRequest);
            
            fullAdView.setAdListener(new AdListener() {
				
				@Override
				public void onReceiveAd(Ad ad) {
					// Only the ready flag changes here; nothing in these listeners makes a view
					// visible.
					adsHandler.setFullAdReady(true);
				}
				
				@Override
				public void onPresentScreen(Ad ad) {
					
				}
				
				@Override
				public void onLeaveApplication(Ad ad) {
					
				}
				
				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
					adsHandler.setFullAdReady(false);
					
				}
				
				@Override
				public void onDismissScreen(Ad ad) {
					
				}
			});
            
            adView.setAdListener(new AdListener() {
				
				@Override
				public void onReceiveAd(Ad ad) {
					adsHandler.setAdReady(true);
					
				}
				
				@Override
				public void onPresentScreen(Ad ad) {					
				}
				
				@Override
				public void onLeaveApplication(Ad ad) {
					
				}
				
				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
					adsHandler.setAdReady(false);
				}
				
				@Override
				public void onDismissScreen(Ad ad) {
				}
			});
            
            // Add the libgdx view
            layout.addView(gameView);
            
            // Add the AdMob view
            RelativeLayout.LayoutParams adParams = 
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams fullAdParams = 
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Banner in the bottom-left corner; the rectangle centered over the game.
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            fullAdParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            
            layout.addView(adView, adParams);
            layout.addView(fullAdView,fullAdParams);
            // Both start hidden; only visibility changes made elsewhere show them.
            fullAdView.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
 
            // Hook it all up
            setContentView(layout);
    }
 
    
}
