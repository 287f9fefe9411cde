/*
 * Declares Realm getter and setter pairs for a colour-station record. It holds an int station
 * number, a name, an on/off flag, four int colour slots plus lastColor, an int revision and a link
 * to a User. Every field here can be both read and written.
 */
package io.realm;

import com.brivanor.hms.alpha.Model.Realm.User;

public interface ColorStationRealmProxyInterface {
    public int realmGet$station();
    public void realmSet$station(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public boolean realmGet$on();
    public void realmSet$on(boolean value);
    public int realmGet$color1();
    public void realmSet$color1(int value);
    public int realmGet$color2();
    public void realmSet$color2(int value);
    public int realmGet$color3();
    public void realmSet$color3(int value);
    public int realmGet$color4();
    public void realmSet$color4(int value);
    public int realmGet$lastColor();
    public void realmSet$lastColor(int value);
    public int realmGet$revision();
    public void realmSet$revision(int value);
    public User realmGet$user();
    public void realmSet$user(User value);
}
