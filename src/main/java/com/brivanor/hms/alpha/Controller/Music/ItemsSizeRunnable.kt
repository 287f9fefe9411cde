/*
 * Runnable that, when run, reads the size of its Realm results only if they are non-null.
 */
package com.brivanor.hms.alpha.Controller.Music

import com.brivanor.hms.alpha.Model.Realm.Music

import io.realm.RealmResults

class ItemsSizeRunnable(var items: RealmResults<Music>?) : Runnable {
    override fun run() {
        if (items != null) {
            val v = items!!.size
        }
    }

}
