/*
 * The main screen creates the notification channel and the daily reminder alarm, then runs the
 * consent step before any ads load. onCreate posts the consent request. If a form is available,
 * ConsentFlow gets it along with the options-menu item; otherwise, or on failure,
 * checkConsentAndLoad hides the loading overlay and starts ads only when canRequestAds is true.
 * The top-level functions reach the activity's consent fields and load interstitials, skipping
 * both load and show whenever hasPremiumAccess is set. Preferences are floats in one private file,
 * with -1 meaning never saved.
 */
package raldadex.sleep.rainrelax

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.state.SoundAdapter
import app.weather.PrecipType
import com.github.matteobattilana.weather.WeatherView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import models.SoundCategory
import java.util.Calendar
import java.util.Locale

// Google's public sample interstitial unit id.
private const val INTERSTITIAL_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"

/**
 * Top-level accessors let code outside the class read and write the internal consent fields.
 * getConsentInformation returns null until onCreate has stored the platform's instance.
 */
fun setConsentInformation(activity: MainActivity, info: ConsentInformation?) {
    activity.consentInformation = info
}

fun getConsentInformation(activity: MainActivity): ConsentInformation? = activity.consentInformation

fun setConsentForm(activity: MainActivity, form: ConsentForm?) {
    activity.consentForm = form
}

/**
 * checkConsentAndLoad calls this once canRequestAds is true. The first interstitial load is
 * requested straight after initialisation.
 */
fun initAds(activity: MainActivity) {
    MobileAds.initialize(activity)
    loadInterstitial(activity)
}

// Also called once an ad has shown, to load the next interstitial.
fun loadInterstitial(activity: MainActivity) {
    if (!activity.hasPremiumAccess) {
        InterstitialAd.load(activity, INTERSTITIAL_UNIT_ID, AdRequest.Builder().build(), AdLoadCallback(activity))
    }
}

class MainActivity : AppCompatActivity() {

    /**
     * These fields live on the class, not the instance, so they survive activity recreation and
     * can be read by other classes. menuState decides what back does, and lastAction records the
     * latest screen event.
     */
    companion object {
        var sessionTag = ""
        var cachedItems: ArrayList<SoundCategory>? = null
        var lastAction = ""
        var menuState = ""
        var receiverRegistered = false
        var stopIntent: PendingIntent? = null
        var contentIntent: PendingIntent? = null
    }

    // Nothing in the app sets it: there is no purchase in the code.
    var hasPremiumAccess = false

    internal var consentInformation: ConsentInformation? = null
    internal var consentForm: ConsentForm? = null
    private var interstitialAd: InterstitialAd? = null
    private var menuItem: MenuItem? = null
    /**
     * Bound to the main looper, so hideMessagePanel touches the view on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val hideMessagePanel = Runnable { findViewById<View>(R.id.messagePanel).visibility = View.GONE }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not add a second one, so running this on every onCreate is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "raldadex.sleep.rainrelax", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH
            )
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
        scheduleDailyReminder()
        // The overlay stays up until checkConsentAndLoad or resetLoadingState hides it.
        findViewById<View>(R.id.loadingOverlay).visibility = View.VISIBLE
        setConsentInformation(this, UserMessagingPlatform.getConsentInformation(this))
        // getFloatPref gives -1 for a key never saved, so only a stored 1 marks the request as
        // under the age of consent.
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(getFloatPref("underage") == 1f)
            .build()
        // Posted to the window so that the options menu (queued there earlier by the action bar)
        // exists before ConsentFlow is given its item.
        window.decorView.post {
            // The !! relies on setConsentInformation having run earlier in onCreate. The failure
            // callback also goes to checkConsentAndLoad, so the overlay is hidden and ads still
            // start if consent already given allows them.
            getConsentInformation(this)!!.requestConsentInfoUpdate(this, params, {
                if (getConsentInformation(this)!!.isConsentFormAvailable) {
                    UserMessagingPlatform.loadConsentForm(
                        this, ConsentFlow(this, Locale.getDefault().language, menuItem), ConsentFailureListener(this)
                    )
                } else {
                    checkConsentAndLoad()
                }
            }, {
                checkConsentAndLoad()
            })
        }
    }

    // The first alarm is at the next 19:45; Broadcast re-registers the same PendingIntent.
    private fun scheduleDailyReminder() {
        // Example: at 20:10 today's 19:45 has passed, so one day is added; at 19:00 the first
        // alarm is today. Exactly 19:45:00.000 counts as passed because of the <=.
        val time = Calendar.getInstance()
        time.set(Calendar.HOUR_OF_DAY, 19)
        time.set(Calendar.MINUTE, 45)
        time.set(Calendar.SECOND, 0)
        time.set(Calendar.MILLISECOND, 0)
        if (time.timeInMillis <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_MONTH, 1)
        }
        // The same request code and the same target component give an equal PendingIntent each
        // time, so AlarmManager replaces the earlier alarm instead of adding one. RTC does not
        // wake the device, and the inexact repeat lets the system shift delivery.
        val intent = PendingIntent.getBroadcast(
            this, 0, Intent(this, Broadcast::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        (getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            .setInexactRepeating(AlarmManager.RTC, time.timeInMillis, AlarmManager.INTERVAL_DAY, intent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The item is added without an id, so onOptionsItemSelected recognises it by reference.
        menuItem = menu.add(R.string.main_privacy_options)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item == menuItem) {
            // Nothing is shown until a consent form has been stored.
            consentForm?.show(this) { }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // While the menu is open, back runs Reproducer's close-menu function instead of leaving
        // the screen.
        if (menuState == "opened") {
            Reproducer.getOnCloseMenu()()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * SharedPreferences.getFloat throws ClassCastException if the key holds a non-float value.
     */
    fun getFloatPref(key: String): Float =
        getSharedPreferences("PREFERENCE_NAME", Context.MODE_PRIVATE).getFloat(key, -1f)

