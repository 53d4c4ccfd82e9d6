/*
 * Checks what leaving the player does. After consent, the loaded interstitial gets an
 * AdContentCallback and a new ad replaces it, each sound is released and the snow is cleared. With
 * no ad, the third exit brings a rating prompt. ad() and media() read private fields by
 * reflection, and yes() and back() let the looper settle afterwards.
 */
package raldadex.sleep.rainrelax

import android.app.AlertDialog
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import app.weather.PrecipType
import com.github.matteobattilana.weather.WeatherView
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import utils.SoundPlayer

class AdsTest : AppTest() {

    fun ad() = MainActivity::class.java.getDeclaredField("interstitialAd")
        .apply { isAccessible = true }.get(activity) as InterstitialAd?

    fun media(p: SoundPlayer) = SoundPlayer::class.java.getDeclaredField("mediaPlayer")
        .apply { isAccessible = true }.get(p) as MediaPlayer

    fun yes() {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
    }

    fun back() {
        activity.onBackPressed()
        settle()
    }

    @Test
    fun leavingPlayerShowsAdStopsSoundsAndClearsSnow() {
        // Answers the startup prompt with yes; both answers are needed before an ad is loaded.
        yes()
        yes() // the consent form's button
        val first = ad()!!
        openScene("Storm")
        val sounds = (player().activePlayers!! + player().player!!).map { media(it) }
        // Storm has one layer besides its main sound.
        assertEquals(2, sounds.size)
        view<WeatherView>("snowView").setWeatherData(PrecipType.SNOW)
        back()
        assertTrue(first.fullScreenContentCallback is AdContentCallback)
        val next = ad()
        assertNotNull(next)
        assertNotSame(first, next)
        // END is the state after release, so each sound was released, not merely paused.
        sounds.forEach { assertEquals(ShadowMediaPlayer.State.END, shadowOf(it).state) }
        assertEquals(PrecipType.CLEAR, view<WeatherView>("snowView").precipType)
        // A premium user sees no ad.
        activity.hasPremiumAccess = true
        openScene("Rain")
        back()
        // With premium access no callback is attached and the stored ad is not replaced.
        assertNull(next!!.fullScreenContentCallback)
        assertSame(next, ad())
    }

    @Test
    fun ratingPromptAtThirdClosingOnlyWithoutAd() {
        val dialogs = mutableListOf<android.app.Dialog?>()
        repeat(4) {
            openScene("Rain")
            back()
            dialogs += ShadowAlertDialog.getLatestDialog()
        }
        // The startup prompts were never answered here, so no ad exists.
        assertNull(ad())
        // The second exit leaves the same latest dialog as the first. The third opens the rating
        // prompt, and the fourth opens nothing new.
        assertSame(dialogs[0], dialogs[1])
        val rate = dialogs[2] as AlertDialog
        assertNotSame(dialogs[1], rate)
        assertSame(rate, dialogs[3])
        assertEquals(activity.getString(R.string.main_rate_title), shadowOf(rate).title)
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        // Rating starts an ACTION_VIEW intent to the app's own store listing.
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=raldadex.sleep.rainrelax"), store.data)
    }
}
