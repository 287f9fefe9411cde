/*
 * Stand-in for the io.realm library, written for this project: a working in-memory object store
 * persisted to a file. This is not Realm's code.
 */
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A live, read-only list of the objects matching a query. Every read runs the query again, so
 * objects created, changed or deleted after the results were made are reflected; an iterator
 * walks a snapshot taken when it was made, so it is safe to change objects while iterating.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.evaluate().get(index);
    }

    @Override
    public int size() {
        return query.evaluate().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(query.evaluate()).iterator();
    }

    /** The first object; throws IndexOutOfBoundsException when there is none. */
    public E first() {
        List<E> now = query.evaluate();
        if (now.isEmpty()) {
            throw new IndexOutOfBoundsException("No results");
        }
        return now.get(0);
    }
}
