/*
 * Maps integer device codes to named device kinds, and fromInt finds a kind by looking its code up
 * in a table built from every entry's value.
 */
package com.brivanor.hms.alpha.Model.Enum

enum class DeviceType(val value: Int) {
    Doors(1),
    Hall(2), kitchen(3), halogen(4), entry(5), room(6), toilet(7), area(8), watering(9), security(10), gasvalve(11),
    alarm(12), alone(13), guest(14), tv(15), telephoner(16), eco(17), music(18), cam(19), remote(20), cooling(21),
    cloudstore(22), carpet(23), scenario(24), heating(25), freshener(26), smartoutlet(27), elevator(28), lighting(29),
    view(31), pool(30), unvisiblelight(32), unknown(33), smartmyer(52);
    companion object {
        private val map = values().associateBy(DeviceType::value)
        /**
         * Returns null for any code that is not listed, such as 34 or 0.
         */
        fun fromInt(type: Int) = map[type]
    }
}
