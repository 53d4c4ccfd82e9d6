package raldadex.sleep.rainrelax

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Starts MainActivity as the app starts; the looper runs in rounds, since the rain animates forever. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var controller: ActivityController<MainActivity>
    lateinit var activity: MainActivity

    @Before
    fun startApp() {
        // Frames then run only as the looper clock moves, so the endless rain animation cannot
        // keep the looper busy.
        ShadowChoreographer.setPaused(true)
        // Every sound reports a length of 600000 ms with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600000, 0) }
        // Static state outlives a test: "error" keeps the local apps list without a fetch.
        MainActivity.sessionTag = "error"
        // Resets the other static fields a previous test may have left set.
        MainActivity.menuState = ""
        MainActivity.receiverRegistered = false
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        settle()
    }

    /** Lets background threads post and the clock move on by [ms]. */
    fun settle(ms: Long = 500) {
        // The default of 500 ms gives ten rounds. Each round sleeps 10 ms of real time for
        // background threads, then moves the looper 50 ms. Under 50 ms, nothing runs.
        repeat((ms / 50).toInt()) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    fun <T : View> view(name: String): T =
        activity.findViewById(activity.resources.getIdentifier(name, "id", activity.packageName))

    fun tap(name: String) {
        view<View>(name).performClick()
        settle()
    }

    /** The tile of the scene or sound [title] in the grid of rows under [list]. */
    fun tile(list: String, title: String): View {
        val rows = view<RecyclerView>(list)
        // Only attached children are searched, so a tile scrolled out of view is not found.
        for (i in 0 until rows.childCount) {
            val grid = (rows.getChildAt(i) as ViewGroup).findViewById<RecyclerView>(R.id.categoryItems)
            for (j in 0 until grid.childCount) {
                val item = grid.getChildAt(j)
                if (item.findViewById<TextView>(R.id.title).text == title) return item
            }
        }
        throw AssertionError("no tile $title")
    }

    fun openScene(title: String) {
        tile("categories", title).findViewById<View>(R.id.img).performClick()
        settle()
    }

    /**
     * The player sits in the nav host's child fragments, and single() fails if there is none or
     * more than one.
     */
    fun player(): Reproducer =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments.filterIsInstance<Reproducer>().single()
}
