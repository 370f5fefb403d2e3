/*
 * String-to-string property map, sorted by key, that stores each key under keyPrefix and keeps
 * typed values as JSON. getOrCreate writes a default when a key is absent, then builds a
 * JsonAccessor by reflection and caches it under the key. Callers change that accessor, and
 * flushCache serializes every cached accessor back into the map. putInteger, putString and
 * getInteger move plain integers and strings in and out of the map directly.
 */
package com.syderix;

import com.pp040773.androidapps.lib.io.persistence.PersistentData;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PreferenceStore extends TreeMap<String, String> {
    /**
     * Keyed without keyPrefix; being transient, Java serialization skips it.
     */
    private transient Map<String, JsonAccessor> cache = new HashMap<>(5);
    private Collection<PersistentData.Listener> listeners = Collections.EMPTY_LIST;
    private String keyPrefix = "";

    public PreferenceStore() {
        this(Collections.EMPTY_MAP);
    }

    private PreferenceStore(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Stores the value as a two-element JSON array of class name and toString text, for example
     * ["java.lang.Integer","5"] for 5.
     */
    private static String serialize(JsonAccessor accessor) {
        try {
            JSONArray array = new JSONArray();
            Object value = accessor.getValue();
            array.put(value.getClass().getName());
            array.put(value.toString());
            return array.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reverses serialize for seven value classes. Any other class name, a class that cannot be
     * found, or text that cannot be parsed ends in a RuntimeException.
     */
    private static JsonAccessor load(String json, JsonAccessor accessor) {
        try {
            JSONArray array = new JSONArray(json);
            Class<?> cls = Class.forName(array.getString(0));
            if (cls.equals(String.class)) {
                accessor.setValue(array.getString(1));
            } else if (cls.equals(Double.class)) {
                accessor.setValue(Double.valueOf(array.getDouble(1)));
            } else if (cls.equals(Integer.class)) {
                accessor.setValue(Integer.valueOf(array.getInt(1)));
            } else if (cls.equals(Long.class)) {
                accessor.setValue(Long.valueOf(array.getLong(1)));
            } else if (cls.equals(Boolean.class)) {
                accessor.setValue(Boolean.valueOf(array.getBoolean(1)));
            } else if (cls.equals(JSONArray.class)) {
                accessor.setValue(new JSONArray(array.getString(1)));
            } else if (cls.equals(JSONObject.class)) {
                accessor.setValue(new JSONObject(array.getString(1)));
            } else {
                throw new ProviderException(cls.getName());
            }
            return accessor;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A cached accessor wins over the map, so later putString calls for the key do not reach it.
     * Otherwise cls needs an accessible no-argument constructor, and a missing key throws from
     * getExisting.
     */
    private JsonAccessor loadAccessor(String key, Class cls) {
        JsonAccessor accessor = this.cache.get(key);
        if (accessor == null) {
            String existing = getExisting(key);
            try {
                accessor = load(existing, (JsonAccessor) cls.newInstance());
                this.cache.put(key, accessor);
            } catch (Exception e) {
                throw new RuntimeException("Error with class " + cls.getName(), e);
            }
        }
        return accessor;
    }

    /**
     * Returns null when the prefixed key is absent, and the stored text otherwise.
     */
    private String find(String key) {
        if (!containsKey(this.keyPrefix + key)) {
            return null;
        }
        return getExisting(key);
    }

    /**
     * If loading fails, for example on a stored class outside load's list, the default overwrites
     * the stored text and loading runs again; a second failure propagates.
     */
    public final JsonAccessor getOrCreate(String key, Class cls, JsonAccessor defaultAccessor) {
        if (find(key) == null) {
            putString(key, serialize(defaultAccessor));
        }
        try {
            return loadAccessor(key, cls);
        } catch (Exception e) {
            putString(key, serialize(defaultAccessor));
            return loadAccessor(key, cls);
        }
    }

    public final Integer getInteger(String key, Integer defaultVal) {
        if (find(key) == null) {
            return defaultVal;
        }
        // Stored text that is not an integer makes parseInt throw NumberFormatException.
        return Integer.valueOf(Integer.parseInt(getExisting(key)));
    }

    private String getExisting(String key) {
        if (containsKey(this.keyPrefix + key)) {
            return get(this.keyPrefix + key);
        }
        throw new RuntimeException("No such property.name=" + this.keyPrefix + key);
    }

    private void putRaw(String key, String value) {
        put(this.keyPrefix + key, value);
        // listeners are iterated but not notified
        for (PersistentData.Listener listener : this.listeners) {
        }
    }

    private void removeKey(String key) {
        remove(this.keyPrefix + key);
    }

    /**
     * Writes each cached accessor back in serialized form. The accessors stay cached, so the
     * objects handed out keep reaching the map at the next flush.
     */
    public final void flushCache() {
        for (Map.Entry<String, JsonAccessor> entry : this.cache.entrySet()) {
            putRaw(entry.getKey(), entry.getValue() == null ? null : serialize(entry.getValue()));
        }
    }

    /**
     * Null removes the key instead of storing null. A cached accessor for the same key is not
     * touched, and the next flushCache overwrites this text with it.
     */
    public final void putString(String key, String value) {
        if (value == null) {
            removeKey(key);
        } else {
            putRaw(key, value);
        }
    }

    public final void putInteger(String key, Integer i) {
        if (i == null) {
            removeKey(key);
        } else {
            putRaw(key, "" + i);
        }
    }
}
