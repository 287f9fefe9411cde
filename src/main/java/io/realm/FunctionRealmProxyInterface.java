package io.realm;

import com.brivanor.hms.alpha.Model.Realm.BleTag;

/**
 * Declares Realm getter and setter pairs for a function record. It holds int item, status and
 * group values, a pattern string and a linked BleTag.
 */
public interface FunctionRealmProxyInterface {
    public int realmGet$item();
    public void realmSet$item(int value);
    public int realmGet$status();
    public void realmSet$status(int value);
    public int realmGet$group();
    public void realmSet$group(int value);
    public BleTag realmGet$tag();
    public void realmSet$tag(BleTag value);
    public String realmGet$pattern();
    public void realmSet$pattern(String value);
}
