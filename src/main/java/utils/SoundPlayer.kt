package utils

import android.content.Context
import android.media.MediaPlayer

// Plays one raw sound in a loop; a new playSound replaces the previous one.
class SoundPlayer {
    private var mediaPlayer: MediaPlayer? = null

    fun playSound(context: Context, rawRes: Int, volume: Float) {
        stop()
        // create returns null when the resource cannot be prepared. Then nothing plays and the
        // field stays null.
        mediaPlayer = MediaPlayer.create(context, rawRes)?.apply {
            isLooping = true
            setVolume(volume, volume)
            start()
        }
    }

    /**
     * A released player cannot be reused, so the field is cleared.
     */
    fun stop() {
        mediaPlayer?.apply {
            stop()
            release()
        }
        mediaPlayer = null
    }

    fun setVolume(volume: Float) {
        mediaPlayer?.setVolume(volume, volume)
    }
}
