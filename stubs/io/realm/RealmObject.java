/*
 * Stand-in for the io.realm library, written for this project: a working in-memory object store
 * persisted to a file. This is not Realm's code.
 */
package io.realm;

/**
 * Base class of the stored model classes. Models are plain objects: the store keeps the instances
 * themselves, so a field written on an object is what later queries and the next save see.
 */
public abstract class RealmObject {

    /** Removes this object from the store; links to it from other objects become null. */
    public final void deleteFromRealm() {
        Realm.requireTransaction("deleteFromRealm");
        Realm.store().remove(this);
    }
}
