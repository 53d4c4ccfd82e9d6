/*
 * When the consent form fails to load, clears the activity's loading state and starts the consent
 * check again from the beginning.
 */
package raldadex.sleep.rainrelax

import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class ConsentFailureListener(
    private val activity: MainActivity
) : UserMessagingPlatform.OnConsentFormLoadFailureListener {
    
    override fun onConsentFormLoadFailure(formError: FormError) {
        activity.resetLoadingState()
        activity.checkConsentAndLoad()
    }
}
