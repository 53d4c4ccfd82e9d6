/*
 * Checks the player's sound mixing. A scene has a looping main sound plus layers, which Reproducer
 * keeps in activeSoundIds and activePlayers at matching indexes. The badge counts layers, the
 * random button picks scenes, and the sound menu toggles layers up to five. media() reads
 * SoundPlayer's private mediaPlayer by reflection, and layer() finds a layer's player by the index
 * of its raw resource.
 */
package raldadex.sleep.rainrelax

import android.media.MediaPlayer
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.state.PlayerAdapter
import app.state.SoundAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import utils.SoundPlayer

class MixerTest : AppTest() {

    private fun media(p: SoundPlayer): MediaPlayer =
        SoundPlayer::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(p) as MediaPlayer

    /**
     * Relies on activeSoundIds and activePlayers keeping the same order. indexOf gives -1 for an
     * absent sound, and the lookup then throws.
     */
    private fun layer(res: Int): MediaPlayer = player().let { media(it.activePlayers!![it.activeSoundIds!!.indexOf(res)]) }

    private fun back() {
        activity.onBackPressed()
        settle()
    }

    private fun badge() = view<TextView>("activeCountText").text.toString()

    private fun pick(title: String) {
        tile("soundList", title).findViewById<View>(R.id.img).performClick()
        settle()
    }

    @Test
    fun sceneTileOpensPlayerWithItsLayer() {
        openScene("Storm")
        assertEquals(R.id.reproducer, Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination!!.id)
        assertEquals("Storm", view<TextView>("titleText").text)
        val main = media(player().player!!)
        assertEquals(R.raw.thunder, shadowOf(main).sourceResId)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(main).state)
        assertTrue(main.isLooping)
        assertEquals(listOf(R.raw.streetrain), player().activeSoundIds)
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(layer(R.raw.streetrain)).state)
        assertEquals(0.4f, shadowOf(layer(R.raw.streetrain)).leftVolume, 0.001f)
        assertEquals("1", badge())
        // Pause and play restart the layer at its own volume.
        tap("playPauseButton")
        tap("playPauseButton")
        assertEquals(0.4f, shadowOf(layer(R.raw.streetrain)).leftVolume, 0.001f)
        back()
        // Car's own main sound and layer replace Storm's, so no layer carries over.
        openScene("Car")
        assertEquals(R.raw.insidecar, shadowOf(media(player().player!!)).sourceResId)
        assertEquals(listOf(R.raw.car), player().activeSoundIds)
    }

    @Test
    fun randomButtonStartsWithCarThenNeverRepeats() {
        tap("sorpbutton")
        // On the first press the pick is insidecar, and firstenter becomes 1.
        assertEquals(R.raw.insidecar, SoundAdapter.getSelectedItem()!!.soundRes)
        assertEquals(1f, activity.getFloatPref("firstenter"))
        assertEquals(R.id.reproducer, Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination!!.id)
        var last = R.raw.insidecar
        repeat(8) {
            back()
            tap("sorpbutton")
            val now = SoundAdapter.getSelectedItem()!!.soundRes
            // Each of eight further presses must differ from the previous pick and be what the
            // main MediaPlayer plays.
            assertNotEquals(last, now)
            assertEquals(now, shadowOf(media(player().player!!)).sourceResId)
            last = now
        }
    }

    @Test
    fun soundMenuTogglesLayersUpToFiveAndSetsTheirVolume() {
        openScene("Storm")
        tap("soundMenuButton")
        pick("Rain")
        assertEquals(listOf(R.raw.streetrain, R.raw.rain), player().activeSoundIds)
        assertEquals("2", badge())
        // Picking an active layer again removes it.
        pick("Rain")
        assertEquals(listOf(R.raw.streetrain), player().activeSoundIds)
        assertEquals("1", badge())
        for (t in listOf("Rain", "Window", "Rain on leaves", "Cabin")) pick(t)
        assertEquals(5, player().activeSoundIds!!.size)
        assertEquals("5", badge())
        // With five layers active, a further pick is refused and only the limit message reacts.
        pick("Lake")
        assertEquals(View.VISIBLE, view<View>("messagePanel").visibility)
        assertEquals(activity.getString(R.string.limit), view<TextView>("messageText").text)
        assertEquals(5, player().activeSoundIds!!.size)
        assertFalse(R.raw.lake in player().activeSoundIds!!)
        // Progress 30 on the Window tile gives its layer 0.3. Rain, added from the menu, stays at
        // 0.7, so each slider acts only on its own layer.
        tile("soundList", "Window").findViewById<SeekBar>(R.id.progbar).progress = 30
        assertEquals(0.3f, shadowOf(layer(R.raw.rainwindow)).leftVolume, 0.001f)
        assertEquals(0.7f, shadowOf(layer(R.raw.rain)).leftVolume, 0.001f)
    }

    @Test
    fun tileRecycledForTheSceneSoundDoesNotToggle() {
        openScene("Storm")
        tap("soundMenuButton")
        val grid = view<RecyclerView>("soundList").getChildAt(0).findViewById<RecyclerView>(R.id.categoryItems)
        val adapter = grid.adapter as PlayerAdapter
        // Creating and binding a holder by hand reproduces a recycled view without scrolling.
        val holder = adapter.onCreateViewHolder(grid, 0)
        // Rain's holder bound again to Storm, the scene's own sound, which cannot be toggled.
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 5)
        holder.image.performClick()
        // Only streetrain remains, so the click neither added Rain from the first binding nor
        // toggled the scene's own sound.
        assertEquals(listOf(R.raw.streetrain), player().activeSoundIds)
    }
}
