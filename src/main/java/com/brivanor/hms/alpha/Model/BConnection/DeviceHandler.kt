/*
 * Maps each DeviceType to the data the UI needs for it: a Local or Central group taken from its
 * numeric value, localized button labels, icon bitmaps or drawable IDs, and on/off status bitmaps.
 * The object holds no state. Each function that uses a lookup table rebuilds it on every call, so
 * labels come from getLocal and bitmaps from Image.load at that moment. isMomentary is built on
 * btnTitles and treats a type with exactly one indoor label as a single-action control.
 * deviceImage and deviceImageID cover the same types, one by loading images by name and the other
 * by returning compiled resource IDs.
 */
package com.brivanor.hms.alpha.Model.BConnection

import android.content.Context
import android.graphics.Bitmap

import com.brivanor.hms.alpha.Model.Enum.DeviceType
import com.brivanor.hms.alpha.Model.Enum.GroupType
import com.brivanor.hms.alpha.R
import com.brivanor.hms.alpha.Utils.Image
import com.brivanor.hms.alpha.Utils.getLocal

object DeviceHandler {

    /**
     * Classifies a device only by its raw numeric value, not by its enum identity.
     */
    fun groupType(device: DeviceType): GroupType{

        return when(device.value){
            // Values 1 through 9, 21 and 32 are Local. For example, value 5 gives Local and value
            // 10 falls through to Central.
            in(1..9), 21,32 -> GroupType.Local
            // Values 26, 27 and 28 are also Local. Any value not matched here or above, including
            // zero or negatives, is Central.
            in(26..28) -> GroupType.Local
            else -> GroupType.Central
        }
    }

    /**
     * True only when the indoor title list has exactly one entry, such as Doors with "Open" or
     * freshener with "Spray". Types with two titles give false. Types missing from the indoor
     * table get an empty array (size 0), so they also give false.
     */
    fun isMomentary(device: DeviceType): Boolean{

        return btnTitles(true,device).size == 1
    }

    /**
     * Membership test against a fixed set of six raw values. For example, 17 gives true and 14
     * gives false.
     */
    fun shouldAccept(device: DeviceType): Boolean{

        return (device.value in arrayOf(10,11,12,13,17,28))
    }

    /**
     * Returns the localized labels for a device's control buttons. Only the fallback depends on
     * indoor, because both tables list the same types with the same labels.
     */
    fun btnTitles(indoor: Boolean, device: DeviceType): Array<String>{

        // Both tables are rebuilt and every label passes through getLocal on each call, so the
        // result follows the current localization.
        val titlesindoor = hashMapOf(
            DeviceType.Doors to arrayOf(getLocal("Open")),
            DeviceType.area to arrayOf(getLocal("On"), getLocal("Off")),
            DeviceType.watering to arrayOf(getLocal("Enable")),
            DeviceType.security to arrayOf(getLocal("Enable"), getLocal("Disable")),
            DeviceType.gasvalve to arrayOf(getLocal("Close")),
            DeviceType.alone to arrayOf(getLocal("Enable"), getLocal("Disable")),
            DeviceType.guest to arrayOf(getLocal("Enable"), getLocal("Disable")),
            DeviceType.tv to arrayOf(getLocal("Enable"), getLocal("Disable")),
            DeviceType.eco to arrayOf(getLocal("Enable")),
            DeviceType.cooling to arrayOf(getLocal("On"), getLocal("Off")),
            DeviceType.carpet to arrayOf(getLocal("Open"), getLocal("Close")),
            DeviceType.scenario to arrayOf(getLocal("Enable"), getLocal("Disable")),
            DeviceType.heating to arrayOf(getLocal("Enable"), getLocal("Disable")),
            DeviceType.freshener to arrayOf(getLocal("Spray")),
            DeviceType.smartoutlet to arrayOf(getLocal("On"), getLocal("Off")),
            DeviceType.elevator to arrayOf(getLocal("Enable"), getLocal("Disable"))
        )
        // The entries match titlesindoor one for one. A label change has to be made in both
        // tables, or the two lists drift apart.
        val titlesoutdoor = hashMapOf(
            DeviceType.Doors to arrayOf(getLocal("Open")),
            DeviceType.area to arrayOf(getLocal("On"), getLocal("Off")),
            DeviceType.watering to arrayOf(getLocal("Enable")),
            DeviceType.security to arrayOf(getLocal("Enable"), getLocal("Disable")),
            DeviceType.gasvalve to arrayOf(getLocal("Close")),
            DeviceType.alone to arrayOf(getLocal("Enable"),getLocal( "Disable")),
            DeviceType.guest to arrayOf(getLocal("Enable"),getLocal( "Disable")),
            DeviceType.tv to arrayOf(getLocal("Enable"),getLocal( "Disable")),
            DeviceType.eco to arrayOf(getLocal("Enable")),
            DeviceType.cooling to arrayOf(getLocal("On"), getLocal("Off")),
            DeviceType.carpet to arrayOf(getLocal("Open"), getLocal("Close")),
            DeviceType.scenario to arrayOf(getLocal("Enable"), getLocal("Disable")),
            DeviceType.heating to arrayOf(getLocal("Enable"), getLocal("Disable")),
            DeviceType.freshener to arrayOf(getLocal("Spray")),
            DeviceType.smartoutlet to arrayOf(getLocal("On"), getLocal("Off")),
            DeviceType.elevator to arrayOf(getLocal("Enable"), getLocal("Disable"))
        )


        // The containsKey check comes before the non-null assertion, so the !! cannot fail here.
        return if (indoor){
            // Unlisted indoor types get no buttons. isMomentary relies on this size-0 result to
            // return false.
            if (titlesindoor.containsKey(device)) titlesindoor[device]!! else arrayOf()
        }else{
            // Unlisted outdoor types default to an On/Off pair. For example, music outdoors gives
            // two buttons, while indoors it gives none.
            if (titlesoutdoor.containsKey(device)) titlesoutdoor[device]!! else arrayOf(getLocal("On"), getLocal("Off"))
        }

    }

