/*
 * Stand-in for Firebase's DatabaseReference, a server's client that no registry serves: a location
 * in a tree of values kept in memory, shared by every reference made from the same root.
 */
package com.google.firebase.database;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseReference {

    private final Map<String, Object> values;
    private final String path;

    /** The root of a new, empty tree. */
    public DatabaseReference() {
        this(new ConcurrentHashMap<String, Object>(), "");
    }

    private DatabaseReference(Map<String, Object> values, String path) {
        this.values = values;
        this.path = path;
    }

    /** A new child location under a unique key. */
    public DatabaseReference push() {
        // A random UUID, unlike Firebase push keys, which sort in creation order.
        return child(UUID.randomUUID().toString());
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(values, path + "/" + pathString);
    }

    /** Stores the value at this location; null removes it. */
    public void setValue(Object value) {
        if (value == null) {
            // Only this exact path is removed; Firebase also removes every child location under
            // it.
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }
}
