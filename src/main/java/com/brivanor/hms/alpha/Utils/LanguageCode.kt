/*
 * Pairs each supported language with its two-letter code string: fa and en.
 */
package com.brivanor.hms.alpha.Utils

enum class LanguageCode(val value: String) {
    persian("fa"),
    english("en")
}
