package raldadex.sleep.rainrelax

import com.google.android.gms.ads.FullScreenContentCallback

class AdContentCallback(
    private val activity: MainActivity
) : FullScreenContentCallback() {
    
    /**
     * Dismissal triggers nothing.
     */
    override fun onAdDismissedFullScreenContent() {
    }
    
    /**
     * Showing the ad clears the preloaded ad, then loads the next one.
     */
    override fun onAdShowedFullScreenContent() {
        activity.setPreloadedAd(null)
        loadInterstitial(activity)
    }
}