    /**
     * Returns the bitmap for a device's icon. The type must be a key in the table, or the non-null
     * assertion throws a NullPointerException.
     */
    fun deviceImage(ctx: Context, device: DeviceType):Bitmap{

            val adding = ""
        // Image.load runs for every entry while the map is being built, before the lookup. Each
        // call therefore loads every listed icon, not just the one requested.
        val images = hashMapOf(
            DeviceType.Doors to Image.load(ctx,"cidoors" + adding) ,
            DeviceType.Hall to Image.load(ctx,"cihall" + adding) ,
            DeviceType.kitchen to Image.load(ctx,"cikitchen" + adding) ,
            DeviceType.halogen to Image.load(ctx,"cihalogen"  + adding) ,
            DeviceType.entry to Image.load(ctx,"cientry"  + adding) ,
            DeviceType.room to Image.load(ctx,"ciroom"  + adding) ,
            DeviceType.toilet to Image.load(ctx,"citoilet"  + adding) ,
            DeviceType.area to Image.load(ctx,"ciarea" + adding),
            DeviceType.watering to Image.load(ctx,"ciwatering" + adding) ,
            DeviceType.security to Image.load(ctx,"cisecurity" + adding) ,
            DeviceType.gasvalve to Image.load(ctx,"cigasvalve" + adding) ,
            DeviceType.alarm to Image.load(ctx,"cialarm" + adding) ,
            DeviceType.alone to Image.load(ctx,"cialone" + adding) ,
            DeviceType.guest to Image.load(ctx,"ciguest" + adding) ,
            DeviceType.tv to Image.load(ctx,"citv" + adding) ,
            DeviceType.telephoner to Image.load(ctx,"citelephoner" + adding) ,
            DeviceType.eco to Image.load(ctx,"cieco" + adding) ,
            DeviceType.music to Image.load(ctx,"cimusic" + adding) ,
            DeviceType.cam to Image.load(ctx,"cicam" + adding) ,
            DeviceType.remote to Image.load(ctx,"ciremote" + adding) ,
            DeviceType.cooling to Image.load(ctx,"cicooling" + adding) ,
            DeviceType.cloudstore to Image.load(ctx,"cicloudstore" + adding) ,
            DeviceType.carpet to Image.load(ctx,"cicarpet" + adding) ,
            DeviceType.scenario to Image.load(ctx,"ciscenario" + adding) ,
            DeviceType.heating to Image.load(ctx,"ciheating"  + adding) ,
            DeviceType.freshener to Image.load(ctx,"cifreshener"  + adding) ,
            DeviceType.smartoutlet to Image.load(ctx,"cismartoutlet"  + adding) ,
            DeviceType.elevator to Image.load(ctx,"cielevator"  + adding) ,
            DeviceType.lighting to Image.load(ctx,"cilighting"  + adding) ,
            DeviceType.view to Image.load(ctx,"ciview" + adding) ,
            DeviceType.pool to Image.load(ctx,"cipool" + adding) ,
            DeviceType.unvisiblelight to Image.load(ctx,"ciunvisiblelight" + adding) ,
            DeviceType.unknown to Image.load(ctx,"ciunknown" + adding) ,
            DeviceType.smartmyer to Image.load(ctx,"cismartmyer" + adding)
        )
        // Only the requested bitmap is returned. The others built into the map are dropped when
        // the call ends.
        return images[device]!!
    }

