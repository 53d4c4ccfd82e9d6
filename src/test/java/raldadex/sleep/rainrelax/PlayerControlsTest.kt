/*
 * Checks the player's timer, battery prompt, background playback, settings panel and back
 * handling. sounds() lists the main sound first and then each layer. Each entry is true only while
 * its MediaPlayer, read by reflection from SoundPlayer, is in the STARTED shadow state, and a null
 * mediaPlayer counts as not playing. openRainWithLayer builds the common two-sound scene, and
 * startTimer sets a one-minute countdown.
 */
package raldadex.sleep.rainrelax

import android.app.NotificationManager
import android.content.Context
import android.media.MediaPlayer
import android.os.PowerManager
import android.view.View
import android.widget.NumberPicker
import android.widget.Switch
import android.widget.TextView
import androidx.navigation.Navigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import utils.SoundPlayer

class PlayerControlsTest : AppTest() {

    /**
     * Looked up once and made accessible, then reused by playing and by the volume check.
     */
    private val mediaPlayer = SoundPlayer::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }

    private fun playing(p: SoundPlayer?): Boolean {
        val mp = mediaPlayer.get(p) as MediaPlayer? ?: return false
        return shadowOf(mp).state == ShadowMediaPlayer.State.STARTED
    }

    /** The main sound and each layer: true while it plays. */
    private fun sounds() = (listOf(player().player) + player().activePlayers!!).map { playing(it) }

    private fun shown(name: String) = view<View>(name).visibility == View.VISIBLE

    private fun text(name: String) = view<TextView>(name).text.toString()

    /** Opens Rain and adds the Window layer from the sound menu. */
    private fun openRainWithLayer() {
        openScene("Rain")
        tap("soundMenuButton")
        tile("soundList", "Window").findViewById<View>(R.id.img)!!.performClick()
        tap("soundMenuClose")
        assertEquals(listOf(true, true), sounds())
    }

    private fun startTimer() {
        // Zero hours and one minute give the sixty-second countdown shown as 00:01:00.
        view<NumberPicker>("hoursPicker").value = 0
        view<NumberPicker>("minutesPicker").value = 1
        tap("timerStartButton")
    }

    @Test
    fun timerPromptsOnceCountsDownCancelsAndStopsEverySound() {
        openRainWithLayer()
        tap("timerButton")
        // The first timer tap shows the battery prompt instead of the timer dialog. Dismissing it
        // stores opt as 1, so later taps go straight to the timer.
        assertTrue(shown("batteryDialog"))
        assertFalse(shown("timerDialog"))
        tap("batteryDialogDismiss")
        assertEquals(1f, activity.getFloatPref("opt"))
        assertFalse(shown("batteryDialog"))
        assertTrue(shown("timerDialog"))
        tap("timerDialogClose")
        tap("timerButton")
        assertFalse(shown("batteryDialog"))
        assertTrue(shown("timerDialog"))

        startTimer()
        assertEquals("00:01:00", text("timerText"))
        settle(1000)
        // One second of looper time moves the display down by one second.
        assertEquals("00:00:59", text("timerText"))
        // While counting, the timer button shows the running dialog; cancel stops the ticks.
        tap("timerButton")
        assertTrue(shown("timerRunningDialog"))
        assertFalse(shown("timerDialog"))
        tap("timerCancelButton")
        assertFalse(shown("timerRunningDialog"))
        // Cancel empties the text, and two more seconds leave it empty, so no tick is still
        // posted.
        assertEquals("", text("timerText"))
        settle(2000)
        assertEquals("", text("timerText"))
        assertEquals(listOf(true, true), sounds())

        tap("timerButton")
        assertTrue(shown("timerDialog"))
        startTimer()
        // 59 of the 60 seconds pass with sounds playing, so the stop comes only when the count
        // reaches zero.
        settle(59000)
        assertEquals("00:00:01", text("timerText"))
        assertEquals(listOf(true, true), sounds())
        settle(1000)
        assertEquals("", text("timerText"))
        assertEquals(listOf(false, false), sounds())
        // The pause flag was reset: play starts everything again.
        tap("playPauseButton")
        assertEquals(listOf(true, true), sounds())
    }

    @Test
    fun noBatteryPromptWhenIgnoringOptimisations() {
        openScene("Rain")
        val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        // With the app marked as ignoring battery optimisations, the prompt is skipped and opt
        // becomes -1, unlike the 1 stored after dismissing it.
        shadowOf(pm).setIgnoringBatteryOptimizations(activity.packageName, true)
        tap("timerButton")
        assertFalse(shown("batteryDialog"))
        assertTrue(shown("timerDialog"))
        assertEquals(-1f, activity.getFloatPref("opt"))
    }

    @Test
    fun backgroundPlayPostsNotificationWhoseActionPauses() {
        openScene("Rain")
        tap("settingsButton")
        assertTrue(shown("settingsOverlay"))
        // Background play is on by default, so stopping the activity keeps the main sound going.
        assertTrue(view<Switch>("backgroundSwitch").isChecked)
        controller.pause().stop()
        settle()
        assertEquals(listOf(true), sounds())
        val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification with id 201 carries a single action whose PendingIntent wraps the
        // STOP_ACTION broadcast. Sending that intent acts like pressing the action.
        val notification = shadowOf(nm).getNotification(201)
        assertEquals(1, notification.actions.size)
        val action = shadowOf(notification.actions[0].actionIntent).savedIntent
        assertEquals("STOP_ACTION", action.action)
        activity.sendBroadcast(action)
        settle()
        assertEquals(listOf(false), sounds())
        // The action toggles: a second one plays again.
        activity.sendBroadcast(action)
        settle()
        assertEquals(listOf(true), sounds())
        // Coming back removes the notification.
        controller.start().resume()
        settle()
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
    }

    @Test
    fun backgroundPlayOffPausesOnStopAndResumes() {
        openRainWithLayer()
        tap("settingsButton")
        tap("backgroundSwitch")
        // Turning the switch off stores segundoplano as 0. The stop then pauses both sounds and
        // posts no notification.
        assertEquals(0f, activity.getFloatPref("segundoplano"))
        controller.pause().stop()
        settle()
        assertEquals(listOf(false, false), sounds())
        val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(nm).allNotifications.isEmpty())
        controller.start().resume()
        settle()
        assertEquals(listOf(true, true), sounds())
        // Resuming restores the main sound's volume, 0.75 here.
        assertEquals(0.75f, shadowOf(mediaPlayer.get(player().player) as MediaPlayer).leftVolume)
        // Paused by the user, the player stays paused on coming back.
        tap("playPauseButton")
        controller.pause().stop()
        controller.start().resume()
        settle()
        assertEquals(listOf(false, false), sounds())
    }

    @Test
    fun settingsCloseIconClosesPanel() {
        openScene("Rain")
        tap("settingsButton")
        assertTrue(shown("settingsOverlay"))
        tap("settingsCloseIcon")
        assertFalse(shown("settingsOverlay"))
        assertTrue(shown("topPanel"))
    }

    @Test
    fun backClosesOpenSoundMenuThenLeavesPlayer() {
        openScene("Rain")
        val reproducer = player()
        tap("soundMenuButton")
        // While menuState is opened, back only closes the sound menu, sets it to closed and keeps
        // the same Reproducer. The next back returns to menuFragment.
        assertEquals("opened", MainActivity.menuState)
        assertTrue(shown("soundMenu"))
        activity.onBackPressed()
        settle()
        assertFalse(shown("soundMenu"))
        assertEquals("closed", MainActivity.menuState)
        assertSame(reproducer, player())
        activity.onBackPressed()
        settle()
        val nav = Navigation.findNavController(activity, R.id.nav_host_fragment)
        assertEquals(R.id.menuFragment, nav.currentDestination!!.id)
    }
}
