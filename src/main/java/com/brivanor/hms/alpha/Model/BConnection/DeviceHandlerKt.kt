/*
 * Exposes a mipmap resource ID as a top-level property for shared use.
 */
@file:JvmName("DeviceHandlerKt")

package com.brivanor.hms.alpha.Model.BConnection

import com.brivanor.hms.alpha.R

val imageset = R.mipmap.helpbg
