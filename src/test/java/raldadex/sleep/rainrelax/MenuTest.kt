/*
 * Checks the menu MainActivity shows on start and the tutorial panel shown after leaving the
 * player. The "tutorial" float preference counts visits: 0 before any, 50 after the first exit
 * from the player and 51 after the next. rlhelp is visible after the first exit but not after the
 * second.
 */
package raldadex.sleep.rainrelax

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class MenuTest : AppTest() {

    @Test
    fun menuShowsScenesAffirmationAndApps() {
        val row = view<RecyclerView>("categories").getChildAt(0) as ViewGroup
        // The first row has no heading and lists twelve scenes.
        assertEquals(12, row.findViewById<RecyclerView>(R.id.categoryItems).adapter!!.itemCount)
        assertEquals(View.GONE, row.findViewById<View>(R.id.categoryTitle).visibility)
        // The shown affirmation must equal pickDailyAffirmation, and that pick must come from
        // main_affirmations.
        assertEquals(activity.pickDailyAffirmation(), view<TextView>("txtAffirmation").text)
        assertTrue(activity.resources.getStringArray(R.array.main_affirmations).contains(activity.pickDailyAffirmation()))
        assertEquals(3, view<RecyclerView>("menuapps").adapter!!.itemCount)
        // The tutorial panel is hidden on the first visit.
        assertEquals(View.GONE, view<View>("rlhelp").visibility)
    }

    @Test
    fun tutorialPanelShowsOnTheSecondVisitOnly() {
        assertEquals(0f, activity.getFloatPref("tutorial"))
        openScene("Rain")
        activity.onBackPressed()
        settle()
        assertEquals(View.VISIBLE, view<View>("rlhelp").visibility)
        assertEquals(50f, activity.getFloatPref("tutorial"))
        tap("btnStart")
        assertEquals(View.GONE, view<View>("rlhelp").visibility)
        openScene("Rain")
        activity.onBackPressed()
        settle()
        assertEquals(View.GONE, view<View>("rlhelp").visibility)
        assertEquals(51f, activity.getFloatPref("tutorial"))
    }
}
