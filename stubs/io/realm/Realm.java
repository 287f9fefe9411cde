/*
 * Stand-in for the io.realm library, written for this project: a working in-memory object store
 * persisted to a file. This is not Realm's code.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Entry point of the store. There is one store per process, kept in the app's files folder
 * ("default.realm"); every instance returned by {@link #getDefaultInstance()} works on it.
 *
 * <p>Writes happen inside transactions guarded by one reentrant lock: a transaction may be opened
 * while another is open on the same thread (they nest), and a transaction on another thread waits
 * for the running one. The whole store is written to the file when the outermost transaction of
 * a thread commits.
 */
public final class Realm {

    /** A block of writes run by {@link #executeTransaction(Transaction)}. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static final String FILE_NAME = "default.realm";
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static final ObjectStore STORE = new ObjectStore();
    private static final Realm INSTANCE = new Realm();

    private Realm() {
    }

    /**
     * Opens the store file in the context's files folder, loading it if it exists. Calling it again
     * with the same folder keeps the objects in memory; a different folder opens that folder's file.
     */
    public static void init(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME).getAbsoluteFile();
        WRITE_LOCK.lock();
        try {
            STORE.open(file);
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    public static Realm getDefaultInstance() {
        if (!STORE.isOpen()) {
            throw new IllegalStateException("Call Realm.init(Context) before using the store");
        }
        return INSTANCE;
    }

    /** Runs the block in a transaction; if it throws, the transaction ends without saving. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            WRITE_LOCK.unlock();
            throw e;
        }
        commitTransaction();
    }

    public void beginTransaction() {
        WRITE_LOCK.lock();
    }

    public void commitTransaction() {
        requireTransaction("commitTransaction");
        try {
            if (WRITE_LOCK.getHoldCount() == 1) {
                STORE.save();
            }
        } finally {
            WRITE_LOCK.unlock();
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(type);
    }

    /** Makes a new object with the class's no-argument constructor and adds it to the store. */
    public <E extends RealmObject> E createObject(Class<E> type) {
        requireTransaction("createObject");
        return STORE.create(type);
    }

    static ObjectStore store() {
        return STORE;
    }

    static void requireTransaction(String what) {
        if (!WRITE_LOCK.isHeldByCurrentThread()) {
            throw new IllegalStateException(what + " must be called inside a write transaction");
        }
    }
}
