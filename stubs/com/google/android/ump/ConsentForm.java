// Stand-in for the consent SDK's ConsentForm: a plain dialog whose button stores consent as OBTAINED.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public void show(Activity activity, OnConsentFormDismissedListener dismissed) {
        new AlertDialog.Builder(activity)
            .setTitle("Privacy and ads")
            .setMessage("This app and its partners use data to show ads. Press Consent to agree.")
            .setCancelable(false)
            .setPositiveButton("Consent", (dialog, which) -> {
                ConsentInformation.prefs(activity).edit().putBoolean("obtained", true).apply();
                dismissed.onConsentFormDismissed(null);
            })
            .show();
    }
}