    fun saveFloatPref(key: String, value: Float) {
        // apply writes to disk in the background, but the new value is visible to getFloatPref at
        // once.
        getSharedPreferences("PREFERENCE_NAME", Context.MODE_PRIVATE).edit().putFloat(key, value).apply()
    }

    // Consent is settled: no form is loaded from here.
    fun checkConsentAndLoad() {
        findViewById<View>(R.id.loadingOverlay).visibility = View.GONE
        if (getConsentInformation(this)?.canRequestAds() == true) {
            initAds(this)
        }
    }

    // The consent form load has ended.
    fun resetLoadingState() {
        findViewById<View>(R.id.loadingOverlay).visibility = View.GONE
    }

    fun showErrorToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun showMessagePanel(message: String) {
        findViewById<TextView>(R.id.messageText).text = message
        findViewById<View>(R.id.messagePanel).visibility = View.VISIBLE
        handler.removeCallbacks(hideMessagePanel)
        // Removing before posting restarts the three-second timer. Two messages one second apart
        // keep the panel up until three seconds after the second.
        handler.postDelayed(hideMessagePanel, 3000)
    }

    // Returns false so the view's click listener still runs.
    fun addAnimToBtn(view: View) {
        view.setOnTouchListener { v, event ->
            when (event.action) {
                // UP and CANCEL both restore full size, so a gesture taken over by a parent does
                // not leave the view shrunk.
                MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                    v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
            }
            false
        }
    }

    fun getLocalizedAppList(): String? = getString(R.string.main_local_apps)

    fun pickDailyAffirmation(): String {
        val affirmations = resources.getStringArray(R.array.main_affirmations)
        // DAY_OF_YEAR starts at 1. With 10 affirmations, day 45 gives 45 % 10 = 5, and the same
        // text is shown all day.
        return affirmations[Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % affirmations.size]
    }

    fun getDailyAffirmationText(): String = getString(R.string.main_affirmation_heading)

    fun launchAppOrLink(packageName: String, link: String) {
        val launch = packageManager.getLaunchIntentForPackage(packageName)
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // entry; the link is then opened with ACTION_VIEW.
        startActivity(launch ?: Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    fun setPreloadedAd(ad: InterstitialAd?) {
        interstitialAd = ad
    }

    fun showInterstitialIfDue() {
        val ad = interstitialAd
        if (!hasPremiumAccess && ad != null) {
            // The callback is attached before show so the ad's full-screen events reach
            // AdContentCallback.
            ad.fullScreenContentCallback = AdContentCallback(this)
            ad.show(this)
        }
    }

    // Counts the player's closings; the third one asks once to rate the app.
    fun setupRatingPrompt() {
        // Never saved: max(-1, 0) + 1 = 1. The saved counts go 1, 2, 3, and only the exact value 3
        // opens the dialog, so a fourth closing (4) never asks again.
        val closings = maxOf(getFloatPref("closings"), 0f) + 1f
        saveFloatPref("closings", closings)
        if (closings == 3f) {
            AlertDialog.Builder(this)
                .setTitle(R.string.main_rate_title)
                .setMessage(R.string.main_rate_message)
                .setPositiveButton(R.string.main_rate_now) { _, _ -> openStorePage() }
                .setNegativeButton(R.string.main_rate_later, null)
                .show()
        }
    }

    private fun openStorePage() {
        try {
            // The market scheme needs a store app. Without one, ActivityNotFoundException sends
            // the same package id to the web page instead.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }

    /**
     * The player fragment is searched among the nav host's children. The result is null when no
     * Reproducer is attached there, and the callers below then do nothing.
     */
    private fun reproducer(): Reproducer? =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            ?.childFragmentManager?.fragments?.filterIsInstance<Reproducer>()?.firstOrNull()

    fun stopAudio() {
        val fragment = reproducer() ?: return
        fragment.player?.stop()
        // Layer players are stopped along with the main one.
        fragment.activePlayers?.forEach { it.stop() }
    }

    fun setPlayerVolume(v: Float) {
        reproducer()?.player?.setVolume(v)
    }

    // The player screen has stopped: recorded like MenuFragment records "menu".
    fun onPlayerStopped() {
        lastAction = "stopped"
    }

    fun showSnowfall() {
        // The snow only starts when the selected item's type is "snow"; with no selection nothing
        // changes.
        if (SoundAdapter.getSelectedItem()?.type == "snow") {
            findViewById<WeatherView>(R.id.snowView).setWeatherData(PrecipType.SNOW)
        }
    }

    fun hideSnowfall() {
        findViewById<WeatherView>(R.id.snowView).setWeatherData(PrecipType.CLEAR)
    }

    fun isIgnoringBatteryOptimizations(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                .isIgnoringBatteryOptimizations(context.packageName)
        } else {
            // Battery optimisation does not exist before API 23, so the app counts as exempt.
            true
        }
}
