/*
 * Declares Realm getter and setter pairs for a music entry that may be a folder. It holds a name,
 * an int parent, a revision, an index and the booleans isFolder, selected_folder and selected.
 * Here parent is a plain int, not a link to another entry.
 */
package io.realm;

public interface MusicRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$parent();
    public void realmSet$parent(int value);
    public int realmGet$revision();
    public void realmSet$revision(int value);
    public boolean realmGet$isFolder();
    public void realmSet$isFolder(boolean value);
    public int realmGet$index();
    public void realmSet$index(int value);
    public boolean realmGet$selected_folder();
    public void realmSet$selected_folder(boolean value);
    public boolean realmGet$selected();
    public void realmSet$selected(boolean value);
}
