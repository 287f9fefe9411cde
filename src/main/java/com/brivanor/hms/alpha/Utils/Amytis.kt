/*
 * Holds one process-wide, mutable language setting, which starts as Persian.
 */
package com.brivanor.hms.alpha.Utils

import android.content.Context

object Amytis {
    var language = LanguageCode.persian
    fun config(context: Context) {

    }
}
