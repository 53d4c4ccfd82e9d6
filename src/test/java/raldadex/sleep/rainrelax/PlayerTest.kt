/*
 * Follows one scene through the player. The main sound loops at the saved music volume, and the
 * volume bar's progress divided by 100 is saved and applied. Play/pause releases and recreates the
 * MediaPlayer, and leaving stops the sound and clears the rain animation.
 */
package raldadex.sleep.rainrelax

import android.media.MediaPlayer
import android.widget.SeekBar
import app.weather.PrecipType
import com.github.matteobattilana.weather.WeatherView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer.State
import utils.SoundPlayer

class PlayerTest : AppTest() {

    /** The main sound's MediaPlayer: SoundPlayer keeps it private. */
    private fun sound(): MediaPlayer? = SoundPlayer::class.java.getDeclaredField("mediaPlayer")
        .apply { isAccessible = true }.get(player().player) as MediaPlayer?

    @Test
    fun sceneLoopsAtSavedVolumeUnderItsRain() {
        openScene("Forest")
        var mp = sound()!!
        assertTrue(mp.isLooping)
        assertEquals(State.STARTED, shadowOf(mp).state)
        assertEquals(0.75f, shadowOf(mp).leftVolume)
        val bar = view<SeekBar>("volumeSeekBar")
        assertEquals(75, bar.progress)
        // Progress 60 becomes 0.6, which is saved as music and applied at once.
        bar.progress = 60
        assertEquals(0.6f, activity.getFloatPref("music"))
        assertEquals(0.6f, shadowOf(mp).leftVolume)

        val weather = view<WeatherView>("weatherView")
        assertEquals(PrecipType.RAIN, weather.precipType)
        // These are Forest's rain settings. Rain later tilts the other way, with angle 15 against
        // -15.
        assertEquals(700, weather.speed)
        assertEquals(30f, weather.emissionRate)
        assertEquals(-15, weather.angle)
        assertNotNull(weather.confettiManager)

        tap("playPauseButton")
        // Pausing releases the player and clears the field rather than pausing it. Play then
        // builds a new one, which must pick up the 0.6 volume.
        assertNull(sound())
        assertEquals(State.END, shadowOf(mp).state)
        tap("playPauseButton")
        mp = sound()!!
        assertEquals(State.STARTED, shadowOf(mp).state)
        assertEquals(0.6f, shadowOf(mp).leftVolume)

        // Leaving the player stops the sound and clears the rain.
        activity.onBackPressed()
        settle()
        assertEquals(State.END, shadowOf(mp).state)
        assertEquals(PrecipType.CLEAR, weather.precipType)
        assertNull(weather.confettiManager)

        // A saved volume is used by the next scene.
        activity.saveFloatPref("music", 0.4f)
        openScene("Rain")
        // The progress is the saved 0.4 times 100.
        assertEquals(40, view<SeekBar>("volumeSeekBar").progress)
        assertEquals(0.4f, shadowOf(sound()!!).leftVolume)
        assertEquals(15, view<WeatherView>("weatherView").angle)
    }
}
