/*
 * A titled group of sound items; either part may be null.
 */
package models

class SoundCategory(val title: String?, val items: ArrayList<SoundItem>?)