    /**
     * Resolves the same icon as deviceImage, but returns the compiled drawable resource ID instead
     * of a loaded bitmap. This lets callers hand the ID to Android resource APIs.
     */
    fun deviceImageID(device: DeviceType): Int{

        // The key set matches deviceImage's table. A type added to one table needs an entry in the
        // other as well.
        val images = hashMapOf(
            DeviceType.Doors to R.drawable.cidoors ,
            DeviceType.Hall to R.drawable.cihall ,
            DeviceType.kitchen to R.drawable.cikitchen ,
            DeviceType.halogen to R.drawable.cihalogen ,
            DeviceType.entry to R.drawable.cientry ,
            DeviceType.room to R.drawable.ciroom ,
            DeviceType.toilet to R.drawable.citoilet ,
            DeviceType.area to R.drawable.ciarea,
            DeviceType.watering to R.drawable.ciwatering ,
            DeviceType.security to R.drawable.cisecurity ,
            DeviceType.gasvalve to R.drawable.cigasvalve ,
            DeviceType.alarm to R.drawable.cialarm ,
            DeviceType.alone to R.drawable.cialone ,
            DeviceType.guest to R.drawable.ciguest ,
            DeviceType.tv to R.drawable.citv ,
            DeviceType.telephoner to R.drawable.citelephoner ,
            DeviceType.eco to R.drawable.cieco ,
            DeviceType.music to R.drawable.cimusic ,
            DeviceType.cam to R.drawable.cicam ,
            DeviceType.remote to R.drawable.ciremote ,
            DeviceType.cooling to R.drawable.cicooling ,
            DeviceType.cloudstore to R.drawable.cicloudstore ,
            DeviceType.carpet to R.drawable.cicarpet ,
            DeviceType.scenario to R.drawable.ciscenario ,
            DeviceType.heating to R.drawable.ciheating ,
            DeviceType.freshener to R.drawable.cifreshener ,
            DeviceType.smartoutlet to R.drawable.cismartoutlet ,
            DeviceType.elevator to R.drawable.cielevator ,
            DeviceType.lighting to R.drawable.cilighting ,
            DeviceType.view to R.drawable.ciview ,
            DeviceType.pool to R.drawable.cipool ,
            DeviceType.unvisiblelight to R.drawable.ciunvisiblelight ,
            DeviceType.unknown to R.drawable.ciunknown ,
            DeviceType.smartmyer to R.drawable.cismartmyer
        )
        // Throws a NullPointerException for a type without an entry, just as deviceImage does.
        return images[device]!!
    }

    /**
     * Builds a status-lamp bitmap path from the device's image name and the on/off state, then
     * loads it.
     */
    fun itemImage(ctx: Context, deviceType: DeviceType, status: Boolean): Bitmap{

            // Several types share the "status" image name. Types not listed here, such as cam or
            // music, also fall back to it below.
            val imageNames = hashMapOf(
                DeviceType.Doors to "door",
                DeviceType.alarm to "alarm",
                DeviceType.carpet to "carpet",
                DeviceType.cooling to "cooling",
                DeviceType.alone to "alone",
                DeviceType.eco to "status",
                DeviceType.elevator to "elevator",
                DeviceType.freshener to "freshener",
                DeviceType.gasvalve to "status",
                DeviceType.guest to "status",
                DeviceType.heating to "heating",
                DeviceType.security to "security",
                DeviceType.scenario to "status",
                DeviceType.smartoutlet to "smartoutlet",
                DeviceType.telephoner to "status",
                DeviceType.tv to "tv",
                DeviceType.watering to "watering",
                DeviceType.area to "area",
                DeviceType.entry to "entry",
                DeviceType.Hall to "hall",
                DeviceType.halogen to "halogen",
                DeviceType.kitchen to "kitchen",
                DeviceType.room to "room",
                DeviceType.toilet to "toilet",
                DeviceType.view to "view",
                DeviceType.unvisiblelight to "unvisiblelight",
                DeviceType.pool to "pool"
            )

            // A missing key yields null from the map, and this selects the shared "status" name.
            // For example, lighting resolves to "status".
            val imageName = if (imageNames[deviceType] != null) imageNames[deviceType]!! else "status"
            // The status flag maps to the suffix "on" when true and "off" when false.
            val st = if (status) "on" else "off"
            // For example, tv with status true gives "Bitlamp/bit_tv-on", and cam with false gives
            // "Bitlamp/bit_status-off".
            val nameFull = "Bitlamp/bit_" + imageName + "-" + st

        // The loaded bitmap is returned directly, with no caching between calls.
        return Image.load(ctx,nameFull)

    }
}
