/*
 * Declares Realm getter and setter pairs for a camera's four String fields: name, username,
 * password and address. No other field types appear.
 */
package io.realm;

public interface CameraRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$password();
    public void realmSet$password(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
}
