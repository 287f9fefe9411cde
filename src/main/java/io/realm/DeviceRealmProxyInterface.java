/*
 * Declares Realm accessors for a device record. The name, revision, three int type codes with
 * leading-underscore names, item count, two boolean flags, an image stored as a byte array and a
 * linked User each have a getter and a setter. Items are exposed only through a getter returning
 * RealmResults<Item>, so that list has no setter here.
 */
package io.realm;

import com.brivanor.hms.alpha.Model.Realm.Item;
import com.brivanor.hms.alpha.Model.Realm.User;

public interface DeviceRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$revision();
    public void realmSet$revision(int value);
    public int realmGet$_position_type();
    public void realmSet$_position_type(int value);
    public int realmGet$_group_type();
    public void realmSet$_group_type(int value);
    public int realmGet$_device_type();
    public void realmSet$_device_type(int value);
    /**
     * itemsCount is a separately stored int, and nothing in this interface ties it to the size of
     * items.
     */
    public int realmGet$itemsCount();
    public void realmSet$itemsCount(int value);
    public boolean realmGet$shouldAccept();
    public void realmSet$shouldAccept(boolean value);
    public boolean realmGet$isMomentary();
    public void realmSet$isMomentary(boolean value);
    public byte[] realmGet$_image();
    public void realmSet$_image(byte[] value);
    public RealmResults<Item> realmGet$items();
    public User realmGet$user();
    public void realmSet$user(User value);
}
