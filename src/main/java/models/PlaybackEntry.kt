/*
 * Immutable pairing of a sound id with a volume value.
 */
package models

class PlaybackEntry(val soundId: Int, val volume: Float)
