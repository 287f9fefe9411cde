/*
 * Declares Realm getter and setter pairs for an item. It holds a title, separate on and off
 * images, an int number, boolean status and fav flags, and a linked Device. Both images use byte[]
 * accessors, so callers read and write raw bytes.
 */
package io.realm;

import com.brivanor.hms.alpha.Model.Realm.Device;

public interface ItemRealmProxyInterface {
    public String realmGet$title();
    public void realmSet$title(String value);
    public byte[] realmGet$_image_on();
    public void realmSet$_image_on(byte[] value);
    public byte[] realmGet$_image_off();
    public void realmSet$_image_off(byte[] value);
    public int realmGet$number();
    public void realmSet$number(int value);
    public boolean realmGet$status();
    public void realmSet$status(boolean value);
    public boolean realmGet$fav();
    public void realmSet$fav(boolean value);
    public Device realmGet$device();
    public void realmSet$device(Device value);
}
