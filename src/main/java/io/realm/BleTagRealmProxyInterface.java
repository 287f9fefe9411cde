/*
 * Declares Realm accessors for a tag: a uuid string with a getter and setter, and a list of linked
 * Function objects that has a getter but no setter.
 */
package io.realm;

import com.brivanor.hms.alpha.Model.Realm.Function;

public interface BleTagRealmProxyInterface {
    public String realmGet$uuid();
    public void realmSet$uuid(String value);
    public RealmResults<Function> realmGet$functions();
}
