/*
 * Plays a chosen ambient track together with any number of layered sounds, and drives the player
 * screen around it: a sound menu, a sleep timer, a settings panel and a media notification for
 * background play. The main track comes from SoundAdapter.companion.selected and runs in player.
 * Each layered sound gets its own SoundPlayer in activePlayers, at the same index as its id in
 * activeSoundIds, and its volume is remembered in volumeEntries. Play, pause, restart and
 * timer-end logic are lambdas that onViewCreated stores in the companion object, so StopReceiver,
 * reacting to the notification's action, reaches the fragment through them. The lists and
 * callbacks are created in onViewCreated, so most methods depend on it having run first.
 */
package raldadex.sleep.rainrelax

import adapters.CategoryAdapter
import app.state.SoundAdapter
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.weather.PrecipType
import com.github.matteobattilana.weather.WeatherView
import models.SoundCategory
import models.SoundItem
import utils.SoundPlayer
import utils.ViewIds
import utils.load

class Reproducer : Fragment() {

    /**
     * Receives the broadcast sent by the notification's pause/play action.
     * startNotificationService registers it once, on the application context, and it reaches the
     * player only through the companion lambdas, which belong to the fragment that most recently
     * ran onViewCreated.
     */
    class StopReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {

            Log.e("action", intent.action!!)
            if (intent.action != null) {
                // Only STOP_ACTION changes playback; the other two listed actions just show a
                // short toast, and any other action falls through and does nothing.
                when (intent.action) {
                    "STOP_ACTION" -> {
                        // Toggles play or pause, then runs onRestart so the sounds follow the new
                        // isPaused state.
                        Reproducer.getOnPlayPause()()
                        Reproducer.getOnRestart()()
                    }

                    "RESUME_ACTION" -> Toast.makeText(context, "resume", Toast.LENGTH_SHORT).show()
                    "CANCEL_ACTION" -> Toast.makeText(context, "cancel", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    /**
     * Set by onStop and cleared at the end of onViewCreated; onResume reads it to tell a return
     * from the background apart from the first start.
     */
    private var stopped = false

    /**
     * Main-thread handler that runs the sleep timer's once-a-second ticks. A pending message on it
     * is how showTimerDialog and the timer button detect a running timer, and removing its
     * callbacks cancels the countdown.
     */
    private var handler = Handler(Looper.getMainLooper())
    lateinit var runnable: Runnable

    /**
     * Plays the selected main track; it is created in onViewCreated and stays null before that.
     */
    var player: SoundPlayer? = null
        private set
    private var adapter: CategoryAdapter? = null
    private var categories: ArrayList<SoundCategory>? = null
    /**
     * Ids of the layered sounds in the order they were turned on; index i here matches the
     * SoundPlayer at index i in activePlayers, and restartActivePlayers relies on that pairing.
     */
    var activeSoundIds: ArrayList<Int>? = null
        private set
    /**
     * One SoundPlayer per entry of activeSoundIds, kept in step with it by soundVolumeCallback.
     */
    var activePlayers: ArrayList<SoundPlayer>? = null
        private set
    /**
     * Last volume, as a fraction, chosen for each layered sound; entries are not removed when a
     * sound is turned off, and getSoundVolume reads them when layers restart.
     */
    private var volumeEntries: ArrayList<VolumeEntry>? = null

    /**
     * True from the end of onViewCreated until onDestroyView; onStop posts the media notification
     * only while it is true.
     */
    private var playerActive = false


    // Toggles a sound on or off when it is picked in the sound menu
    private val soundVolumeCallback: (Int, Int, Float) -> Unit = { _, soundId, volume ->

        if (soundId in activeSoundIds!!) {

            // Removing a sound stops its player, then removes the player at the id's index before
            // removing the id itself, because after the id is gone indexOf would return -1 and the
            // two lists would fall out of step.
            activeCount--
            activePlayers!![activeSoundIds!!.indexOf(soundId)].stop()


            activePlayers!!.removeAt(activeSoundIds!!.indexOf(soundId))
            activeSoundIds!!.remove(soundId)
        } else {
            // Adding a sound appends the id and a new player at the end of both lists, keeping
            // their indices equal. For example, picking a sound at volume 0.7 with nothing active
            // makes activeCount 1, starts it, stores 70 percent as 0.7, and shows "1" in the
            // counter.
            activeCount++
            activeSoundIds!!.add(soundId)

            val soundPlayer = SoundPlayer()
            activePlayers!!.add(soundPlayer)
            soundPlayer.playSound(requireContext(), soundId, volume)
            // Stored so that restartActivePlayers plays the sound again at this volume.
            updateSoundVolume(soundId, Math.round(volume * 100))

        }
        if (activeCount >= 1) {
            (findViewById(ViewIds.activeCountText) as TextView).visibility = View.VISIBLE
            (findViewById(ViewIds.activeCountText) as TextView).text = "$activeCount"
        } else {
            (findViewById(ViewIds.activeCountText) as TextView).visibility = View.INVISIBLE

        }
    }

    /**
     * Turns a sound on as if it were picked in the menu, then marks the matching item in each
     * category as selected with that volume. The break leaves only the inner loop, so an id listed
     * in two categories is marked in both. Because the callback toggles, calling this for a sound
     * that is already active stops it instead.
     */
    private fun applySoundVolume(soundId: Int, volume: Float) {
        soundVolumeCallback.invoke(0, soundId, volume)
        for (i in 0 until categories!!.size) {
            val items = categories!![i].items!!
            for (j in 0 until items.size) {
                if (items[j].soundRes == soundId) {
                    items[j].isSelected = true
                    items[j].volume = volume
                    break
                }
            }
        }
    }


    /**
     * Whether the control panels are currently shown; flipped by taps on the player root.
     */
    private var panelShown = true
    /**
     * Volume of the main track, loaded from the "music" preference in onViewCreated and then set
     * to seek bar progress divided by 100.
     */
    var musicVolume = 1f
    /**
     * Mirrors the "segundoplano" preference; when false, onStop silences everything and onResume
     * starts it again.
     */
    private var backgroundPlayEnabled = true

    /**
     * Views looked up once by id and reused. Entries point into the current view hierarchy, and
     * clearViewCache drops them when that hierarchy is destroyed.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Answers from the cache first, otherwise searches the fragment's view and caches a hit; a
     * miss, or a call while there is no view, returns null and caches nothing.
     */
    fun findViewById(id: Int): View? = viewCache[id] ?: (view?.findViewById<View>(id)?.also { viewCache[id] = it })

    /**
     * Must run when the view is destroyed, or later lookups would return views from the old
     * hierarchy.
     */
    fun clearViewCache() = viewCache.clear()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_player, container, false)

    /**
     * Tears down playback and the screen in order. The activity hooks run first. The timer is
     * cancelled so no tick fires later, and the timer-end callback silences the tracks. The
     * notification is removed, and the view cache is emptied last because every step before it
     * still looks views up.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        (activity as MainActivity).setupRatingPrompt()
        (activity as MainActivity).showInterstitialIfDue()
        (activity as MainActivity).stopAudio()
        (activity as MainActivity).hideSnowfall()
        handler.removeCallbacksAndMessages(null)
        // Stops the main and layered sounds and resets isPaused to true through the companion
        // callback set in onViewCreated.
        onTimerFinished()

        // Cancels every notification posted through the shared manager, including the media
        // notification; the call is skipped if no notification was ever posted.
        notificationManager?.cancelAll()

        playerActive = false
        pauseActivePlayers()

        clearViewCache()
    }


    /**
     * Each time the screen returns, this restarts the rain animation with the selected item's
     * speed, emission rate and angle, then decides whether playback needs to resume.
     */
    override fun onResume() {
        super.onResume()
        (findViewById(ViewIds.weatherView) as WeatherView).setWeatherData(PrecipType.RAIN)
        (findViewById(ViewIds.weatherView) as WeatherView).speed = SoundAdapter.companion.selected!!.speed
        (findViewById(ViewIds.weatherView) as WeatherView).emissionRate = SoundAdapter.companion.selected!!.emissionRate
        (findViewById(ViewIds.weatherView) as WeatherView).angle = SoundAdapter.companion.selected!!.angle
        (findViewById(ViewIds.weatherView) as WeatherView).scaleFactor = 3f
        // When background play is off, onStop stopped everything, so playback is restarted here;
        // the main sound and the layers only resume if the player was not paused by the user.
        if (stopped && !backgroundPlayEnabled) {
            if (!isPaused) {
                player!!.playSound(requireContext(), SoundAdapter.companion.selected!!.soundRes, musicVolume)
                restartActivePlayers()
            }
        } else {

            // With background play on, the sound kept running while away, so only the media
            // notification posted by onStop is cleared.
            if (stopped) {
                notificationManager?.cancelAll()
            }
        }


    }

    /**
     * Runs when the screen leaves the foreground and stops the rain animation. With background
     * play off it stops all sound. With background play on, and while the player is active, it
     * shows the media notification so playback can be controlled from outside.
     */
    override fun onStop() {

        super.onStop()
        (findViewById(ViewIds.weatherView) as WeatherView).setWeatherData(PrecipType.CLEAR)
        stopped = true
        if (!backgroundPlayEnabled) {
            // Stopping here leaves isPaused unchanged, so onResume can still tell whether the user
            // had paused before leaving.
            player!!.stop()
            (activity as MainActivity).setPlayerVolume(0f)
            pauseActivePlayers()

        } else {
            if (playerActive) {
                showMediaNotification()
            }
        }
        (activity as MainActivity).onPlayerStopped()
    }

    /**
     * Builds the whole player screen. Order matters: volumeEntries, activeSoundIds and
     * activePlayers must exist before buildSoundLibrary, because restoring the menu's sounds goes
     * through soundVolumeCallback. The companion callbacks are replaced here so that the
     * notification and timer act on this instance.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        player = SoundPlayer()
        (findViewById(ViewIds.soundList) as RecyclerView).layoutManager = LinearLayoutManager(context)
        (findViewById(ViewIds.soundList) as RecyclerView).itemAnimator = null
        // The selected item's image is decoded and passed through load before it becomes the
        // background.
        val compressed = load(requireContext(), BitmapFactory.decodeResource(resources, SoundAdapter.companion.selected!!.imageRes))
        (findViewById(ViewIds.backgroundImage) as ImageView).setImageDrawable(BitmapDrawable(resources, compressed))
        // The shared counter starts at zero for each new screen; restored sounds then raise it.
        activeCount = 0
        volumeEntries = ArrayList()
        // Takes a volume in percent for a sound that must already be active. For example, 50 sets
        // that layer's player to 0.5 and stores 0.5 for later restarts.
        volumeListener = { soundId, volume ->
            activePlayers!![activeSoundIds!!.indexOf(soundId)].setVolume(volume / 100f)
            updateSoundVolume(soundId, volume)
        }
        // Without credit text the credit container is removed from layout; the panel toggle below
        // uses the same check to keep it hidden.
        if (SoundAdapter.companion.selected!!.credit != "") {
            (findViewById(ViewIds.creditText) as TextView).text = SoundAdapter.companion.selected!!.credit
        } else {
            (findViewById(ViewIds.creditContainer) as RelativeLayout).visibility = View.GONE
        }
        activeSoundIds = ArrayList()
        activePlayers = ArrayList()
        SoundAdapter.companion.selected!!.reset()

        (activity as MainActivity).showSnowfall()
        // Toggles between playing and paused. isPaused is flipped first, so it changes even if a
        // later step throws. Any exception, such as requireContext failing once the fragment is
        // detached, is swallowed.
        onPlayPause = {


            try {
                isPaused = !isPaused

                if (!isPaused) {
                    player!!.playSound(requireContext(), SoundAdapter.companion.selected!!.soundRes, musicVolume)
                    (findViewById(ViewIds.playPauseButton) as ImageView).setImageResource(R.drawable.pause)
                    restartActivePlayers()
                } else {

                    pauseActivePlayers()
                    player!!.stop()
                    (findViewById(ViewIds.playPauseButton) as ImageView).setImageResource(R.drawable.play)
                }


            } catch (e: Exception) {
            }

        }
        // Brings the sound in line with isPaused without flipping it. When playing, it restarts
        // every layer at its stored volume and then the main track; when paused, it stops them.
        onRestart = {
            try {

                if (!isPaused) {
                    restartActivePlayers()

                    player!!.playSound(requireContext(), SoundAdapter.companion.selected!!.soundRes, musicVolume)
                } else {

                    pauseActivePlayers()
                    player!!.stop()
                }


            } catch (e: Exception) {
            }
        }

        // Hides the sound menu if it is open and records the closed state in
        // MainActivity.menuState.
        onCloseMenu = {
            try {
                if ((findViewById(ViewIds.soundMenu) as RelativeLayout).visibility == View.VISIBLE) {
                    (findViewById(ViewIds.soundMenu) as RelativeLayout).visibility =
                        View.INVISIBLE
                    MainActivity.menuState = "closed"

                }

            } catch (e: Exception) {
            }
        }
        // Runs when the countdown reaches zero and from onDestroyView. It silences the main track
        // and all layers, shows the play icon, closes settings and leaves the player paused, so a
        // later play press starts everything again.
        onTimerFinished = {
            try {
                pauseActivePlayers()
                player!!.stop()
                (findViewById(ViewIds.playPauseButton) as ImageView).setImageResource(R.drawable.play)
                (activity as MainActivity).setPlayerVolume(0f)
                closeSettingsPanel()
                isPaused = true

                // Clears the timer text
                (findViewById(ViewIds.timerText) as TextView).text = ""
            } catch (e: Exception) {
            }
        }


        // A stored value of -1 is treated as no saved choice and gives the default, so 0.75
        // becomes seek bar progress 75; a saved 0.4 gives progress 40.
        val volume: Int
        if ((activity as MainActivity).getFloatPref("music") == -1f) {
            musicVolume = 0.75f
            volume = (musicVolume * 100).toInt()
        } else {
            musicVolume = (activity as MainActivity).getFloatPref("music")
            volume = (musicVolume * 100).toInt()
        }
        (findViewById(ViewIds.volumeSeekBar) as SeekBar).progress = volume
        (findViewById(ViewIds.volumeSeekBar) as SeekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress is read as a percentage: 40 gives 0.4, which is saved and applied to
                // the main track at once, while layers keep their own volumes.
                musicVolume = progress / 100f
                (activity as MainActivity).saveFloatPref("music", musicVolume)
                player!!.setVolume(musicVolume)

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(SoundAdapter.companion.selected!!.title!!)
        (findViewById(ViewIds.topPanel) as RelativeLayout).visibility = View.VISIBLE
        // Marks the screen as active and playing before any sound starts; onPlayPause later flips
        // this isPaused.
        playerActive = true
        isPaused = false
        // Restores earlier layers, which needs the lists created above, before the main track
        // starts.
        buildSoundLibrary()
        player!!.playSound(requireContext(), SoundAdapter.companion.selected!!.soundRes, musicVolume)
        (findViewById(ViewIds.minutesPicker) as NumberPicker).setFormatter { i ->
            String.format("$i ${getString(R.string.mins)}")
        }
        (findViewById(ViewIds.minutesPicker) as NumberPicker).minValue = 1
        (findViewById(ViewIds.minutesPicker) as NumberPicker).maxValue = 59
        (findViewById(ViewIds.minutesPicker) as NumberPicker).setOnValueChangedListener { _, _, _ -> }
        // Calls the picker's hidden changeValueByOne through reflection
        try {
            // Any failure in the reflective call, such as the method not existing, is swallowed
            // and the picker keeps its value.
            val method = (findViewById(ViewIds.minutesPicker) as NumberPicker).javaClass
                .getDeclaredMethod("changeValueByOne", Boolean::class.javaPrimitiveType)
            method.isAccessible = true
            method.invoke(findViewById(ViewIds.minutesPicker) as NumberPicker, true)
        } catch (ignored: Exception) {}
        (findViewById(ViewIds.hoursPicker) as NumberPicker).setFormatter { value ->
            String.format("$value ${getString(R.string.hours)}")
        }
        (findViewById(ViewIds.hoursPicker) as NumberPicker).minValue = 0
        (findViewById(ViewIds.hoursPicker) as NumberPicker).maxValue = 8
        // Same reflective call for the hours picker, which spans 0 to 8 against 1 to 59 for
        // minutes, so the shortest timer is one minute.
        try {
            val method = (findViewById(ViewIds.hoursPicker) as NumberPicker).javaClass
                .getDeclaredMethod("changeValueByOne", Boolean::class.javaPrimitiveType)
            method.isAccessible = true
            method.invoke(findViewById(ViewIds.hoursPicker) as NumberPicker, true)
        } catch (ignored: Exception) {}
        (findViewById(ViewIds.hoursPicker) as NumberPicker).setOnValueChangedListener { _, _, _ -> }

        // Fades the picker dialog out; both the start button and the close icon use it.
        fun hideTimerDialog() {
            (findViewById(ViewIds.timerDialog) as RelativeLayout).startAnimation(
                AnimationUtils.loadAnimation(requireContext(), R.anim.fragment_fade_exit)
            )
            (findViewById(ViewIds.timerDialog) as RelativeLayout).visibility = View.INVISIBLE
        }

        (findViewById(ViewIds.timerStartButton) as ImageView).setOnClickListener {
            hideTimerDialog()
            // The timer length in seconds: 1 hour and 30 minutes gives 3600 + 1800 = 5400.
            var totalSecs = (findViewById(ViewIds.hoursPicker) as NumberPicker).value * 60 * 60 +
                (findViewById(ViewIds.minutesPicker) as NumberPicker).value * 60
            // Split back into hours, minutes and seconds for display, so 5400 shows as 01:30:00;
            // seconds start at zero because the pickers have no seconds column.
            val hours = totalSecs / 3600
            val minutes = totalSecs % 3600 / 60
            val seconds = totalSecs % 60
            (findViewById(ViewIds.timerText) as TextView).text =
                String.format("%02d:%02d:%02d", hours, minutes, seconds)
            // Each tick takes one second off and redraws, so the first tick from 5400 shows
            // 01:29:59. At zero it ends playback through onTimerFinished and posts nothing more;
            // otherwise it schedules itself one second later.
            runnable = Runnable {
                totalSecs--
                val remainingHours = totalSecs / 3600
                val remainingMinutes = totalSecs % 3600 / 60
                val remainingSeconds = totalSecs % 60
                (findViewById(ViewIds.timerText) as TextView).text =
                    String.format("%02d:%02d:%02d", remainingHours, remainingMinutes, remainingSeconds)
                if (totalSecs <= 0) {
                    onTimerFinished()
                } else {
                    handler.postDelayed(runnable, 1000L)
                }
            }
            // The first tick is one second away, so the starting time stays on screen for a full
            // second.
            handler.postDelayed(runnable, 1000L)
        }

        (findViewById(ViewIds.timerDialogClose) as ImageView).setOnClickListener { hideTimerDialog() }

        (findViewById(ViewIds.titleText) as TextView).text = SoundAdapter.companion.selected!!.title
        (findViewById(ViewIds.soundImage) as ImageView).setImageResource(SoundAdapter.companion.selected!!.imageRes)
        (findViewById(ViewIds.playerRoot) as RelativeLayout).setOnClickListener {
            // Taps toggle the panels only while the settings overlay is hidden.
            if ((findViewById(ViewIds.settingsOverlay) as RelativeLayout).visibility == View.INVISIBLE) {
                if (panelShown) {
                    panelShown = false
                    val fadeOut = AnimationUtils.loadAnimation(requireContext(), R.anim.fragment_fade_exit)
                    (findViewById(ViewIds.primaryControls) as FrameLayout).startAnimation(fadeOut)
                    (findViewById(ViewIds.secondaryControls) as FrameLayout).startAnimation(fadeOut)
                    (findViewById(ViewIds.bottomBar) as RelativeLayout).startAnimation(fadeOut)
                    // The credit fade is skipped when there is no credit, but the container is
                    // still set invisible below.
                    if (SoundAdapter.companion.selected!!.credit != "") {
                        (findViewById(ViewIds.creditContainer) as RelativeLayout).startAnimation(fadeOut)
                    }
                    (findViewById(ViewIds.timerButton) as ImageView).startAnimation(fadeOut)
                    (findViewById(ViewIds.timerText) as TextView).startAnimation(fadeOut)
                    (findViewById(ViewIds.primaryControls) as FrameLayout).visibility = View.INVISIBLE
                    (findViewById(ViewIds.secondaryControls) as FrameLayout).visibility = View.INVISIBLE
                    (findViewById(ViewIds.bottomBar) as RelativeLayout).visibility = View.INVISIBLE
                    (findViewById(ViewIds.creditContainer) as RelativeLayout).visibility = View.INVISIBLE
                    (findViewById(ViewIds.extraControls) as FrameLayout).visibility = View.INVISIBLE
                    (findViewById(ViewIds.timerButton) as ImageView).visibility = View.INVISIBLE
                    (findViewById(ViewIds.timerText) as TextView).visibility = View.INVISIBLE
                } else {
                    // Showing brings the credit container back only when a credit exists, so an
                    // item without one keeps it hidden.
                    panelShown = true
                    val fadeIn = AnimationUtils.loadAnimation(requireContext(), R.anim.fragment_fade_enter)
                    (findViewById(ViewIds.primaryControls) as FrameLayout).startAnimation(fadeIn)
                    (findViewById(ViewIds.secondaryControls) as FrameLayout).startAnimation(fadeIn)
                    (findViewById(ViewIds.bottomBar) as RelativeLayout).startAnimation(fadeIn)
                    if (SoundAdapter.companion.selected!!.credit != "") {
                        (findViewById(ViewIds.creditContainer) as RelativeLayout).startAnimation(fadeIn)
                    }
                    (findViewById(ViewIds.timerButton) as ImageView).startAnimation(fadeIn)
                    (findViewById(ViewIds.timerText) as TextView).startAnimation(fadeIn)
                    (findViewById(ViewIds.primaryControls) as FrameLayout).visibility = View.VISIBLE
                    (findViewById(ViewIds.secondaryControls) as FrameLayout).visibility = View.VISIBLE
                    (findViewById(ViewIds.bottomBar) as RelativeLayout).visibility = View.VISIBLE
                    if (SoundAdapter.companion.selected!!.credit != "") {
                        (findViewById(ViewIds.creditContainer) as RelativeLayout).visibility = View.VISIBLE
                    }
                    (findViewById(ViewIds.extraControls) as FrameLayout).visibility = View.VISIBLE
                    (findViewById(ViewIds.timerButton) as ImageView).visibility = View.VISIBLE
                    (findViewById(ViewIds.timerText) as TextView).visibility = View.VISIBLE
                }
            }
        }

        (findViewById(ViewIds.timerDialog) as RelativeLayout).visibility =
            View.INVISIBLE
        (findViewById(ViewIds.timerRunningDialog) as RelativeLayout).visibility =
            View.INVISIBLE
        (activity as MainActivity).addAnimToBtn((findViewById(ViewIds.timerButton) as ImageView))
        (activity as MainActivity).addAnimToBtn((findViewById(ViewIds.timerStartButton) as ImageView))
        (activity as MainActivity).addAnimToBtn((findViewById(ViewIds.timerDialogClose) as ImageView))
        (findViewById(ViewIds.timerButton) as ImageView).setOnClickListener {
            // A pending handler message means a timer is running, so the dialog opens straight
            // away. Otherwise the battery prompt may appear first; the timer dialog opens here
            // only when the prompt returns false, and the prompt's own buttons open it later.
            if (handler.hasMessages(0) || !showBatteryPromptIfNeeded()) {
                showTimerDialog()
            }
        }

        (findViewById(ViewIds.playPauseButton) as ImageView).setImageResource(R.drawable.pause)
        // Cleared after setup, so the first onResume does not treat the start as a return from the
        // background.
        stopped = false
        (activity as MainActivity).addAnimToBtn(findViewById(ViewIds.playPauseButton) as ImageView)
        (activity as MainActivity).addAnimToBtn(findViewById(ViewIds.settingsButton) as ImageView)
        (activity as MainActivity).addAnimToBtn(findViewById(ViewIds.soundMenuButton) as ImageView)
        (findViewById(ViewIds.playPauseButton) as ImageView).setOnClickListener {
            onPlayPause()
        }

        // Only a stored 0 turns background play off; any other value leaves it on.
        if ((activity as MainActivity).getFloatPref("segundoplano") == 0f) {
            backgroundPlayEnabled = false
            (findViewById(ViewIds.backgroundSwitch) as Switch).isChecked = false

        } else {
            backgroundPlayEnabled = true
            (findViewById(ViewIds.backgroundSwitch) as Switch).isChecked = true
        }
        (findViewById(ViewIds.backgroundSwitch) as Switch).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                (activity as MainActivity).saveFloatPref("segundoplano", 1f)
                backgroundPlayEnabled = true
            } else {
                (activity as MainActivity).saveFloatPref("segundoplano", 0f)
                backgroundPlayEnabled = false
            }
        }

        (findViewById(ViewIds.settingsOverlay) as RelativeLayout).visibility = View.INVISIBLE
        (findViewById(ViewIds.settingsButton) as ImageView).setOnClickListener {
            // Tints the switch's thumb and track each time settings opens: the first colour when
            // checked, grey otherwise.
            DrawableCompat.setTintList(
                (findViewById(ViewIds.backgroundSwitch) as Switch).thumbDrawable,
                ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                    intArrayOf(Color.parseColor("#754791"), Color.GRAY)
                )
            )
            DrawableCompat.setTintList(
                (findViewById(ViewIds.backgroundSwitch) as Switch).trackDrawable,
                ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
                    intArrayOf(Color.parseColor("#754791"), Color.GRAY)
                )
            )
            // The top panel stays hidden while settings are open; closeSettingsPanel shows it
            // again.
            hideTopPanel()
            (findViewById(ViewIds.settingsCloseIcon) as ImageView).isClickable = true
            // Opening sets the backdrop tag to "no", meaning a tap on the backdrop should close
            // the panel. Pressing the settings button again while the panel is open closes it.
            if ((findViewById(ViewIds.settingsOverlay) as RelativeLayout).visibility == View.INVISIBLE) {
                (findViewById(ViewIds.settingsBackground) as RelativeLayout).tag = "no"
                val fadeIn = AnimationUtils.loadAnimation(requireContext(), R.anim.fragment_fade_enter)
                fadeIn.duration = 300L
                val slideIn = AnimationUtils.loadAnimation(requireContext(), R.anim.settings)
                (findViewById(ViewIds.settingsPanel) as RelativeLayout).startAnimation(slideIn)
                (findViewById(ViewIds.settingsOverlay) as RelativeLayout).startAnimation(fadeIn)
                (findViewById(ViewIds.settingsOverlay) as RelativeLayout).visibility = View.VISIBLE
            } else {
                closeSettingsPanel()
            }
            (activity as MainActivity).addAnimToBtn(findViewById(ViewIds.settingsCloseIcon) as ImageView)
        }

        (findViewById(ViewIds.settingsBackground) as RelativeLayout).setOnClickListener {
            // Closes on the first backdrop tap after opening, then sets the tag to "yes" so later
            // taps do nothing until settings are opened again.
            if ((findViewById(ViewIds.settingsBackground) as RelativeLayout).tag == "no") {
                closeSettingsPanel()
                (findViewById(ViewIds.settingsBackground) as RelativeLayout).tag = "yes"
            }
        }
        (findViewById(ViewIds.settingsCloseIcon) as ImageView).setOnClickListener { closeSettingsPanel() }

    }


    /**
     * Process-wide state shared by every instance and by StopReceiver. The lambdas start as no-ops
     * and are replaced in each onViewCreated, so they act on the fragment that was set up most
     * recently.
     */
    companion object ReproducerCompanion {
        /**
         * Number of layered sounds currently on; the counter badge shows it.
         */
        private var activeCount = 0

        /**
         * Starts true and is set false when a screen is built; onPlayPause and onTimerFinished
         * change it afterwards.
         */
        private var isPaused = true
        /**
         * Set in onViewCreated; it takes a sound id and a volume in percent.
         */
        private var volumeListener: ((Int, Int) -> Unit)? = null
        private var onCloseMenu: () -> Unit = {}
        private var onRestart: () -> Unit = {}
        private var onPlayPause: () -> Unit = {}
        private var onTimerFinished: () -> Unit = {}

        /**
         * Set when the media notification is posted; onResume and onDestroyView cancel through it.
         */
        private var notificationManager: NotificationManagerCompat? = null



        /**
         * These accessors let other classes read and change the shared state while the fields stay
         * private.
         */
        fun getActiveCount() = activeCount
        fun setActiveCount(value: Int) { activeCount = value }

        fun isPaused() = isPaused
        fun setPaused(value: Boolean) { isPaused = value }

        fun getVolumeListener() = volumeListener
        fun getOnCloseMenu() = onCloseMenu
        fun getOnRestart() = onRestart
        fun getOnPlayPause() = onPlayPause
    }

    /**
     * Does nothing unless settings are open. It makes the close icon unclickable while the panel
     * slides out, and brings back the top panel that was hidden on opening.
     */
    private fun closeSettingsPanel() {
        if ((findViewById(ViewIds.settingsOverlay) as RelativeLayout).visibility == View.VISIBLE) {
            showTopPanel()
            val fadeOut = AnimationUtils.loadAnimation(requireContext(), R.anim.fragment_fade_exit)
            fadeOut.duration = 300L
            (findViewById(ViewIds.settingsCloseIcon) as ImageView).isClickable = false
            val slideOut = AnimationUtils.loadAnimation(requireContext(), R.anim.settingshide)
            (findViewById(ViewIds.settingsPanel) as RelativeLayout).startAnimation(slideOut)
            (findViewById(ViewIds.settingsOverlay) as RelativeLayout).startAnimation(fadeOut)
            (findViewById(ViewIds.settingsOverlay) as RelativeLayout).visibility = View.INVISIBLE
        }
    }

    /**
     * Returns the stored volume for a sound, or 0.7 when none is stored yet; restartActivePlayers
     * calls it for every layer.
     */
    fun getSoundVolume(soundId: Int): Float {
        volumeEntries!!.forEach {
            if (it.soundId == soundId) return it.volume!!
        }
        return 0.7f
    }

    /**
     * Chooses between the two timer dialogs. A pending handler message shows the running-timer
     * dialog with close and cancel buttons; otherwise the picker dialog opens.
     */
    private fun showTimerDialog() {
        fun hideTimerRunningDialog() {
            (findViewById(ViewIds.timerRunningDialog) as RelativeLayout).startAnimation(
                AnimationUtils.loadAnimation(requireContext(), R.anim.fragment_fade_exit)
            )
            (findViewById(ViewIds.timerRunningDialog) as RelativeLayout).visibility = View.INVISIBLE
        }

        if (handler.hasMessages(0)) {
            (findViewById(ViewIds.timerRunningDialog) as RelativeLayout).startAnimation(
                AnimationUtils.loadAnimation(requireContext(), R.anim.fragment_fade_enter)
            )
            (findViewById(ViewIds.timerRunningDialog) as RelativeLayout).visibility = View.VISIBLE
            (findViewById(ViewIds.timerRunningContent) as LinearLayout).startAnimation(
                AnimationUtils.loadAnimation(requireContext(), R.anim.zoom_in)
            )
            (activity as MainActivity).addAnimToBtn(findViewById(ViewIds.timerRunningClose) as ImageView)
            (activity as MainActivity).addAnimToBtn(findViewById(ViewIds.timerCancelButton) as ImageView)
            (findViewById(ViewIds.timerRunningClose) as ImageView).setOnClickListener {
                hideTimerRunningDialog()
            }
            (findViewById(ViewIds.timerCancelButton) as ImageView).setOnClickListener {
                // Cancel removes every pending tick, so the countdown stops without running
                // onTimerFinished and playback goes on; the timer text is cleared.
                hideTimerRunningDialog()
                handler.removeCallbacksAndMessages(null)
                (findViewById(ViewIds.timerText) as TextView).text = ""
            }
        } else {
            (findViewById(ViewIds.timerDialog) as RelativeLayout).startAnimation(
                AnimationUtils.loadAnimation(requireContext(), R.anim.fragment_fade_enter)
            )
            (findViewById(ViewIds.timerDialog) as RelativeLayout).visibility = View.VISIBLE
            (findViewById(ViewIds.timerDialogContent) as LinearLayout).startAnimation(
                AnimationUtils.loadAnimation(requireContext(), R.anim.zoom_in)
            )
        }
    }


    /**
     * Builds the six categories shown in the sound menu, restores the sounds chosen on the menu
     * screen, and wires the menu button. It must run after onViewCreated has created the lists,
     * since the restore goes through soundVolumeCallback.
     */
    private fun buildSoundLibrary() {
        categories = ArrayList<SoundCategory>()
        val zero = 0.0

        // The first category holds the rain items, each passing a longer argument list than the
        // items in later categories.
        categories!!.add(
            SoundCategory(
                "",
                arrayListOf<SoundItem>(
                    SoundItem(getString(R.string.lluviam), R.drawable.rainimg, R.raw.rain, zero, zero, "rain", "", false, 0.7f, 30f, 15, 700),
                    SoundItem(getString(R.string.ventanam), R.drawable.rainwindow, R.raw.rainwindow, zero, zero, "rain", "", false, 0.7f, 30f, 15, 700),
                    SoundItem(getString(R.string.bosquem), R.drawable.bosquerain, R.raw.rainforest, zero, zero, "rain", "", false, 0.7f, 30f, -15, 700),
                    SoundItem(getString(R.string.hojasm), R.drawable.luviahojas, R.raw.leafrain, zero, zero, "rain", "", false, 0.7f, 30f, 15, 700),
                    SoundItem(getString(R.string.cabanam), R.drawable.cabinrain, R.raw.cabin, zero, zero, "rain", "", false, 0.7f, 30f, -15, 700),
                    SoundItem(getString(R.string.tormentam), R.drawable.storm, R.raw.thunder, zero, zero, "rain", "", false, 0.7f, 30f, 15, 700),
                    SoundItem(getString(R.string.coche), R.drawable.carrain, R.raw.insidecar, zero, zero, "rain", "", false, 0.7f, 30f, 15, 700),
                    SoundItem(getString(R.string.ciudad), R.drawable.street, R.raw.streetrain, zero, zero, "rain", "", false, 0.7f, 30f, 15, 700),
                    SoundItem(getString(R.string.tienda), R.drawable.camping, R.raw.tent, zero, zero, "rain", "", false, 0.7f, 30f, -15, 700),
                    SoundItem(getString(R.string.lago), R.drawable.lake, R.raw.lake, zero, zero, "rain", "", false, 0.7f, 30f, 0, 700),
                    SoundItem(getString(R.string.umbrella), R.drawable.umbrella, R.raw.umbrella, zero, zero, "rain", "", false, 0.7f, 30f, 15, 700),
                    SoundItem(getString(R.string.granizo), R.drawable.granizo, R.raw.granizo, zero, zero, "rain", "", false, 0.7f, 30f, 0, 700)
                )
            )
        )
        categories!!.add(
            SoundCategory(
                getString(R.string.nature),
                arrayListOf<SoundItem>(
                    SoundItem(getString(R.string.nochem), R.drawable.nightimg, R.raw.night, zero, zero, "flames"),
                    SoundItem(getString(R.string.playam), R.drawable.beachimg, R.raw.mar, zero, zero, ""),
                    SoundItem(getString(R.string.riom), R.drawable.rio, R.raw.river, zero, zero, ""),
                    SoundItem(getString(R.string.cascadam), R.drawable.cascada, R.raw.cascada, zero, zero, ""),
                    SoundItem(getString(R.string.otoñom), R.drawable.otono, R.raw.cuerv, zero, zero, ""),
                    SoundItem(getString(R.string.bosquem), R.drawable.forestimg, R.raw.forest, zero, zero, "")
                )
            )
        )
        categories!!.add(
            SoundCategory(
                getString(R.string.anims),
                arrayListOf<SoundItem>(
                    SoundItem(getString(R.string.sdsd), R.drawable.frog, R.raw.frogs, zero, zero, "flames"),
                    SoundItem(getString(R.string.bosquem), R.drawable.owl, R.raw.owl, zero, zero, "")
                )
            )
        )
        categories!!.add(
            SoundCategory(
                getString(R.string.viaje),
                arrayListOf<SoundItem>(
                    SoundItem(getString(R.string.trenm), R.drawable.train, R.raw.train, zero, zero, "snow"),
                    SoundItem(getString(R.string.cochem), R.drawable.trip, R.raw.car, zero, zero, ""),
                    SoundItem(getString(R.string.sdsdf), R.drawable.carruaje, R.raw.carruaje, zero, zero, ""),
                    SoundItem(getString(R.string.avionm), R.drawable.airplane, R.raw.airplane, zero, zero, "")
                )
            )
        )
        categories!!.add(
            SoundCategory(
                getString(R.string.relaxing),
                arrayListOf<SoundItem>(
                    SoundItem(getString(R.string.inspiracm), R.drawable.inspiracion, R.raw.relax1, zero, zero, "", "\"Adrift\" by Rowan Castell"),
                    SoundItem(getString(R.string.meditacim), R.drawable.meditation, R.raw.relax3, zero, zero, ""),
                    SoundItem(getString(R.string.calmam), R.drawable.calma, R.raw.relax2, zero, zero, ""),
                    SoundItem(getString(R.string.zenm), R.drawable.calma2, R.raw.relax4, zero, zero, ""),
                    SoundItem(getString(R.string.mindfulnesm), R.drawable.candles, R.raw.relax5, zero, zero, ""),
                    SoundItem(getString(R.string.uu), R.drawable.jazz, R.raw.jazz, zero, zero, ""),
                    SoundItem(getString(R.string.ffgfg), R.drawable.guitar, R.raw.guitar, zero, zero, ""),
                    SoundItem(getString(R.string.relajacnm), R.drawable.relaxim, R.raw.relax6, zero, zero, "")
                )
            )
        )
        categories!!.add(
            SoundCategory(
                getString(R.string.fire),
                arrayListOf<SoundItem>(
                    SoundItem(getString(R.string.hogueram), R.drawable.hoguera, R.raw.fuego, zero, zero, "flames"),
                    SoundItem(getString(R.string.velasm), R.drawable.velas, R.raw.candle, zero, zero, "flames")
                )
            )
        )

        // Restores the sounds chosen on the menu screen
        for (i in 0 until MenuFragment.getSounds()!!.size) {
            // Each restored sound goes through applySoundVolume, so it starts playing, counts in
            // activeCount and shows as selected when the menu opens.
            applySoundVolume(MenuFragment.getSounds()!![i].soundId, MenuFragment.getSounds()!![i].volume)
        }
        (findViewById(ViewIds.soundMenu) as RelativeLayout).visibility = View.GONE
        (findViewById(ViewIds.soundMenuButton) as ImageView).setOnClickListener {
            (activity as MainActivity).addAnimToBtn(findViewById(ViewIds.soundMenuClose) as ImageView)
            MainActivity.menuState = "opened"
            (findViewById(ViewIds.soundMenuClose) as ImageView).setOnClickListener {
                (findViewById(ViewIds.soundMenu) as RelativeLayout).visibility = View.GONE
                MainActivity.menuState = "closed"
            }
            (findViewById(ViewIds.soundMenuButton) as ImageView).startAnimation(
                AnimationUtils.loadAnimation(requireContext(), R.anim.fragment_fade_enter)
            )
            (findViewById(ViewIds.soundMenuContent) as RelativeLayout).startAnimation(
                AnimationUtils.loadAnimation(requireContext(), R.anim.zoom_in)
            )
            (findViewById(ViewIds.soundMenu) as RelativeLayout).visibility = View.VISIBLE
            // A fresh adapter is made every time the menu opens, over the same categories list and
            // with soundVolumeCallback, so picking an item toggles it. If context is null because
            // the fragment is detached, adapter becomes null.
            adapter = context?.let {
                CategoryAdapter(it, activity as MainActivity, categories!!, soundVolumeCallback)
            }
            (findViewById(ViewIds.soundList) as RecyclerView).adapter = adapter
            adapter?.notifyDataSetChanged()
        }

    }



    /**
     * Fades the top panel in only when it is not already visible, so repeated calls do not restart
     * the animation.
     */
    private fun showTopPanel() {
        if ((findViewById(ViewIds.topPanel) as RelativeLayout).visibility != View.VISIBLE) {
            (findViewById(ViewIds.topPanel) as RelativeLayout).startAnimation(
                AnimationUtils.loadAnimation(requireContext(), R.anim.fragment_fade_enter)
            )
            (findViewById(ViewIds.topPanel) as RelativeLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Counterpart of showTopPanel: it fades the panel out only when it is visible.
     */
    private fun hideTopPanel() {
        if ((findViewById(ViewIds.topPanel) as RelativeLayout).visibility == View.VISIBLE) {
            (findViewById(ViewIds.topPanel) as RelativeLayout).startAnimation(
                AnimationUtils.loadAnimation(requireContext(), R.anim.fragment_fade_exit)
            )
            (findViewById(ViewIds.topPanel) as RelativeLayout).visibility = View.INVISIBLE
        }
    }

    /**
     * Stops every layer but keeps both lists, so restartActivePlayers can start the same sounds
     * again.
     */
    fun pauseActivePlayers() {
        for (i in 0 until activePlayers!!.size) {
            activePlayers!![i].stop()
        }
    }

    /**
     * Stops all layers, then restarts player i with sound i at its stored volume. The pairing is
     * right only while activeSoundIds and activePlayers keep the same order and size.
     */
    fun restartActivePlayers() {
        for (i in 0 until activePlayers!!.size) {
            activePlayers!![i].stop()
        }
        for (i in 0 until activeSoundIds!!.size) {
            activePlayers!![i].playSound(
                requireContext(),
                activeSoundIds!![i],
                getSoundVolume(activeSoundIds!![i])
            )
        }
    }

    // Remembers the volume chosen for a sound
    private fun updateSoundVolume(soundId: Int, volume: Int) {
        // Takes a percentage and stores a fraction, so 35 becomes 0.35. An existing entry for the
        // id is overwritten in place; otherwise one entry is added, so each id appears at most
        // once.
        val newVolume = volume / 100f
        var found = false
        for (i in 0 until volumeEntries!!.size) {
            if (volumeEntries!![i].soundId == soundId) {
                volumeEntries!![i].volume = newVolume
                found = true
                break
            }
        }
        if (!found) {
            volumeEntries!!.add(VolumeEntry(soundId, newVolume))
        }
    }



    /**
     * Returns true when it opened the battery dialog and false when nothing was shown. The dialog
     * opens only if isIgnoringBatteryOptimizations returns false and the "opt" preference still
     * reads -1. Each of its three buttons closes it and opens the timer dialog, and the dismiss
     * text also saves "opt" as 1 so the dialog is not offered again.
     */
    fun showBatteryPromptIfNeeded(): Boolean {
        if (!(activity as MainActivity).isIgnoringBatteryOptimizations(requireContext())) {
            if ((activity as MainActivity).getFloatPref("opt") == -1f) {
                (findViewById(ViewIds.batteryDialog) as RelativeLayout).startAnimation(
                    AnimationUtils.loadAnimation(requireContext(), R.anim.fragment_fade_enter)
                )
                (findViewById(ViewIds.batteryDialog) as RelativeLayout).visibility = View.VISIBLE
                (findViewById(ViewIds.batteryDialogContent) as LinearLayout).startAnimation(
                    AnimationUtils.loadAnimation(requireContext(), R.anim.zoom_in)
                )
                (activity as MainActivity).addAnimToBtn(findViewById(ViewIds.batterySettingsButton) as Button)
                (findViewById(ViewIds.batterySettingsButton) as Button).setOnClickListener {
                    // Opens the system screen for battery optimization settings.
                    val intent = Intent()
                    intent.action = "android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"
                    startActivity(intent)
                    (findViewById(ViewIds.batteryDialog) as RelativeLayout).visibility = View.GONE
                    showTimerDialog()
                }
                (findViewById(ViewIds.batteryDialogClose) as ImageView).setOnClickListener {
                    (findViewById(ViewIds.batteryDialog) as RelativeLayout).visibility = View.GONE
                    showTimerDialog()
                }
                (findViewById(ViewIds.batteryDialogDismiss) as TextView).setOnClickListener {
                    (activity as MainActivity).saveFloatPref("opt", 1f)
                    (findViewById(ViewIds.batteryDialog) as RelativeLayout).visibility = View.GONE
                    showTimerDialog()
                }
                return true
            }
        }
        return false
    }

    /**
     * Posts the playing notification with id 201, so each call replaces the previous one.
     * startNotificationService runs first because the pause action uses MainActivity.stopIntent,
     * which that method creates.
     */
    fun showMediaNotification() {
        startNotificationService()

        val builder = NotificationCompat.Builder(requireContext(), "raldadex.sleep.rainrelax")
            .setContentIntent(MainActivity.contentIntent)
            .setLargeIcon(
                Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(requireContext().resources, SoundAdapter.companion.selected!!.imageRes),
                    128, 128, false
                )
            )
            .setContentTitle("\u266b " + SoundAdapter.companion.selected!!.title!!)
            .setSmallIcon(R.drawable.night)
            .addAction(R.drawable.pause, getString(R.string.pauseplay), MainActivity.stopIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)

        // Kept in the companion so onResume and onDestroyView can cancel the notification later.
        notificationManager = NotificationManagerCompat.from(requireContext())
        notificationManager!!.notify(201, builder.build())
    }

    /**
     * Registers StopReceiver and builds the two pending intents once, guarded by
     * MainActivity.receiverRegistered. The receiver is registered on the application context, so
     * it keeps working after this fragment's view is gone.
     */
    fun startNotificationService() {
        if (!MainActivity.receiverRegistered) {
            MainActivity.receiverRegistered = true
            val intent = Intent()
            intent.action = "STOP_ACTION"
            // The pause action sends a broadcast with action STOP_ACTION, which StopReceiver turns
            // into onPlayPause followed by onRestart.
            MainActivity.stopIntent =
                PendingIntent.getBroadcast(requireContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE)
            val receiver = StopReceiver()
            val filter = IntentFilter("STOP_ACTION")
            requireContext().applicationContext.registerReceiver(receiver, filter)
            // Tapping the notification relaunches the app through its launcher intent, with the
            // package cleared and the NEW_TASK and RESET_TASK_IF_NEEDED flags set.
            val launchIntent = requireContext().packageManager
                .getLaunchIntentForPackage(requireContext().packageName)!!
            val contentIntent = launchIntent.setPackage(null)
                ?.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            MainActivity.contentIntent =
                PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_IMMUTABLE)
        }
    }

    /**
     * One remembered volume per layered sound; both fields are nullable, and getSoundVolume
     * unwraps volume with !!.
     */
    class VolumeEntry(
        val soundId: Int? = null,
        var volume: Float? = null
    )

}
