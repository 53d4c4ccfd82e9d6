package raldadex.sleep.rainrelax

import e4.FormError
import e4.UserMessagingPlatform

class ConsentFailureListener(
    private val activity: MainActivity
) : UserMessagingPlatform.OnConsentFormLoadFailureListener {
    
    /**
     * A failed form load still resets the loading state and goes on loading.
     */
    override fun onConsentFormLoadFailure(formError: FormError) {
        activity.resetLoadingState()
        activity.checkConsentAndLoad()
    }
}
