/*
 * Runs on each alarm broadcast. It re-arms a daily alarm that targets this same receiver and then,
 * depending on a stored preference, posts a notification that opens MainActivity when tapped.
 */
package raldadex.sleep.rainrelax

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.util.Calendar

class Broadcast : BroadcastReceiver() {
    // Looks up a string resource by its name
    private fun Context.getStringByName(label: String): String {
        // If no string resource has that name, getIdentifier returns 0 and getString throws
        // Resources.NotFoundException.
        return resources.getString(resources.getIdentifier(label, "string", applicationContext?.packageName))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Below API 23 the alarm is not re-armed here. Request code 0 with the same intent yields
        // the same PendingIntent, so the alarm set earlier is replaced rather than duplicated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val datenow: Calendar = Calendar.getInstance()
            datenow.set(Calendar.HOUR_OF_DAY, 19)
            datenow.set(Calendar.MINUTE, 45)
            datenow.set(Calendar.SECOND, 0)
            // Moves the time to 19:45:00 on the next day. A broadcast at 08:00 schedules the first
            // repeat for 19:45 tomorrow. RTC does not wake a sleeping device.
            datenow.add(Calendar.DAY_OF_MONTH, 1)
            val scheduledIntent = PendingIntent.getBroadcast(
                context, 0,
                Intent(context, Broadcast::class.java), PendingIntent.FLAG_IMMUTABLE
            )
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
                .setInexactRepeating(
                    AlarmManager.RTC, datenow.timeInMillis,
                    AlarmManager.INTERVAL_DAY, scheduledIntent
                )
        }
        val intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        val sharedPref =
            context.getSharedPreferences("PREFERENCE_NAME", Context.MODE_PRIVATE)
        val notis = sharedPref.getFloat("notis", -1f)
        // A missing key reads as -1 and shows the notification, as does a stored 1. Any other
        // value suppresses it.
        if (notis == -1f || notis == 1f) {
            // The title uses one of 13 resources, noti0 to noti12, picked at random, because the
            // range is inclusive.
            val builder =
                NotificationCompat.Builder(context, "raldadex.sleep.rainrelax")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.night)
                    .setLargeIcon(
                        Bitmap.createScaledBitmap(
                            BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher),
                            128, 128, false
                        )
                    )
                    .setContentTitle(
                        "✨ " + context.getStringByName("noti" + (0..12).random()
                        )
                    )
                    .setContentText("\uD83C\uDFA7 " + context.getString(R.string.notibase))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true)
            // A fixed id of 200 means each new notification replaces the previous one.
            NotificationManagerCompat.from(context).notify(200, builder.build())
        }
    }
}
