/*
 * Holds two group kinds keyed by integer code, and fromInt returns null for any other code, such
 * as 3.
 */
package com.brivanor.hms.alpha.Model.Enum

enum class GroupType(val value: Int) {
    Local(1), Central(2);
    companion object {
        private val map = GroupType.values().associateBy(GroupType::value)
        fun fromInt(type: Int) = map[type]
    }
}
