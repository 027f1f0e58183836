/*
 * Stand-in for Firebase's realtime database, which is Google's server and out of reach here. It keeps
 * one tree per process in memory, starts empty or from the JSON file that the system property
 * "firebase.database.file" names, and calls its listeners on the main thread as the real client does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** Maps are copied on write, so a value handed out never changes afterwards. */
    private Object root;
    private final List<Listener> listeners = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String file = System.getProperty("firebase.database.file");
            if (file != null) {
                try {
                    String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                    instance.root = toTree(new JSONTokener(json).nextValue());
                } catch (Exception e) {
                    throw new DatabaseException("Cannot read " + file + ": " + e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    synchronized void listen(Query query, ValueEventListener value, ChildEventListener child, boolean once) {
        Listener listener = new Listener(query, value, child);
        if (!once) {
            listeners.add(listener);
        }
        deliver(listener, query.result(root));
    }

    /** Stops the listener wherever it listens at the query's location; calls already queued are dropped. */
    synchronized void unlisten(Query query, Object listener) {
        for (Iterator<Listener> registered = listeners.iterator(); registered.hasNext(); ) {
            Listener next = registered.next();
            if (next.query.path.equals(query.path) && (next.value == listener || next.child == listener)) {
                next.removed = true;
                registered.remove();
            }
        }
    }

    synchronized void write(List<String> path, Object value) {
        Object before = root;
        root = put(root, path, 0, toTree(value));
        for (Listener listener : listeners) {
            List<String> listened = listener.query.path;
            int common = Math.min(listened.size(), path.size());
            if (!listened.subList(0, common).equals(path.subList(0, common))) {
                continue;
            }
            Object after = listener.query.result(root);
            if (!Objects.equals(listener.query.result(before), after)) {
                deliver(listener, after);
            }
        }
    }

    private void deliver(final Listener listener, Object result) {
        if (listener.value != null) {
            final DataSnapshot snapshot = new DataSnapshot(listener.query.key(), result);
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (!listener.removed) {
                        listener.value.onDataChange(snapshot);
                    }
                }
            });
            return;
        }
        String previous = null;
        Set<String> keys = new HashSet<>();
        for (final DataSnapshot child : new DataSnapshot(listener.query.key(), result).getChildren()) {
            keys.add(child.getKey());
            if (listener.children.add(child.getKey())) {
                final String previousKey = previous;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!listener.removed) {
                            listener.child.onChildAdded(child, previousKey);
                        }
                    }
                });
            }
            previous = child.getKey();
        }
        // Children that disappear are only forgotten, and changed children are not reported: only
        // onChildAdded is called here, where Firebase also calls onChildRemoved and
        // onChildChanged.
        listener.children.retainAll(keys);
    }

    static Object get(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(map.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            map.remove(path.get(index));
        } else {
            map.put(path.get(index), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Turns a value into the database's own kinds: String, Long, Double, Boolean and maps. */
    private static Object toTree(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof String || value instanceof Boolean || value instanceof Long) {
            return value;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        Map<String, Object> map = new TreeMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    putChild(map, String.valueOf(entry.getKey()), entry.getValue());
                }
            } else if (value instanceof JSONObject) {
                JSONObject object = (JSONObject) value;
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    putChild(map, key, object.get(key));
                }
            } else {
                // Other objects, a List included, are read only through public no-argument get
                // methods; Firebase also reads is-getters and public fields, and it stores a
                // List's items under the keys 0, 1 and so on.
                for (Method method : value.getClass().getMethods()) {
                    String name = method.getName();
                    if (name.startsWith("get") && name.length() > 3 && method.getParameterTypes().length == 0
                            && method.getDeclaringClass() != Object.class) {
                        putChild(map, Character.toLowerCase(name.charAt(3)) + name.substring(4), method.invoke(value));
                    }
                }
            }
        } catch (Exception e) {
            throw new DatabaseException("Cannot store " + value.getClass().getName() + ": " + e);
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            map.put(key, child);
        }
    }

    private static class Listener {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        final Set<String> children = new HashSet<>();
        volatile boolean removed;

        Listener(Query query, ValueEventListener value, ChildEventListener child) {
            this.query = query;
            this.value = value;
            this.child = child;
        }
    }
}
