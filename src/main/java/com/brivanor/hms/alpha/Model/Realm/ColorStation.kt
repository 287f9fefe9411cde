/*
 * Persists per-station color settings in the default Realm: four color slots, the last color, an
 * on flag, a revision, a station number, a display name and an owning User. Every setter writes
 * through its own transaction, or writes directly while Manager.inTransaction marks an enclosing
 * one. The companion finds stations by number and creates missing ones stamped with the selected
 * user and that user's revision. It also makes sure some station exists by adding station 1 to an
 * empty table.
 */
package com.brivanor.hms.alpha.Model.Realm

import com.brivanor.hms.alpha.Model.Constants.UiStrings
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Utils.getLocal
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults

open class ColorStation(): RealmObject(){
    /**
     * Each color field starts at 0x01. As with every setter here, an assignment opens its own
     * transaction unless Manager.inTransaction says one is already open.
     */
    var color1 = 0x01
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            } else {
                field = value
            }
        }
    var color2 = 0x01
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            } else {
                field = value
            }
        }
    var color3 = 0x01
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            } else {
                field = value
            }
        }
    var color4 = 0x01
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            } else {
                field = value
            }
        }
    var lastColor = 0x01
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            } else {
                field = value
            }
        }
    var name = "unnamed"
        get() {
            // Reading an unset name yields a generated label. For station 3 it returns
            // getLocal(UiStrings.station) followed by " 3", and storing the literal "unnamed"
            // gives the same generated label.
            return if(field == "unnamed") getLocal(UiStrings.station) + " " + this.station else field
        }
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            } else {
                field = value
            }
        }
    var on = true
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            } else {
                field = value
            }
        }
    var revision = 0
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            } else {
                field = value
            }
        }
    var station : Int = 0x01
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            } else {
                field = value
            }
        }
    var user : User? = null
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            } else {
                field = value
            }
        }

    companion object {
        fun add(station: Int): ColorStation {
            // The selected user is fetched before the lookup. It supplies both the owner and the
            // starting revision of a new station.
            val user = User.getSelectedUser()
            val f = Realm.getDefaultInstance().where(ColorStation::class.java).equalTo("station", station).findFirst()
            // A station is created only when none has this number. An existing one is returned
            // without touching its user or revision.
            return if (f == null) {
                var st : ColorStation? = null
                // The flag makes the setters assign directly inside this transaction. st is set by
                // the lambda before st!! runs.
                Realm.getDefaultInstance().executeTransaction { i ->
                    Manager.inTransaction = true
                    st = i.createObject(ColorStation::class.java)
                    st?.revision = user.revision
                    st?.station = station
                    st?.user = user
                    Manager.inTransaction = false
                }
                st!!
            } else f
        }

        fun get(station: Int): ColorStation? {
            // Returns null when no station has this number.
            return Realm.getDefaultInstance().where(ColorStation::class.java).equalTo("station", station).findFirst()
        }

        fun stations(): RealmResults<ColorStation> {
            return Realm.getDefaultInstance().where(ColorStation::class.java).findAll()
        }

        fun check() {
            // Station 1 is added only when the table is empty. If other stations exist, station 1
            // is not created even when it is absent.
            if (stations().size == 0) {
                add(1)
            }
        }
    }
}
