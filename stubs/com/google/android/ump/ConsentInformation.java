// Stand-in for the consent SDK's ConsentInformation: REQUIRED until a form is dismissed, then OBTAINED (remembered).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public enum ConsentStatus { UNKNOWN, NOT_REQUIRED, REQUIRED, OBTAINED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final SharedPreferences prefs;
    private boolean updated;

    ConsentInformation(Context context) {
        prefs = prefs(context);
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public ConsentStatus getConsentStatus() {
        if (prefs.getBoolean("obtained", false)) {
            return ConsentStatus.OBTAINED;
        }
        return updated ? ConsentStatus.REQUIRED : ConsentStatus.UNKNOWN;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        updated = true;
        // The real UMP SDK queries a server and may report NOT_REQUIRED or call the failure
        // listener; here the parameters are ignored and success is always posted.
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }

    public boolean isConsentFormAvailable() {
        return getConsentStatus() == ConsentStatus.REQUIRED;
    }

    public boolean canRequestAds() {
        ConsentStatus s = getConsentStatus();
        return s == ConsentStatus.OBTAINED || s == ConsentStatus.NOT_REQUIRED;
    }
}
