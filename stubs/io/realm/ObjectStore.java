/*
 * Stand-in for the io.realm library, written for this project: a working in-memory object store
 * persisted to a file. This is not Realm's code.
 */
package io.realm;

import io.realm.annotations.LinkingObjects;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The objects of every stored class, in creation order, and their file.
 *
 * <p>File format (DataOutputStream): magic, class count, then per class its name, the names of
 * its stored fields, the object count and each object's field values, each value a tag byte
 * followed by its data. A link to another stored object is written as class name plus index.
 * Stored fields are the non-static, non-transient fields of the class hierarchy except
 * {@link LinkingObjects} ones; values of other types than the models use (int, boolean, String,
 * byte[] and stored objects) are not written (the field keeps its constructor value on load).
 */
final class ObjectStore {
    private static final int MAGIC = 0x524C4D31;
    private static final byte NULL = 0, INT = 1, BOOLEAN = 3, STRING = 9, BYTES = 10, LINK = 11, NOT_STORED = 12;
    private static final Object NOT_STORED_VALUE = new Object();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new ConcurrentHashMap<>();

    private final Map<Class<?>, List<RealmObject>> tables = new ConcurrentHashMap<>();
    private volatile File file;

    /** A link read from the file, resolved once every object is loaded. */
    private static final class Link {
        final String type;
        final int index;
        RealmObject owner;
        Field field;

        Link(String type, int index) {
            this.type = type;
            this.index = index;
        }
    }

    boolean isOpen() {
        return file != null;
    }

