/*
 * Persists a numbered item that belongs to a Device, with a title, optional on and off images
 * stored as PNG bytes, a status and a favourite flag. Its setters follow the same rule as the
 * other Realm models: they write directly while Manager.inTransaction is set and otherwise open
 * their own transaction. The Bitmap image properties only store data; reads go through getOnImage
 * and getOffImage, which decode the stored bytes or fall back to a default image for the device
 * type. The companion queries are limited to devices whose revision matches the selected user's,
 * and add creates an item and updates its device's count in one transaction.
 */
package com.brivanor.hms.alpha.Model.Realm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.brivanor.hms.alpha.Model.BConnection.DeviceHandler
import com.brivanor.hms.alpha.Model.Manager
import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import java.io.ByteArrayOutputStream

// Setters open their own transaction unless Manager reports one is already running.
open class Item : RealmObject() {
    var number: Int = 0
        set(value) {
            if (!Manager.inTransaction) Realm.getDefaultInstance().executeTransaction {
                field = value
            }
            else
                field = value
        }

    // Falls back to the device name followed by the item number when no title is stored.
    var title: String = ""
        get() = if (field != "") field else device!!.name  + number.toString()
        set(value) {
            if (!Manager.inTransaction) Realm.getDefaultInstance().executeTransaction {
                field = value
            }
            else
                field = value
        }

    private var _image_off: ByteArray? = null
    /**
     * Private byte setter that lets the public Bitmap property apply the transaction rule to the
     * stored field.
     */
    private fun set_image_off(value: ByteArray?) {
        if (!Manager.inTransaction) Realm.getDefaultInstance().executeTransaction {
            _image_off = value
        }
        else
            _image_off = value
    }

    var image_off: Bitmap?
        get() {
            return null
        }
        set(b) {
            val stream = ByteArrayOutputStream()
            // PNG is lossless, so the quality value of 100 has no effect; a null bitmap throws
            // here, so this property cannot clear a stored image.
            b!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
            set_image_off(stream.toByteArray())
        }

    fun getOffImage(ctx: Context): Bitmap {
        // Decodes the whole stored array; without stored bytes it uses the device type's default
        // off image, which requires a device.
        return if (_image_off != null)
            BitmapFactory.decodeByteArray(_image_off, 0, _image_off!!.size)
            else DeviceHandler.itemImage(ctx, device!!.deviceType, false)
    }

    private var _image_on: ByteArray? = null
    private fun set_image_on(value: ByteArray?) {
        if (!Manager.inTransaction) Realm.getDefaultInstance().executeTransaction {
            _image_on = value
        }
        else
            _image_on = value
    }
    var image_on: Bitmap?
        get() {
            return null
        }
        set(b) {
            val stream = ByteArrayOutputStream()
            b!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
            set_image_on(stream.toByteArray())
        }

    fun getOnImage(ctx: Context): Bitmap {
        return if (_image_on != null)
            BitmapFactory.decodeByteArray(_image_on, 0, _image_on!!.size)
        else DeviceHandler.itemImage(ctx, device!!.deviceType, true)
    }

    fun getImage(ctx: Context): Bitmap {
        // A status of true selects the on image and false selects the off image.
        return if (status) getOnImage(ctx) else getOffImage(ctx)
    }

    var status: Boolean = false
        set(value) {
            if (!Manager.inTransaction) Realm.getDefaultInstance().executeTransaction {
                field = value
            }
            else
                field = value

        }

    var fav: Boolean = false
        set(value) {
            if (!Manager.inTransaction) Realm.getDefaultInstance().executeTransaction {
                field = value
            }
            else
                field = value
        }

    var device: Device? = null
        set(value) {
            if (!Manager.inTransaction) Realm.getDefaultInstance().executeTransaction {
                field = value
            }
            else
                field = value
        }

    companion object {
        fun get(group: Int, number: Int): Item? {
            // Number and device type together pick the item, but only among devices whose revision
            // is the selected user's revision; the first match is returned.
            return Realm.getDefaultInstance().where(Item::class.java)
                .equalTo("device.revision", User.getSelectedUser().revision)
                .equalTo("number", number)
                .equalTo("device._device_type", group)
                .findFirst()
        }

        fun favs(): RealmResults<Item> {
            // Returns every favourite item whose device has the selected user's revision.
            return Realm.getDefaultInstance().where(Item::class.java)
                .equalTo("device.revision", User.getSelectedUser().revision)
                .equalTo("fav", true)
                .findAll()
        }

        fun add(device: Device, number: Int) {
            val r = Realm.getDefaultInstance()
            // The flag is set before the transaction begins so that the number and device setters
            // below write directly inside this explicit transaction.
            Manager.inTransaction = true
            r.beginTransaction()
            val item = r.createObject(Item::class.java)
            item.number = number
            item.device = device
            // Copies the current size of device.items into itemsCount within the same transaction;
            // device.items must not be null.
            device.itemsCount = device.items!!.size
            r.commitTransaction()
            // The flag is cleared only after the commit, so later setter calls open their own
            // transactions again.
            Manager.inTransaction = false
        }
    }
}
