/*
 * Runs once at process start, configuring Amytis, initializing Realm, then calling User.check, in
 * that order.
 */
package com.brivanor.hms.alpha

import android.app.Application

import com.brivanor.hms.alpha.Model.Realm.User
import com.brivanor.hms.alpha.Utils.Amytis

import io.realm.Realm

class AlphaApplication : Application(){
    override fun onCreate() {
        super.onCreate()

        Amytis.config(this)

        Realm.init(this)

        User.check()

    }
}