    /** Switches to the given file (loading it if present); nothing happens if it is already open. */
    void open(File newFile) {
        if (newFile.equals(file)) {
            return;
        }
        tables.clear();
        file = newFile;
        if (newFile.isFile()) {
            load();
        }
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> all(Class<E> type) {
        List<RealmObject> table = tables.get(type);
        // Results come in creation order, and removing an object keeps the rest in order; Realm
        // promises no order for unsorted results.
        return table == null ? Collections.<E>emptyList() : (List<E>) (List<?>) table;
    }

    <E extends RealmObject> E create(Class<E> type) {
        E object = construct(type);
        tables.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add(object);
        attachBackLinks(object);
        return object;
    }

    void remove(RealmObject object) {
        List<RealmObject> table = tables.get(object.getClass());
        // An object that is not in the store is ignored here; Realm throws when an unmanaged or
        // already deleted object is deleted.
        if (table == null || !table.removeIf(o -> o == object)) {
            return;
        }
        for (List<RealmObject> objects : tables.values()) {
            for (RealmObject other : objects) {
                for (Field f : storedFields(other.getClass())) {
                    if (get(f, other) == object) {
                        set(f, other, null);
                    }
                }
            }
        }
    }

    // ---- fields and paths ----

    /** The instance fields of a class and its superclasses, by name, made accessible. */
    static Map<String, Field> fields(Class<?> type) {
        Map<String, Field> found = FIELDS.get(type);
        if (found == null) {
            found = new LinkedHashMap<>();
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && !found.containsKey(f.getName())) {
                        f.setAccessible(true);
                        found.put(f.getName(), f);
                    }
                }
            }
            FIELDS.put(type, found);
        }
        return found;
    }

    private static List<Field> storedFields(Class<?> type) {
        List<Field> stored = new ArrayList<>();
        for (Field f : fields(type).values()) {
            if (!Modifier.isTransient(f.getModifiers()) && !f.isAnnotationPresent(LinkingObjects.class)) {
                stored.add(f);
            }
        }
        return stored;
    }

    /** Throws IllegalArgumentException unless every name of the dotted path is a field. */
    static void checkPath(Class<?> type, String path) {
        Class<?> current = type;
        for (String name : path.split("\\.", -1)) {
            Field f = fields(current).get(name);
            if (f == null) {
                throw new IllegalArgumentException("Invalid field path '" + path + "' on " + type.getName());
            }
            current = f.getType();
        }
    }

    /** The value at a dotted field path; null when a link on the way is null. */
    static Object read(Object object, String path) {
        Object value = object;
        for (String name : path.split("\\.")) {
            if (value == null) {
                return null;
            }
            Field f = fields(value.getClass()).get(name);
            if (f == null) {
                throw new IllegalArgumentException("No field '" + name + "' in " + value.getClass().getName());
            }
            value = get(f, value);
        }
        return value;
    }

    private static Object get(Field f, Object owner) {
        try {
            return f.get(owner);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object owner, Object value) {
        try {
            f.set(owner, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E construct(Class<E> type) {
        try {
            Constructor<E> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + type.getName() + " with its no-argument constructor", e);
        }
    }

    /** Fills each @LinkingObjects field of the owner with live results of the objects linking to it. */
    private static void attachBackLinks(RealmObject owner) {
        for (Field f : fields(owner.getClass()).values()) {
            LinkingObjects link = f.getAnnotation(LinkingObjects.class);
            if (link != null) {
                set(f, owner, backLinks(sourceClass(f), link.value(), owner));
            }
        }
    }

    private static <S extends RealmObject> RealmResults<S> backLinks(Class<S> source, String field, RealmObject owner) {
        return new RealmQuery<>(source).matching(field, owner).findAll();
    }

    private static Class<? extends RealmObject> sourceClass(Field f) {
        Type type = f.getGenericType();
        if (type instanceof ParameterizedType) {
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (element instanceof Class && RealmObject.class.isAssignableFrom((Class<?>) element)) {
                return ((Class<?>) element).asSubclass(RealmObject.class);
            }
        }
        throw new IllegalStateException("@LinkingObjects field " + f + " must be a RealmResults of a RealmObject class");
    }

    // ---- file ----

    void save() {
        File target = file;
        if (target == null) {
            return;
        }
        Map<Class<?>, List<RealmObject>> snapshot = new LinkedHashMap<>();
        Map<RealmObject, Integer> index = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            List<RealmObject> objects = new ArrayList<>(table.getValue());
            snapshot.put(table.getKey(), objects);
            for (int i = 0; i < objects.size(); i++) {
                index.put(objects.get(i), i);
            }
        }
        target.getParentFile().mkdirs();
        File temp = new File(target.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(temp)))) {
            out.writeInt(MAGIC);
            out.writeInt(snapshot.size());
            for (Map.Entry<Class<?>, List<RealmObject>> table : snapshot.entrySet()) {
                List<Field> columns = storedFields(table.getKey());
                out.writeUTF(table.getKey().getName());
                out.writeInt(columns.size());
                for (Field f : columns) {
                    out.writeUTF(f.getName());
                }
                out.writeInt(table.getValue().size());
                for (RealmObject object : table.getValue()) {
                    for (Field f : columns) {
                        writeValue(out, get(f, object), index);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + temp, e);
        }
        if (!temp.renameTo(target) && !(target.delete() && temp.renameTo(target))) {
            throw new UncheckedIOException(new IOException("Cannot replace " + target));
        }
    }

    private void load() {
        Map<String, List<RealmObject>> byName = new HashMap<>();
        List<Link> links = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            if (in.readInt() != MAGIC) {
                throw new IOException("not a store file");
            }
            for (int t = in.readInt(); t > 0; t--) {
                Class<? extends RealmObject> type = Class.forName(in.readUTF(), false,
                        ObjectStore.class.getClassLoader()).asSubclass(RealmObject.class);
                // A stored field that the class no longer has is skipped, and a value whose type
                // no longer fits keeps the constructor's value, whereas Realm refuses to open a
                // file whose schema differs from the model classes unless a migration is given.
                Field[] columns = new Field[in.readInt()];
                for (int c = 0; c < columns.length; c++) {
                    columns[c] = fields(type).get(in.readUTF()); // null when the field no longer exists
                }
                List<RealmObject> objects = new ArrayList<>();
                for (int n = in.readInt(); n > 0; n--) {
                    RealmObject object = construct(type);
                    for (Field f : columns) {
                        Object value = readValue(in);
                        if (value instanceof Link) {
                            Link link = (Link) value;
                            link.owner = object;
                            link.field = f;
                            links.add(link);
                        } else if (value != NOT_STORED_VALUE) {
                            restore(f, object, value);
                        }
                    }
                    objects.add(object);
                }
                byName.put(type.getName(), objects);
                tables.put(type, new CopyOnWriteArrayList<>(objects));
            }
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            tables.clear();
            file = null;
            throw new IllegalStateException("Cannot read the store file", e);
        }
        for (Link link : links) {
            List<RealmObject> targets = byName.get(link.type);
            restore(link.field, link.owner, targets != null && link.index < targets.size() ? targets.get(link.index) : null);
        }
        for (List<RealmObject> objects : tables.values()) {
            for (RealmObject object : objects) {
                attachBackLinks(object);
            }
        }
    }

    /** Sets a loaded value unless the field is gone or its type no longer fits the value. */
    private static void restore(Field f, Object owner, Object value) {
        if (f == null || (value == null && f.getType().isPrimitive())) {
            return;
        }
        try {
            set(f, owner, value);
        } catch (IllegalArgumentException typeChanged) {
            // keep the constructor's value
        }
    }

    private static void writeValue(DataOutputStream out, Object v, Map<RealmObject, Integer> index) throws IOException {
        if (v == null || (v instanceof RealmObject && !index.containsKey(v))) {
            out.writeByte(NULL);
        } else if (v instanceof Integer) {
            out.writeByte(INT);
            out.writeInt((Integer) v);
        } else if (v instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean((Boolean) v);
        } else if (v instanceof String) {
            out.writeByte(STRING);
            writeBytes(out, ((String) v).getBytes(StandardCharsets.UTF_8));
        } else if (v instanceof byte[]) {
            out.writeByte(BYTES);
            writeBytes(out, (byte[]) v);
        } else if (v instanceof RealmObject) {
            out.writeByte(LINK);
            out.writeUTF(v.getClass().getName());
            out.writeInt(index.get(v));
        } else {
            // Values of any type other than int, boolean, String, byte[] and stored objects, such
            // as long, double, Date or lists, get this tag and are lost on the next load, whereas
            // Realm stores those field types.
            out.writeByte(NOT_STORED);
        }
    }

    private static Object readValue(DataInputStream in) throws IOException {
        byte tag = in.readByte();
        switch (tag) {
            case NULL: return null;
            case INT: return in.readInt();
            case BOOLEAN: return in.readBoolean();
            case STRING: return new String(readBytes(in), StandardCharsets.UTF_8);
            case BYTES: return readBytes(in);
            case LINK: return new Link(in.readUTF(), in.readInt());
            case NOT_STORED: return NOT_STORED_VALUE;
            default: throw new IOException("unknown value tag " + tag);
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] bytes) throws IOException {
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }
}
