/*
 * Handles a loaded consent form. The form is stored on the activity, and the loading state is
 * cleared. A localized age question is shown only when consent is required and the user lacks
 * premium access. Answering yes shows the form and reruns the consent check after it closes.
 * Answering no marks the user as underage, hides the menu item and requests a consent update
 * tagged for under-age users. That update then hides the loading overlay and initializes ads
 * whether it succeeds or fails. In every other case the consent check is rerun at once.
 */
package raldadex.sleep.rainrelax

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import utils.ViewIds

class ConsentFlow(
    private val activity: MainActivity,
    private val lang: String?,
    private val item: MenuItem?
) : UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    
    companion object {
        private fun onAgeConfirmed(
            consentForm: ConsentForm,
            activity: MainActivity,
            dialog: DialogInterface,
            id: Int
        ) {
            // The lambda runs when the form is dismissed and ignores any form error it receives.
            // The dialog is closed right after the form is shown.
            consentForm.show(activity) {
                activity.checkConsentAndLoad()
            }
            dialog.dismiss()
        }

        private fun onAgeDeclined(
            activity: MainActivity,
            item: MenuItem?,
            dialog: DialogInterface,
            id: Int
        ) {
            // Stores 1 under "underage" through saveFloatPref, then hides the given menu item if
            // there is one.
            activity.saveFloatPref("underage", 1f)
            item?.isVisible = false
            // Tags this request as coming from a user under the age of consent.
            val params = ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(true)
                .build()
            setConsentInformation(activity, UserMessagingPlatform.getConsentInformation(activity))
            // The !! throws if getConsentInformation returns null, even right after it has been
            // stored.
            val consentInformation = getConsentInformation(activity)!!
            consentInformation.requestConsentInfoUpdate(activity, params, {
                onConsentInfoUpdated(activity)
            }, { formError ->
                onConsentError(activity, formError)
            })
            dialog.dismiss()
        }

        private fun onConsentInfoUpdated(activity: MainActivity) {
            // The overlay is found by ViewIds.loadingOverlay. Hiding it and starting ads are the
            // only follow-up steps after a successful update.
            activity.findViewById<RelativeLayout>(ViewIds.loadingOverlay).visibility = View.GONE
            initAds(activity)
        }

        private fun onConsentError(activity: MainActivity, formError: FormError) {
            activity.findViewById<RelativeLayout>(ViewIds.loadingOverlay).visibility = View.GONE
            // A failed update still hides the overlay and starts ads, and it adds a generic toast
            // without the error detail.
            initAds(activity)
            activity.showErrorToast("Error")
        }
    }

    override fun onConsentFormLoadSuccess(consentForm: ConsentForm) {
        setConsentForm(activity, consentForm)
        activity.resetLoadingState()
        // Requires that consent information was already stored for this activity; otherwise the !!
        // throws.
        val consentInformation = getConsentInformation(activity)!!
        // Premium users skip the dialog even when consent is required.
        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
            && !activity.hasPremiumAccess) {
            
            // A null language code or any code not listed here falls back to English text.
            val title = when (lang) {
                "es" -> "¿Tienes 16 años o más?"
                "pt" -> "Você tem 16 anos ou mais?"
                "de" -> "Bist du 16 Jahre alt oder älter?"
                "fr" -> "Avez-vous 16 ans ou plus?"
                "it" -> "Hai almeno 16 anni?"
                "pl" -> "Czy masz 16 lat lub więcej?"
                else -> "Are you 16 or older?"
            }
            
            val message = when (lang) {
                "es" -> "Para cumplir con el GDPR y otras leyes de privacidad, necesitamos confirmar si tienes al menos 16 años."
                "pt" -> "Para cumprir com o GDPR e outras leis de privacidade, precisamos confirmar se você tem pelo menos 16 anos."
                "de" -> "Um der DSGVO und anderen Datenschutzgesetzen zu entsprechen, müssen wir bestätigen, ob Sie mindestens 16 Jahre alt sind."
                "fr" -> "Pour se conformer au GDPR et à d'autres lois sur la vie privée, nous devons confirmer si vous avez au moins 16 ans."
                "it" -> "Per conformarci al GDPR e ad altre leggi sulla privacy, dobbiamo confermare se hai almeno 16 anni."
                "pl" -> "Aby być zgodnym z RODO i innymi przepisami o ochronie danych, musimy potwierdzić, czy masz co najmniej 16 lat."
                else -> "To comply with the GDPR and other privacy laws, we need to confirm if you are at least 16 years old."
            }
            
            val yesText = when (lang) {
                "es" -> "Sí"
                "pt" -> "Sim"
                "de" -> "Ja"
                "fr" -> "Oui"
                "it" -> "Sì"
                "pl" -> "Tak"
                else -> "Yes"
            }
            
            val noText = when (lang) {
                "es" -> "No"
                "pt" -> "Não"
                "de" -> "Nein"
                "fr" -> "Non"
                "it" -> "No"
                "pl" -> "Nie"
                else -> "No"
            }
            
            // Because the dialog cannot be cancelled, back presses and outside taps do not close
            // it. Only the two buttons can close it, and each one dismisses the dialog itself.
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(title)
            builder.setMessage(message)
                .setPositiveButton(yesText) { dialog, id ->
                    onAgeConfirmed(consentForm, activity, dialog, id)
                }
                .setNegativeButton(noText) { dialog, id ->
                    onAgeDeclined(activity, item, dialog, id)
                }
                .setCancelable(false)
                .show()
        } else {
            // When no age question is needed, the consent check is rerun directly.
            activity.checkConsentAndLoad()
        }
    }
}
