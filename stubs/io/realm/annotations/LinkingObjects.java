/*
 * Stand-in for the io.realm library, written for this project: a working in-memory object store
 * persisted to a file. This is not Realm's code.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a RealmResults field as a back link. When an object is created or loaded, the store fills
 * the field with live results of every object of the field's element type whose field named by
 * {@link #value()} refers to this object. Such fields are never written to the file.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LinkingObjects {
    /** Name of the field in the source class that points at the owner of this field. */
    String value();
}
