/*
 * Runs the app from the command line as a single Robolectric test. System properties pick the
 * locale and the steps, and a local AppsServer runs for the duration and is stopped in finally.
 * Each step looks at the dialog showing at that moment, falls back to the activity, and is
 * followed by settle so that posted work and a few frames complete. Afterwards the visible tree,
 * any dialog and a state report are printed. dump, all and name share one traversal order and one
 * id-naming rule, so the printed names are exactly the names that steps accept.
 */
package raldadex.sleep.rainrelax

import android.app.AlarmManager
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.state.SoundAdapter
import appsserver.AppsServer
import com.github.matteobattilana.weather.WeatherView
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import utils.SoundPlayer

/**
 * The start: runs MainActivity under Robolectric (in the language of -Dlang=xx), performs the steps of
 * -Dsteps="..." and prints what is on screen, what plays, the weather, notifications, alarms, started
 * activities and the latest toast. Steps: `ID` or `ID#N` taps the (N-th) shown view with that id name,
 * `ID=V` or `ID#N=V` sets a bar or picker, `back`, `yes`/`no` (the dialog's buttons), `wait:S` (seconds),
 * `home` and `open` (leave and come back), `notification` (its action), `alarm` (the next one goes off),
 * `menu` (the options item).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2400dp")
class StartApp {

    @Test
    fun start() {
        // A value such as "de" adds the "+de" resource qualifier and sets the JVM default locale.
        // Resources and Locale.getDefault, which MainActivity passes to ConsentFlow, then both
        // follow it; blank or absent leaves the defaults.
        System.getProperty("lang", "").takeIf { it.isNotBlank() }?.let {
            RuntimeEnvironment.setQualifiers("+$it")
            Locale.setDefault(Locale(it))
        }
        // The URL is published before the activity is built, so anything reading apps.server.url
        // during startup already finds it.
        System.setProperty("apps.server.url", AppsServer.start())
        // Every data source reports a 60-second duration and no preparation delay. Without
        // registered media info, ShadowMediaPlayer rejects data sources, and MediaPlayer.create
        // would fail.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        // frames wait for the clock (settle advances it 500 ms): otherwise idle() runs endless animations forever
        ShadowChoreographer.setPaused(true)
        try {
            // setup drives the activity through create, start, resume and visible.
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            val activity = controller.get()
            settle()
            // Splitting on single spaces and dropping blanks lets repeated spaces between steps do
            // no harm.
            for (step in System.getProperty("steps", "").split(" ").filter { it.isNotBlank() }) {
                println("> $step")
                // Read once before the step, so the step acts on whatever dialog shows at that
                // moment.
                val dialog = dialog()
                when {
                    // MainActivity.onBackPressed may close the menu instead of leaving, depending
                    // on menuState.
                    step == "back" -> if (dialog != null) dialog.onBackPressed() else activity.onBackPressed()
                    step == "yes" || step == "no" -> {
                        // button1/button2 are the positive/negative buttons of both android.app and AppCompat dialogs
                        val button = dialog?.findViewById<View>(if (step == "yes") android.R.id.button1 else android.R.id.button2)
                        if (button?.isShown == true) button.performClick() else println("  no dialog button for $step")
                    }
                    // home and open act on the same activity instance: it is stopped and
                    // restarted, not recreated.
                    step == "home" -> controller.pause().stop()
                    step == "open" -> controller.restart().resume()
                    step == "notification" -> {
                        // The notification with the latest `when` is chosen, and its first
                        // action's PendingIntent is sent.
                        val action = notifications(activity).maxByOrNull { it.`when` }?.actions?.firstOrNull()
                        if (action == null) println("  no notification action") else action.actionIntent.send()
                    }
                    step == "alarm" -> {
                        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
                        // Fires the earliest scheduled alarm, delivering its broadcast.
                        alarms.peekNextScheduledAlarm()?.let { alarms.fireAlarm(it) } ?: println("  no alarm scheduled")
                    }
                    step == "menu" -> {
                        val menu = activity.findViewById<Toolbar>(R.id.action_bar)?.menu
                        val item = menu?.let { m -> (0 until m.size()).map { m.getItem(it) }.firstOrNull { it.isVisible } }
                        // performIdentifierAction routes through the activity's
                        // onOptionsItemSelected, just as a real tap would.
                        if (item == null) println("  no options menu item") else menu.performIdentifierAction(item.itemId, 0)
                    }
                    step.startsWith("wait:") ->
                        repeat(step.substringAfter(':').toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
                    else -> {
                        // Example "seekBar#2=40": target "seekBar#2", name "seekBar", second
                        // match, value 40. Plain "play": index 1 and value null, which means a
                        // tap. The dialog's root is searched first, and the first root with any
                        // match wins.
                        val target = step.substringBefore('=')
                        val roots = listOfNotNull(dialog?.window?.decorView, activity.window.decorView)
                        val views = roots.map { root -> all(root).filter { it.isShown && name(it) == target.substringBefore('#') } }
                            .firstOrNull { it.isNotEmpty() }
                        val view = views?.getOrNull(target.substringAfter('#', "1").toInt() - 1)
                        val value = step.substringAfter('=', "").toIntOrNull()
                        when {
                            view == null -> println("  no view shown with id $target")
                            // Walks up to the first clickable ancestor, or the root, so naming a
                            // label inside a clickable row clicks the row.
                            value == null -> generateSequence(view) { it.parent as? View }
                                .first { it.isClickable || it.parent !is View }.performClick()
                            // what a drag calls: the change is reported as the user's
                            view is SeekBar -> ProgressBar::class.java.getDeclaredMethod("setProgressInternal",
                                Int::class.java, Boolean::class.java, Boolean::class.java)
                                .apply { isAccessible = true }.invoke(view, value, true, false)
                            // notify=true makes the picker's value-change listener run as it would
                            // for a user scroll.
                            view is NumberPicker -> NumberPicker::class.java.getDeclaredMethod("setValueInternal",
                                Int::class.java, Boolean::class.java).apply { isAccessible = true }.invoke(view, value, true)
                            else -> println("  $target is neither a bar nor a picker")
                        }
                    }
                }
                // Every step is followed by settle, so the next step sees the results of this one.
                settle()
            }
            println("=== screen")
            activity.supportActionBar?.let { if (it.isShowing) println("action bar: ${it.title}") }
            dump(activity.window.decorView, "")
            dialog()?.let {
                println("=== dialog")
                // A showing dialog always has a window, which the !! relies on.
                dump(it.window!!.decorView, "")
            }
            report(activity)
        } finally {
            // Runs even when a step throws, so the server never outlives the run.
            AppsServer.stop()
        }
    }

    private fun settle() {
        // each round lets background threads post and lets one more frame run
        repeat(10) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /**
     * A dismissed dialog counts as none.
     */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /**
     * Views without an id, or whose id has no resource entry name, get null; they are neither
     * printed nor reachable by a step.
     */
    private fun name(v: View): String? =
        if (v.id == View.NO_ID) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    /** The view and all under it, in the order that dump prints them. */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    private fun notifications(activity: MainActivity): List<Notification> =
        shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications

    /** What plays, the weather, notifications, alarms, started activities and the latest toast. */
    private fun report(activity: MainActivity) {
        println("=== state")
        val res = activity.resources
        // The same lookup as MainActivity's private reproducer().
        val reproducer = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            ?.childFragmentManager?.fragments?.filterIsInstance<Reproducer>()?.firstOrNull()
        if (reproducer?.player != null) {
            // SoundPlayer keeps its MediaPlayer private, so reflection reads it; the selected
            // item's sound is paired with the main player.
            val field = SoundPlayer::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
            val sounds = listOf(SoundAdapter.getSelectedItem()!!.soundRes to reproducer.player) +
                reproducer.activeSoundIds!!.zip(reproducer.activePlayers!!)
            sounds.forEachIndexed { i, (id, player) ->
                val mp = field.get(player) as MediaPlayer?
                val state = if (mp != null && shadowOf(mp).state == ShadowMediaPlayer.State.STARTED) {
                    "playing, volume ${shadowOf(mp).leftVolume}"
                } else "stopped"
                // The first entry is the main sound; the rest are layers.
                println("${if (i == 0) "sound" else "layer"} ${res.getResourceEntryName(id)}: $state")
            }
        }
        all(activity.window.decorView).filterIsInstance<WeatherView>().forEach {
            println("weather ${name(it)}: ${it.precipType}, speed ${it.speed}, emission rate ${it.emissionRate}, angle ${it.angle}")
        }
        notifications(activity).forEach { n ->
            println("notification \"${n.extras.getCharSequence(Notification.EXTRA_TITLE)}\" \"" +
                "${n.extras.getCharSequence(Notification.EXTRA_TEXT) ?: ""}\"" +
                (n.actions?.joinToString(prefix = " actions: ") { it.title } ?: ""))
        }
        // Locale.ROOT keeps the date digits independent of the -Dlang locale.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
        shadowOf(activity.getSystemService(AlarmManager::class.java)).scheduledAlarms.forEach {
            // Intervals are in milliseconds, so a daily repeat prints as every 1440 min.
            println("alarm ${format.format(Date(it.triggerAtTime))}, every ${it.interval / 60000} min, " +
                "to ${shadowOf(it.operation).savedIntent.component?.className}")
        }
        // nextStartedActivity removes each intent as it returns it and gives null when none are
        // left, which ends the sequence.
        generateSequence { shadowOf(activity).nextStartedActivity }.forEach {
            println("started activity ${it.action} ${it.data ?: ""}")
        }
        ShadowToast.getTextOfLatestToast()?.let { println("toast \"$it\"") }
    }

    private fun dump(v: View, indent: String) {
        // A hidden view hides its whole subtree.
        if (!v.isShown) return
        val name = name(v)
        var inner = indent
        if (name != null) {
            // Checkable is tested before TextView because a checkable widget may also be a
            // TextView; in that case both its state and its text are printed.
            val extra = when (v) {
                is Checkable -> " checked=${v.isChecked}" + ((v as? TextView)?.let { " \"${it.text}\"" } ?: "")
                is TextView -> " \"${v.text}\""
                is ProgressBar -> " ${v.progress}/${v.max}"
                else -> ""
            }
            println("$indent$name ${v.javaClass.simpleName}$extra")
            // Only named views add indentation. Unnamed containers pass their indent down, so
            // nesting follows named ancestors.
            inner = "$indent  "
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), inner)
    }
}
