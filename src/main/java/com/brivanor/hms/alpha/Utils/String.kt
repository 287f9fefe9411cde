/*
 * Looks a key up in LanguageStrings for the current Amytis.language, falling back to the key
 * itself.
 */
package com.brivanor.hms.alpha.Utils

import com.brivanor.hms.alpha.Model.Constants.LanguageStrings

var String.local: String
    get() {
        val nm = LanguageStrings.lang[this]

        if (nm != null) {
            val fin = nm[Amytis.language]

            if (fin != null) {
                return fin
            }
        }

        return this
    }
    set(value) {}

@JvmName("localOf")
fun getLocal(key: String): String = key.local
