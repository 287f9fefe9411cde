/*
 * Integer command codes for music playback, volume, file and folder navigation, and status.
 */
package com.brivanor.hms.alpha.Model.Enum

enum class MusicCode(val value: Int) {
    stop(0),
    play(1),
    pause(2),
    next(3),
    previous(4),
    replay(5),
    random(6),
    volume(7),
    folder(8),
    file(9),
    mode(10),
    status(11),
    fNext(12),
    fPrevious(13),
    time(14);

    companion object {
        private val map = values().associateBy(MusicCode::value)
        /**
         * Looks up by value, so 15 or a negative code gives null.
         */
        fun fromInt(type: Int) = map[type]
    }
}
