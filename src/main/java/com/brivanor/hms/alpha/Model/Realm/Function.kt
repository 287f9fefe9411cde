/*
 * Persists, in the default Realm, a record that ties a pattern string to a group and item number,
 * with an integer status and a BleTag. Each setter writes directly while Manager.inTransaction is
 * true and otherwise wraps the single write in its own transaction. The companion finds records by
 * pattern or by item. add returns any existing record with that pattern; otherwise it creates one
 * and raises the shared flag so that the setters it calls do not start their own transactions.
 */
package com.brivanor.hms.alpha.Model.Realm

import com.brivanor.hms.alpha.Model.Manager
import io.realm.Realm
import io.realm.RealmObject

// Setters open their own transaction unless Manager reports one is already running.
open class Function : RealmObject() {
    var status: Int = 0
        set(value) {
            // Realm does not allow nested transactions, so the shared flag decides between opening
            // a transaction and writing straight to the field; the other setters here follow the
            // same rule.
            if (!Manager.inTransaction)
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            else field = value
        }
    var pattern: String = ""
        set(value) {
            if (!Manager.inTransaction)
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            else field = value
        }

    var group: Int = 0
        set(value) {
            if (!Manager.inTransaction)
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            else field = value
        }

    var item: Int = 0
        set(value) {
            if (!Manager.inTransaction)
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            else field = value
        }

    var tag: BleTag? = null
        set(value) {
            if (!Manager.inTransaction)
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            else field = value
        }
    companion object {
        fun get(patt: String): Function? {
            // Matches the whole pattern exactly and returns the first hit, or null when nothing
            // matches.
            return Realm.getDefaultInstance().where(Function::class.java).equalTo("pattern", patt).findFirst()
        }
        fun hasItem(item: Item): Boolean {
            // group is compared with the item's device type value, so the item must have a device
            // or the !! throws.
            return Realm.getDefaultInstance().where(Function::class.java).equalTo("group", item.device!!.deviceType.value).equalTo("item", item.number).findFirst() != null
        }
        fun add(patt: String, item: Item, status: Int): Function {
            var f : Function?
            f = Realm.getDefaultInstance().where(Function::class.java).equalTo("pattern", patt).findFirst()
            // A record with the same pattern is returned unchanged even if item or status differ,
            // so add never creates a second record for one pattern.
            if (f == null) {
                val r = Realm.getDefaultInstance()
                var fn : Function? = null
                r.executeTransaction { r1 ->
                    Manager.inTransaction = true
                    fn = r1.createObject(Function::class.java)
                    fn?.run {
                        pattern = patt
                        group = item.device!!.deviceType.value
                        this.item = item.number
                        this.status = status
                        // The tag is whatever BleTag.selected holds when the record is created.
                        tag = BleTag.selected
                    }
                    Manager.inTransaction = false
                }
                f = fn
            }
            return f!!
        }
    }
}
