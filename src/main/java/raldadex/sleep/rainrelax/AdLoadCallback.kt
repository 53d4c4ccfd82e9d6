/*
 * Passes the outcome of an interstitial load to the activity. A loaded ad is stored as the
 * preloaded ad, and a failure stores null, so the activity holds no ad after a failed load.
 */
package raldadex.sleep.rainrelax

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class AdLoadCallback(
    private val activity: MainActivity
) : InterstitialAdLoadCallback() {
    
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        activity.setPreloadedAd(interstitialAd)
    }
    
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        activity.setPreloadedAd(null)
    }
}
