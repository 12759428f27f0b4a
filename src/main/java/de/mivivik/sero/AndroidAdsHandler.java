/*
 * Drives two Android ad views, a banner and a full-size one, by posting message codes to a Handler
 * instead of touching the views directly. The visibility changes therefore run on the thread whose
 * Looper the Handler was bound to. Readiness flags are written through the setters and read back
 * through the AdsHandler interface.
 */
package de.mivivik.sero;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AndroidAdsHandler implements AdsHandler {
	
	protected int adHeight=5;
	private final int SHOW_ADS=1;
    private final int HIDE_ADS=0;
    private final int SHOW_FULLADS=3;
    private final int HIDE_FULLADS=4;
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so it
     * must be built on the UI thread for the view calls in handleMessage to be allowed.
     */
    protected Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case SHOW_ADS:
                {
                	adView.setVisibility(View.VISIBLE);
                    break;
                }
            case HIDE_ADS:
                {
                	// GONE, unlike INVISIBLE, also gives up the view's layout space.
                	adView.setVisibility(View.GONE);
                    break;
                }
            case SHOW_FULLADS:
            {
            	fullAdView.setVisibility(View.VISIBLE);
                break;
            }
            case HIDE_FULLADS:
            {
            	fullAdView.setVisibility(View.GONE);
                break;
            }
            }
        }
    };

	protected AdView adView;
	protected AdView fullAdView;
	private boolean adReady;
	private boolean fullAdReady;

	public AndroidAdsHandler(AdView adView, AdView fullAdView) {
		this.adView = adView;
		this.fullAdView = fullAdView;
	}

	@Override
	public void showFullAd(boolean show) {
		// Only queues a message; the view changes later, when the handler's thread processes it.
		handler.sendEmptyMessage(show ? SHOW_FULLADS : HIDE_FULLADS);
	}

	@Override
	public void showAds(boolean show) {
		handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
	}

	@Override
	public float getFullAdWidth() {
		// The full ad size reports the fixed IAB medium-rectangle dimensions rather than measuring
		// fullAdView.
		return AdSize.IAB_MRECT.getWidth();
	}

	@Override 
	public float getFullAdHeight() {
		return AdSize.IAB_MRECT.getHeight();
	}

	public boolean isAdReady() {
		return adReady;
	}

	public boolean isFullAdReady() {
		return fullAdReady;
	}

	public void setAdReady(boolean ready) {
		this.adReady = ready;
	}

	public void setFullAdReady(boolean ready) {
		this.fullAdReady = ready;
	}

}
