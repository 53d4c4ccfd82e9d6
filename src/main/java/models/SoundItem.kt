/*
 * A sound's resources and display data plus mutable selection state. Its id is its sound resource,
 * and reset restores isSelected false and volume 0.7.
 */
package models

class SoundItem(
    val title: String?,
    val imageRes: Int,
    val soundRes: Int,
    x: Double,
    y: Double,
    val type: String,
    val credit: String = "",
    var isSelected: Boolean = false,
    var volume: Float = 0.7f,
    val emissionRate: Float = 30f,
    val angle: Int = 15,
    val speed: Int = 700
) {
    val id: Int
        get() = soundRes

    fun reset() {
        isSelected = false
        volume = 0.7f
    }
}
