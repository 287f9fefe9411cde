/*
 * Keeps the app's users as Realm rows, with exactly one of them meant to be marked as selected. As
 * in the music rows, each setter commits its own transaction on the default Realm unless
 * Manager.inTransaction says one is already open. check seeds a first user when the table is
 * empty. add creates a row, numbers its id and selects it. getSelectedUser returns the marked row,
 * so check or add must have run before it is called.
 */
package com.brivanor.hms.alpha.Model.Realm

import com.brivanor.hms.alpha.Model.Manager
import io.realm.Realm
import io.realm.RealmObject

open class User : RealmObject() {
    open var id : Int = 0
    set(value) {
        if(!Manager.inTransaction){
            Realm.getDefaultInstance().executeTransaction {
                field = value
            }
        }else{
            field = value
        }
    }
    get() = field

    open var password : String = ""
    set(value) {
        if(!Manager.inTransaction){
            Realm.getDefaultInstance().executeTransaction {
                field = value
            }
        }else{
            field = value
        }
    }
    get() = field

    open var address : String = ""
        get() = field
        set(value) {
            if(!Manager.inTransaction){
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            }else{
                field = value
            }
        }

    open var exchangeKey : String = ""
        get() = field
        set(value) {
            if(!Manager.inTransaction){
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            }else{
                field = value
            }
        }

    open var language : String = ""
        get() = field
        set(value) {
            if(!Manager.inTransaction){
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            }else{
                field = value
            }
        }
    open var phoneNumber : String = ""
        get() = field
        set(value) {
            if(!Manager.inTransaction){
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            }else{
                field = value
            }
        }

    /**
     * getSelectedUser looks this property up by the name "isSelected", so renaming it breaks that
     * lookup. Because it is private, only selectUser changes it from outside the class.
     */
    private var isSelected : Boolean = true
        set(value) {
            if(!Manager.inTransaction){
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            }else{
                field = value
            }
        }

    open var revision : Int = 1
        get() = field
        set(value) {
            if(!Manager.inTransaction){
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            }else{
                field = value
            }
        }

    open var with_host : Boolean = true
        get() = field
        set(value) {
            if(!Manager.inTransaction){
                Realm.getDefaultInstance().executeTransaction {
                    field = value
                }
            }else{
                field = value
            }
        }

    companion object {

        fun getSelectedUser() :User{
            // Takes the first match. If more than one row were marked, only one of them would be
            // returned.
            val selectedUser = Realm.getDefaultInstance().where(User::class.java).equalTo("isSelected", true).findFirst()
            // Throws when no row is marked, for example on an empty table before check has run.
            return selectedUser!!
        }

        fun add(){
            val r = Realm.getDefaultInstance()
            var user : User? = null
            r.executeTransaction {
                // Setters write directly while this transaction is running
                Manager.inTransaction = true
                user = it.createObject(User::class.java)
                // The new row is already counted, so ids run 2, 3, 4 when no user is deleted; with
                // two existing users the new id is 4.
                user?.id = r.where(User::class.java).findAll().size + 1
                // Runs inside the open transaction with the flag set, so its setters write
                // directly. The new user ends up as the only selected one.
                user?.selectUser()
                // Reset so that later setter calls open their own transactions.
                Manager.inTransaction = false
            }

        }

        fun check(){
            val users = Realm.getDefaultInstance().where(User::class.java).findAll()
            // Adds a user only when there are none. With one or more rows it does nothing, so
            // repeated calls add no further users.
            if(users.size < 1) this.add()
        }
    }

    /**
     * Clears the mark on every user, then sets it on this one. Outside a transaction each write
     * commits separately, so with three users this runs four transactions.
     */
    fun selectUser(){
        val users = Realm.getDefaultInstance().where(User::class.java).findAll()
        users.forEach {
            it.isSelected = false
        }
        isSelected = true
    }
}
