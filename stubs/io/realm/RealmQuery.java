/*
 * Stand-in for the io.realm library, written for this project: a working in-memory object store
 * persisted to a file. This is not Realm's code.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter over the objects of one class: every condition compares the value at a field path
 * (a field name, or names joined with '.' to follow links, e.g. "device.revision") with a value.
 * Fields are found by their Java name anywhere in the class hierarchy, private ones included.
 */
public class RealmQuery<E extends RealmObject> {
    private final Class<E> type;
    private final List<String> paths = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> type) {
        this.type = type;
    }

    public RealmQuery<E> equalTo(String fieldPath, String value) {
        return matching(fieldPath, value);
    }

    public RealmQuery<E> equalTo(String fieldPath, Integer value) {
        return matching(fieldPath, value);
    }

    public RealmQuery<E> equalTo(String fieldPath, Boolean value) {
        return matching(fieldPath, value);
    }

    /** Live results: the query is evaluated again each time they are read. */
    public RealmResults<E> findAll() {
        RealmQuery<E> copy = new RealmQuery<>(type);
        copy.paths.addAll(paths);
        copy.values.addAll(values);
        return new RealmResults<>(copy);
    }

    /** The first matching object in creation order, or null. */
    public E findFirst() {
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a condition; a RealmObject value matches the very same instance. */
    RealmQuery<E> matching(String fieldPath, Object value) {
        ObjectStore.checkPath(type, fieldPath);
        paths.add(fieldPath);
        values.add(value);
        return this;
    }

    /** A snapshot of the objects that match now, in creation order. */
    List<E> evaluate() {
        List<E> found = new ArrayList<>();
        for (E candidate : Realm.store().all(type)) {
            if (matches(candidate)) {
                found.add(candidate);
            }
        }
        return found;
    }

    private boolean matches(Object candidate) {
        for (int i = 0; i < paths.size(); i++) {
            if (!same(ObjectStore.read(candidate, paths.get(i)), values.get(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object actual, Object wanted) {
        if (actual instanceof RealmObject || wanted instanceof RealmObject) {
            return actual == wanted;
        }
        if (isWholeNumber(actual) && isWholeNumber(wanted)) {
            return ((Number) actual).longValue() == ((Number) wanted).longValue();
        }
        return actual == null ? wanted == null : actual.equals(wanted);
    }

    private static boolean isWholeNumber(Object o) {
        return o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte;
    }
}
