package utils

import android.content.Context
import android.graphics.Bitmap

// The bitmap scaled down (never up) to fit the display, keeping its aspect ratio.
fun load(context: Context, bitmap: Bitmap): Bitmap {
    val metrics = context.resources.displayMetrics
    // A 2000×1000 bitmap on a 1080×2400 display gives scale min(0.54, 2.4) = 0.54, so 1080×540.
    val scale = minOf(
        metrics.widthPixels.toFloat() / bitmap.width,
        metrics.heightPixels.toFloat() / bitmap.height
    )
    if (scale >= 1f) return bitmap
    // createScaledBitmap rejects a zero width or height.
    val width = maxOf(1, (bitmap.width * scale).toInt())
    val height = maxOf(1, (bitmap.height * scale).toInt())
    return Bitmap.createScaledBitmap(bitmap, width, height, true)
}
