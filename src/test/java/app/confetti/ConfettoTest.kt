/*
 * Robolectric tests that fix the confetti drawing behaviour for each precipitation type. A Canvas
 * subclass records draw calls as strings, and a single particle is drawn once at a fixed point so
 * the output can be compared exactly. Spawn bounds and each type's size and lifetime are checked
 * against fixed numbers.
 */
package app.confetti

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import app.weather.PrecipType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfettoTest {

    /** What one particle of [type] draws at (50, 50), through the library's Confetto.draw. */
    private fun drawn(type: PrecipType, bitmap: Bitmap? = null): List<String> {
        val calls = ArrayList<String>()
        // Only circle, line and matrix-bitmap draws are recorded; any other call reaches the plain
        // Canvas and leaves no entry.
        val canvas = object : Canvas() {
            override fun drawCircle(cx: Float, cy: Float, radius: Float, paint: Paint) {
                calls += "circle $cx,$cy r$radius"
            }
            override fun drawLine(x0: Float, y0: Float, x1: Float, y1: Float, paint: Paint) {
                calls += "line $x0,$y0 $x1,$y1"
            }
            override fun drawBitmap(b: Bitmap, matrix: Matrix, paint: Paint?) {
                calls += if (b === bitmap) "bitmap" else "other bitmap"
            }
        }
        // The particle takes the type's size, starts at (50, 50) with a TTL of 1000, is prepared
        // in a 100x100 bound, and is updated at time 0 so it draws where it started.
        ConfettoDrawable(ConfettoInfo(type, type.size, bitmap)).apply {
            setInitialX(50f)
            setInitialY(50f)
            setTTL(1000)
            prepare(Rect(0, 0, 100, 100))
            applyUpdate(0)
            draw(canvas)
        }
        return calls
    }

    @Test
    fun drawsEachPrecipType() {
        assertEquals(listOf("circle 50.0,50.0 r75.0"), drawn(PrecipType.SNOW))
        // Not moving: the line falls straight down, 1010 each side.
        assertEquals(listOf("line 50.0,-960.0 50.0,1060.0"), drawn(PrecipType.RAIN))
        assertEquals(listOf("bitmap"), drawn(PrecipType.CUSTOM, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        // CLEAR draws nothing at all.
        assertEquals(listOf<String>(), drawn(PrecipType.CLEAR))
    }

    @Test
    fun boundsSpawnPoint() {
        val bounds = ConfettoBounds(100, 10, 300, 50)
        // With bounds 100..300 by 10..50, a factor of 0.5 gives the midpoints: x = 100 + 0.5 × 200
        // = 200 and y = 10 + 0.5 × 40 = 30.
        assertEquals(200f, bounds.getInitialX(0.5f))
        assertEquals(30f, bounds.getInitialY(0.5f))
        // With the extra argument 4 or 8 both extents are zero; with 8 alone the width keeps 300 −
        // 100 = 200 and only the height becomes zero.
        val flat = ConfettoBounds(100, 10, 300, 50, 4 or 8, null)
        assertEquals(0, flat.width)
        assertEquals(0, flat.height)
        val low = ConfettoBounds(100, 10, 300, 50, 8, null)
        assertEquals(200, low.width)
        assertEquals(0, low.height)
    }

    @Test
    fun precipSizesAndLifetimes() {
        val expected = mapOf(PrecipType.CLEAR to (0f to 0), PrecipType.SNOW to (10f to 250),
            PrecipType.RAIN to (100f to 916), PrecipType.CUSTOM to (10f to 250))
        // The type name is the failure message, so a mismatch names its type.
        for ((type, v) in expected) assertEquals("$type", v, type.size to type.lifetime)
    }
}
