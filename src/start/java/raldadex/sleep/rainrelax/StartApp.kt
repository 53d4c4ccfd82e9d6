package raldadex.sleep.rainrelax

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ProgressBar
import android.widget.TextView
import appsserver.AppsServer
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The start: runs MainActivity under Robolectric, performs the steps of -Dsteps="..." (a view id name taps
 * that view, `back` presses back, `yes`/`no` press the dialog's buttons) and prints what is on screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        System.setProperty("apps.server.url", AppsServer.start())
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        // frames wait for the clock (settle advances it 500 ms): otherwise idle() runs endless animations forever
        ShadowChoreographer.setPaused(true)
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            settle()
            for (step in System.getProperty("steps", "").split(" ").filter { it.isNotBlank() }) {
                println("> $step")
                val dialog = dialog()
                when (step) {
                    "back" -> if (dialog != null) dialog.onBackPressed() else activity.onBackPressed()
                    "yes", "no" -> {
                        // button1/button2 are the positive/negative buttons of both android.app and AppCompat dialogs
                        val button = dialog?.findViewById<View>(if (step == "yes") android.R.id.button1 else android.R.id.button2)
                        if (button?.isShown == true) button.performClick() else println("  no dialog button for $step")
                    }
                    else -> {
                        val roots = listOfNotNull(dialog?.window?.decorView, activity.window.decorView)
                        var view = roots.firstNotNullOfOrNull { find(it, step) }
                        while (view != null && !view.isClickable && view.parent is View) view = view.parent as View
                        if (view == null) println("  no view shown with id $step") else view.performClick()
                    }
                }
                settle()
            }
            println("=== screen")
            activity.supportActionBar?.let { if (it.isShowing) println("action bar: ${it.title}") }
            dump(activity.window.decorView, "")
            dialog()?.let {
                println("=== dialog")
                dump(it.window!!.decorView, "")
            }
        } finally {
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

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun name(v: View): String? =
        if (v.id == View.NO_ID) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    private fun find(v: View, id: String): View? {
        if (!v.isShown) return null
        if (name(v) == id) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), id)?.let { return it }
        return null
    }

    private fun dump(v: View, indent: String) {
        if (!v.isShown) return
        val name = name(v)
        var inner = indent
        if (name != null) {
            val extra = when (v) {
                is Checkable -> " checked=${v.isChecked}" + ((v as? TextView)?.let { " \"${it.text}\"" } ?: "")
                is TextView -> " \"${v.text}\""
                is ProgressBar -> " ${v.progress}/${v.max}"
                else -> ""
            }
            println("$indent$name ${v.javaClass.simpleName}$extra")
            inner = "$indent  "
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), inner)
    }
}
