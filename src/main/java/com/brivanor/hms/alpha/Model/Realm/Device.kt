/*
 * Stores one device per user revision, device-type number and position as a Realm object, and
 * reads it back. Each persisted setter writes inside its own Realm transaction unless
 * Manager.inTransaction is set, so code that already holds a transaction must raise that flag
 * first. The typed properties (deviceType, groupType, positionType) convert to and from private
 * Int columns. The companion lookups filter on the selected user's revision, and add() creates a
 * device with defaults from DeviceHandler when no match exists.
 */
package com.brivanor.hms.alpha.Model.Realm

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.brivanor.hms.alpha.Model.BConnection.DeviceHandler
import com.brivanor.hms.alpha.Model.Enum.DeviceType
import com.brivanor.hms.alpha.Model.Enum.GroupType
import com.brivanor.hms.alpha.Model.Enum.PositionType
import com.brivanor.hms.alpha.Model.Manager
import com.brivanor.hms.alpha.Utils.getLocal

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults
import io.realm.annotations.LinkingObjects

import java.io.ByteArrayOutputStream

import org.jetbrains.anko.doAsync

open class Device: RealmObject() {
    //This is the default name value to be overriden
    var name: String = "unnamed"
        get() {
            //if name doesn't exist, give it the local value of device_type
            if (field == "unnamed") {
                // A name still equal to the "unnamed" default is shown as the text getLocal
                // returns for the stored device-type number, so renaming only takes effect for
                // values other than "unnamed".
                return getLocal(_device_type.toString())
            }
            return field
        }
        set(value) {
            // This check-then-transaction pattern repeats in every persisted setter. Without the
            // flag, a setter called inside an open transaction would try to begin a nested one.
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction { field = value }
            } else {
                field = value
            }}

    var user: User? = null
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction { field = value}
            } else {
                field = value
            }
        }

    // Write-only: the bitmap is stored as PNG bytes in _image
    var image: Bitmap?
        get() = null
        set(value) {
            val stream = ByteArrayOutputStream()
            // A null bitmap throws here. PNG is lossless, so the quality argument of 100 has no
            // effect on the bytes.
            value!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
            _image = stream.toByteArray()
        }

    /**
     * Decodes the stored PNG bytes when present. Otherwise it falls back to DeviceHandler's
     * default image for the current deviceType.
     */
    fun getImage(ctx: Context): Bitmap {
        if (_image != null) {
            return BitmapFactory.decodeByteArray(_image, 0, _image!!.size)
        } else {
            return DeviceHandler.deviceImage(ctx, deviceType)
        }
    }

    private var _image: ByteArray? = null
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction { field = value }
            } else {
                field = value
            }
        }

    var isMomentary: Boolean = false
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction { field = value }
            } else {
                field = value
            }
        }

    /**
     * Reading back the same constant assumes each GroupType's value equals its ordinal plus one.
     * For example, a stored 1 maps to the first constant, while the default 0 gives index -1.
     */
    var groupType: GroupType
        get() = GroupType.values()[_group_type - 1]
        set(value) {
            _group_type = value.value
        }

    /**
     * Uses the same value-minus-one indexing as groupType, so the position columns must hold
     * numbers from 1 upward.
     */
    var positionType: PositionType
        get() = PositionType.values()[_position_type - 1]
        set(value) {
            _position_type = value.value
        }

    /**
     * fromInt is force-unwrapped, so a stored number with no matching DeviceType throws on read.
     */
    var deviceType: DeviceType
        get() = DeviceType.fromInt(_device_type)!!
        set(value) {
            _device_type = value.value
        }

    private var _group_type: Int = 0
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction { field = value }
            } else {
                field = value
            }
        }

    private var _position_type: Int = 0
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction { field = value }
            } else {
                field = value
            }
        }

    private var _device_type: Int = 0
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction { field = value }
            } else {
                field = value
            }
        }

    /**
     * Realm fills this backlink with every Item whose "device" field points to this object. It is
     * only populated on managed objects.
     */
    @LinkingObjects("device") val items: RealmResults<Item>? = null

    /**
     * This is a separately stored counter that is assigned directly, not computed from items.
     */
    var itemsCount: Int  = 0
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction { field = value }
            } else {
                field = value
            }
        }

    var shouldAccept: Boolean = false
        get() {
            return field
        }
        set(value) = if (!Manager.inTransaction) {
            Realm.getDefaultInstance().executeTransaction {
                field = value
            }
        } else {
            field = value
        }

    //Server
    var revision: Int = 0
        set(value) {
            if (!Manager.inTransaction) {
                Realm.getDefaultInstance().executeTransaction { field = value }
            } else {
                field = value
            }
        }

    companion object {
        //create or get the device for a provided device id and position
        fun add(ctx: Context, device_type:Int, pos :PositionType): Device {
            //get the selected user
            val user = User.getSelectedUser()
            //check if the device was created before
            val d = Realm.getDefaultInstance().where(Device::class.java).equalTo(Device::revision.name, user.revision)
                    .equalTo(Device::_device_type.name, device_type).equalTo(Device::_position_type.name, pos.value).findFirst()
            //if not, create an object
            if (d == null) {
                // The device_type argument is used as the DeviceType number. Defaults for group,
                // momentary and accept state are all derived from it.
                var device: Device? = null
                Realm.getDefaultInstance().executeTransaction {
                    // Raising the flag makes each setter below write its field directly into this
                    // already open transaction. It is cleared at the end of the block.
                    Manager.inTransaction = true
                    device = it.createObject(Device::class.java)
                    device?.revision = user.revision
                    // An unknown device_type makes fromInt return null, and the force-unwrap
                    // aborts the creation transaction.
                    device?.deviceType = DeviceType.fromInt(device_type)!!
                    device?.positionType = pos
                    // The default image is produced and assigned on a background thread, so it can
                    // arrive after add() has already returned.
                    doAsync {
                        val img = DeviceHandler.deviceImage(ctx, DeviceType.fromInt(device_type)!!)
                        device?.image = img
                    }
                    device?.groupType = DeviceHandler.groupType(DeviceType.fromInt(device_type)!!)
                    device?.isMomentary = DeviceHandler.isMomentary(DeviceType.fromInt(device_type)!!)
                    device?.shouldAccept = DeviceHandler.shouldAccept(DeviceType.fromInt(device_type)!!)
                    device?.user = user
                    Manager.inTransaction = false
                }
                // The device variable is assigned inside the transaction lambda. That is why it is
                // declared as a nullable var outside the lambda and unwrapped here.
                return device!!
            } else {
                return d
            }
        }

        /**
         * findFirst returns null when the selected user has no device of this type. When several
         * positions exist, whichever match Realm finds first is returned.
         */
        fun get(d: DeviceType): Device? {
            val user = User.getSelectedUser()

            return Realm.getDefaultInstance().where(Device::class.java)
                    .equalTo(Device::revision.name, user.revision)
                    .equalTo(Device::_device_type.name, d.value)
                    .findFirst()
        }

        fun get(d: Int): Device? {
            val user = User.getSelectedUser()

            return Realm.getDefaultInstance().where(Device::class.java)
                    .equalTo(Device::revision.name, user.revision)
                    .equalTo(Device::_device_type.name, d)
                    .findFirst()
        }

        /**
         * Applies the same matching as add() but never creates anything, so it returns null where
         * add() would create a device.
         */
        fun get(d: Int, p: PositionType): Device? {
            val user = User.getSelectedUser()

            return Realm.getDefaultInstance().where(Device::class.java)
                    .equalTo(Device::revision.name, user.revision)
                    .equalTo(Device::_device_type.name, d)
                    .equalTo(Device::_position_type.name, p.value)
                    .findFirst()
        }

        //get all devices of the selected user with the given position and group type
        fun items(ptype: PositionType, gtype: GroupType, demo: Boolean = false): RealmResults<Device> {
            // The demo parameter is not used in the query.
            val user = User.getSelectedUser()

            return Realm.getDefaultInstance().where(Device::class.java)
                    .equalTo(Device::revision.name, user.revision)
                    .equalTo(Device::_position_type.name, ptype.value)
                    .equalTo(Device::_group_type.name, gtype.value)
                    .findAll()
        }

        /**
         * Returns devices of every group type at the given position for the selected user's
         * revision. The result is empty when there are none.
         */
        fun all(ptype: PositionType): RealmResults<Device> {
            val user = User.getSelectedUser()

            return Realm.getDefaultInstance().where(Device::class.java)
                    .equalTo(Device::revision.name, user.revision).equalTo(Device::_position_type.name, ptype.value).findAll()
        }

    }
}
