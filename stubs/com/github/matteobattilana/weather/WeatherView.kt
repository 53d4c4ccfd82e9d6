// Stands in for com.github.matteobattilana.weather.WeatherView: emits app.confetti particles through a jinatonic ConfettiManager.
package com.github.matteobattilana.weather

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.confetti.ConfettoBounds
import app.confetti.ConfettoFactory
import app.confetti.ConfettoInfo
import app.weather.PrecipType
import com.github.jinatonic.confetti.ConfettiManager
import kotlin.math.cos
import kotlin.math.sin

class WeatherView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var precipType = PrecipType.CLEAR
        private set

    /** The running emission; null when CLEAR. */
    var confettiManager: ConfettiManager? = null
        private set

    /** Pixels per second. */
    var speed = 0
        set(value) { field = value; restart() }

    /** Particles per second. */
    var emissionRate = 0f
        set(value) { field = value; restart() }

    /** Degrees from straight down. */
    var angle = 0
        set(value) { field = value; restart() }

    var scaleFactor = 1f
        set(value) { field = value; restart() }

    fun setWeatherData(type: PrecipType) {
        precipType = type
        restart()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        restart()
    }

    private fun restart() {
        confettiManager?.terminate()
        confettiManager = null
        if (precipType == PrecipType.CLEAR) return
        val info = ConfettoInfo(precipType, precipType.size * scaleFactor, null)
        val top = -info.size.toInt()
        val radians = Math.toRadians(angle.toDouble())
        val emitter = ConfettiManager(context, ConfettoFactory(info), ConfettoBounds(0, top, width, top), this)
        emitter.setEmissionDuration(ConfettiManager.INFINITE_DURATION)
            .setEmissionRate(emissionRate)
            .setVelocityX(speed * sin(radians).toFloat())
            .setVelocityY(speed * cos(radians).toFloat())
            .setTTL(precipType.lifetime.toLong())
            .animate()
        confettiManager = emitter
    }
}
