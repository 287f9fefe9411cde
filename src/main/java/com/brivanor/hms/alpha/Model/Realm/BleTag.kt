/*
 * Persists a BLE tag with a uuid in the default Realm. functions gathers the Function objects
 * whose tag field links here, and the companion reads or creates the first stored tag.
 */
package com.brivanor.hms.alpha.Model.Realm

import com.brivanor.hms.alpha.Model.Manager
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects

open class BleTag(): RealmObject(){
    @LinkingObjects("tag")
    val functions: RealmResults<Function>? = null

    var uuid = ""
        set(value) {
            // When a caller already holds a transaction and has set Manager.inTransaction, the
            // value is written straight to the field. Otherwise the write is wrapped in its own
            // transaction.
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            } else {
                field = value
            }
        }

    companion object {
        var selected:BleTag?
            get() {
                val all = Realm.getDefaultInstance().where(BleTag::class.java).findAll()
                // Returns the first stored tag, or null when none exist.
                return if (all.size > 0) all[0]!! else null
            }
            set(value) {}

        fun add(uuid: String):BleTag {
            val all = Realm.getDefaultInstance().where(BleTag::class.java).findAll()
            // Any existing tag is returned as is, so the uuid argument is stored only when no tag
            // exists yet.
            return if (all.size > 0) all[0]!! else {
                var tg : BleTag? = null
                Realm.getDefaultInstance().executeTransaction {i ->
                    Manager.inTransaction = true
                    tg = i.createObject(BleTag::class.java)
                    tg?.uuid = uuid
                    Manager.inTransaction = false
                }
                tg!!
            }
        }
    }
}
