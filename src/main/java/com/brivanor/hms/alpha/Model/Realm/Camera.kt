/*
 * Stores camera connection details (address, username, password, name) as Realm objects, and each
 * setter persists its value in the default Realm at once. The companion lists every camera and
 * adds one per distinct address, filling a new record inside a single transaction.
 */
package com.brivanor.hms.alpha.Model.Realm

import com.brivanor.hms.alpha.Model.Manager
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults

open class Camera(): RealmObject(){

    var address = ""
        set(value) {
            // Every field follows the same pattern. Inside a caller's transaction flagged by
            // Manager.inTransaction the write is direct; otherwise each assignment commits in a
            // one-off transaction.
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            } else {
                field = value
            }
        }

    var username = ""
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            } else {
                field = value
            }
        }

    var password = ""
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            } else {
                field = value
            }
        }

    var name = ""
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
        fun all():RealmResults<Camera> {
            return Realm.getDefaultInstance().where(Camera::class.java).findAll()
        }

        fun add(address: String, username:String, password:String, name:String): Camera {
            // Lookup matches on address only. An existing camera with this address is returned
            // unchanged, and the new username, password and name are ignored.
            val all = Realm.getDefaultInstance().where(Camera::class.java).equalTo("address",address).findAll()
            return if (all.size > 0) all[0]!! else {
                var c : Camera? = null
                // Manager.inTransaction is raised around the assignments so the setters write
                // directly instead of opening a nested transaction. c is captured from the lambda,
                // which runs before c!! is reached.
                Realm.getDefaultInstance().executeTransaction {i ->
                    Manager.inTransaction = true
                    c = i.createObject(Camera::class.java)
                    c?.address = address
                    c?.username = username
                    c?.password = password
                    c?.name = name
                    Manager.inTransaction = false
                }
                c!!
            }
        }
    }
}
