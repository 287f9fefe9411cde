/*
 * Stores music entries as Realm rows arranged as a tree, where each row holds a parent number and
 * an index under that parent, and -1 as parent marks the top level. Every property setter commits
 * its own transaction on the default Realm unless Manager.inTransaction is set, in which case it
 * writes into the transaction the caller already holds. The companion looks rows up and creates
 * them by parent and index. The select methods keep one file and one folder marked across the
 * whole table.
 */
package com.brivanor.hms.alpha.Model.Realm

import com.brivanor.hms.alpha.Model.Manager
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults

open class Music : RealmObject() {

    /**
     * Realm does not allow one transaction inside another, so the setter checks the shared flag:
     * outside a transaction it wraps the write in one, inside it writes directly. Every setter
     * below follows this pattern.
     */
    open var name : String = ""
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

    open var isFolder : Boolean = false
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
    open var parent : Int = 0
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
    open var index : Int = 0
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
    open var selected_folder : Boolean = false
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
    open var selected : Boolean = false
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


    companion object {

        /**
         * Returns the row at this index under the parent, or null when none matches. The field
         * names "parent" and "index" are matched as strings, so renaming the properties breaks
         * these queries.
         */
        fun item(parent: Int = -1, index: Int) : Music? {
            return Realm.getDefaultInstance().where(Music::class.java).equalTo("parent", parent).equalTo("index",index ).findFirst()
        }

        /**
         * Returns an empty result when the parent has no children.
         */
        fun items(parent: Int = -1): RealmResults<Music> {
            return Realm.getDefaultInstance().where(Music::class.java).equalTo("parent", parent).findAll()
        }

        /**
         * Works as an upsert keyed on parent and index. add("Rock") with the defaults creates the
         * folder at parent -1, index 1, and a later add("Jazz") with the defaults renames that
         * same row instead of adding one.
         */
        fun add(name: String, parent: Int = -1, index: Int = 1) : Music {
            var m : Music? = null
            m = Realm.getDefaultInstance().where(Music::class.java).equalTo("parent", parent).equalTo("index", index).findFirst()

            // An existing row only gets a new name, and its parent and isFolder stay as they were.
            // The name setter opens its own transaction here because the flag is not set.
            if(m != null) m!!.name = name
            else{
                Realm.getDefaultInstance().executeTransaction {
                    // Setters write directly while this transaction is running
                    Manager.inTransaction = true
                    m = it.createObject(Music::class.java)
                    m!!.name = name
                    m!!.parent = parent
                    // Only top-level rows become folders. Rows created under a parent keep
                    // isFolder false.
                    if ( parent == -1) {
                        m!!.isFolder = true
                    }
                    m!!.index = index
                    // Cleared so that later setter calls outside this block open their own
                    // transactions again.
                    Manager.inTransaction = false
                }
            }
            return m!!
        }

    }

    /**
     * Leaves this row as the only one with selected set. Each write commits separately outside a
     * transaction, so with 10 rows this runs 11 transactions.
     */
    fun selectFile(){
        val musics = Realm.getDefaultInstance().where(Music::class.java).findAll()
        musics.forEach {
            it.selected = false
        }
        selected = true
    }
    /**
     * Works the same way on selected_folder, which is separate from the file selection above.
     */
    fun selectFolder(){
        val musics = Realm.getDefaultInstance().where(Music::class.java).findAll()
        musics.forEach {
            it.selected_folder = false
        }
        selected_folder = true
    }
}
