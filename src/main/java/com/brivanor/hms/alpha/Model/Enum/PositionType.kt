/*
 * Holds an indoor or outdoor position keyed by integer code, and fromInt gives null otherwise.
 */
package com.brivanor.hms.alpha.Model.Enum

enum class PositionType(val value: Int) {
    Indoor(1), Outdoor(2);
    companion object {
        private val map = values().associateBy(PositionType::value)
        fun fromInt(type: Int) = map[type]
    }
}
