/*
 * Checks MainActivity's first start. An age question comes first. A yes leads to a consent form
 * before any ad loads. A no stores an underage flag that hides the first toolbar item. The daily
 * reminder alarm and its Broadcast receiver are also covered. answer() clicks a button of the
 * latest dialog, and ad() reads the private interstitialAd field by reflection, from the current
 * activity or one passed in.
 */
package raldadex.sleep.rainrelax

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Calendar
import java.util.Locale

class StartTest : AppTest() {

    fun answer(button: Int) {
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        settle()
    }

    fun ad(a: MainActivity = activity): Any? =
        MainActivity::class.java.getDeclaredField("interstitialAd").apply { isAccessible = true }.get(a)

    @Test
    fun ageNoStoresUnderageHidesPrivacyItem() {
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing)
        assertTrue(view<Toolbar>("action_bar").menu.getItem(0).isVisible)
        answer(AlertDialog.BUTTON_NEGATIVE)
        // No stores underage as 1, the first toolbar item disappears and loading ends.
        assertEquals(1f, activity.getFloatPref("underage"))
        assertFalse(view<Toolbar>("action_bar").menu.getItem(0).isVisible)
        assertEquals(View.GONE, view<View>("loadingOverlay").visibility)
        // Consent is still required: the next start asks again, here in German.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        // finally restores the default locale, so later tests do not run in German.
        try {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            settle()
        } finally {
            Locale.setDefault(locale)
        }
        assertEquals("Bist du 16 Jahre alt oder älter?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun ageYesShowsFormThenAdsAndConsentIsRemembered() {
        answer(AlertDialog.BUTTON_POSITIVE)
        // After yes alone no ad exists; it loads only once the form is answered.
        assertNull(ad())
        answer(AlertDialog.BUTTON_POSITIVE) // the consent form's button
        assertNotNull(ad())
        assertEquals(View.GONE, view<View>("loadingOverlay").visibility)
        // The next start asks nothing and loads an ad straight away.
        val dialog = ShadowAlertDialog.getLatestDialog()
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        // The latest dialog is still the old one, so the restarted activity showed none.
        assertTrue(ShadowAlertDialog.getLatestDialog() === dialog)
        assertNotNull(ad(next))
        assertEquals(View.GONE, next.findViewById<View>(R.id.loadingOverlay).visibility)
    }

    @Test
    fun dailyReminderAt1945AndBroadcastNotifies() {
        val alarms = shadowOf(activity.getSystemService(AlarmManager::class.java))
        val now = System.currentTimeMillis()
        val alarm = alarms.peekNextScheduledAlarm()!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(AlarmManager.RTC, alarm.type)
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        // Compared as minutes of the day: 19*60+45 = 1185, which is 19:45 local time.
        assertEquals(19 * 60 + 45, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE))
        // The first trigger falls within the next day, so the coming 19:45 is chosen, today's or
        // tomorrow's.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY)
        assertEquals(Broadcast::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)

        val manager = activity.getSystemService(NotificationManager::class.java)
        val notes = shadowOf(manager)
        Broadcast().onReceive(activity, Intent())
        val title = notes.getNotification(200).extras.getString("android.title")!!
        // The title must match one of noti0 to noti12 with the prefix shown, so any of the
        // thirteen texts may be picked.
        assertTrue(title, (0..12).any { title == "✨ " + activity.getString(
            activity.resources.getIdentifier("noti$it", "string", activity.packageName)) })
        // Receiving the broadcast replaces the alarm rather than adding one, and moves it to 19:45
        // tomorrow.
        assertEquals(1, alarms.scheduledAlarms.size)
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        at.timeInMillis = alarms.peekNextScheduledAlarm()!!.triggerAtTime
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR))
        assertEquals(19 * 60 + 45, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE))

        manager.cancelAll()
        // With notis saved as 0, the receiver posts nothing.
        activity.saveFloatPref("notis", 0f)
        Broadcast().onReceive(activity, Intent())
        assertEquals(0, notes.allNotifications.size)
    }
}
