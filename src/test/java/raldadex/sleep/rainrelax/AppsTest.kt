/*
 * Checks the apps grid that MainActivity fetches from the server named by the apps.server.url
 * property. MainActivity.sessionTag tells the outcome: it is empty while nothing was stored,
 * "error" after a bad answer, or text holding the fetched package names. restart() starts
 * AppsServer and a fresh activity, then polls until sessionTag changes. After each test,
 * stopServer() shuts every server, opens the gate and clears the property.
 */
package raldadex.sleep.rainrelax

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appsserver.AppsServer
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AppsTest : AppTest() {

    fun restart() {
        // AppsServer.start gives the URL. Emptying sessionTag makes the new activity fetch instead
        // of keeping the local list that AppTest chose.
        System.setProperty("apps.server.url", AppsServer.start())
        MainActivity.sessionTag = ""
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Allows up to 40 rounds of 250 ms of looper time for the answer to arrive.
        repeat(40) { if (MainActivity.sessionTag == "") settle(250) }
        settle(1000)
    }

    fun tiles() = view<RecyclerView>("menuapps").let { g -> (0 until g.childCount).map { g.getChildAt(it) } }

    fun titles() = tiles().map { it.findViewById<TextView>(R.id.title).text.toString() }

    private var held: HttpServer? = null
    /**
     * Holds back the held server's answer. stopServer counts it down too, so the handler thread is
     * released even when a test fails.
     */
    private val gate = CountDownLatch(1)

    @After
    fun stopServer() {
        AppsServer.setBrokenAnswer(false)
        AppsServer.stop()
        gate.countDown()
        held?.stop(0)
        System.clearProperty("apps.server.url")
    }

    @Test
    fun gridShowsServerAppsAndTilesOpenAppOrLink() {
        restart()
        assertEquals(listOf("Calm Lake", "Storm Nights", "Deep Focus"), titles())
        assertTrue(MainActivity.sessionTag.contains("example.apps.deepfocus"))
        val remote = tiles()[2].findViewById<ImageView>(R.id.menuImg).drawable
        // Not the placeholder resource: Glide decoded the server's PNG.
        assertTrue("$remote", remote is BitmapDrawable && shadowOf(remote).createdFromResId == -1)

        val pm = shadowOf(activity.packageManager)
        val app = ComponentName("example.apps.calmlake", "example.apps.calmlake.Main")
        // Only Calm Lake is made launchable. Its tile then starts that app, while the Storm Nights
        // tile starts a view link.
        pm.addActivityIfNotPresent(app)
        pm.addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        tiles()[0].findViewById<View>(R.id.menuImg).performClick()
        assertEquals(app, shadowOf(activity).nextStartedActivity.component)
        tiles()[1].findViewById<View>(R.id.menuImg).performClick()
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(Uri.parse("https://apps-host.example/go/stormnights"), link.data)
        // The cached answer is reused without asking the server.
        AppsServer.stop()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        assertEquals(listOf("Calm Lake", "Storm Nights", "Deep Focus"), titles())
    }

    @Test
    fun answerAfterTheActivityIsGoneIsDropped() {
        val crashes = mutableListOf<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // Collects uncaught exceptions from any thread, so a late callback failing on the
        // destroyed activity lands in crashes instead of stopping the run.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        // The apps server answers only once the gate opens, after the activity is gone.
        held = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // A length of 0 in sendResponseHeaders means a chunked body, so the handler can keep
            // writing until the gate opens.
            createContext("/") { ex ->
                ex.sendResponseHeaders(200, 0)
                ex.responseBody.use { out ->
                    // Spaces, which JSON allows before the array, keep the client from timing out meanwhile.
                    while (!gate.await(1, TimeUnit.SECONDS)) {
                        out.write(' '.code)
                        out.flush()
                    }
                    out.write("[]".toByteArray())
                }
            }
            start()
        }
        System.setProperty("apps.server.url", "http://127.0.0.1:${held!!.address.port}")
        MainActivity.sessionTag = ""
        // The fetch starts in setup, and the activity is destroyed before any answer arrives.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        gate.countDown()
        settle(1000)
        Thread.setDefaultUncaughtExceptionHandler(previous)
        assertEquals(listOf<Throwable>(), crashes)
        // An empty sessionTag shows that the late answer was not stored.
        assertEquals("", MainActivity.sessionTag)
    }

    @Test
    fun badOrNoAnswerKeepsLocalList() {
        val local = listOf("Moon Timer", "Forest Notes", "Sea Breath")
        AppsServer.setBrokenAnswer(true)
        restart()
        // A broken answer ends with sessionTag set to error, and the three local titles are kept.
        assertEquals("error", MainActivity.sessionTag)
        assertEquals(local, titles())
        AppsServer.stop()
        // Pointed at loopback port 1, the fetch gets no answer. Unlike the broken answer, this
        // leaves sessionTag empty, yet the local list is still shown.
        System.setProperty("apps.server.url", "http://127.0.0.1:1")
        MainActivity.sessionTag = ""
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(2000)
        assertEquals("", MainActivity.sessionTag)
        assertEquals(local, titles())
    }
}
