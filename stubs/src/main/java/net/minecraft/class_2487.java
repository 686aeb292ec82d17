// Stand-in for Minecraft's NbtCompound (class_2487): named values (String, int, long, float,
// double, boolean, compound, list of compounds), in insertion order. A getter for a missing key
// or a value of another type gives 0 / false / "" / an empty compound or list (not attached).
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class class_2487 {
    final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) { values.put(key, value); }

    public void putInt(String key, int value) { values.put(key, value); }

    public void putLong(String key, long value) { values.put(key, value); }

    public void putFloat(String key, float value) { values.put(key, value); }

    public void putDouble(String key, double value) { values.put(key, value); }

    public void putBoolean(String key, boolean value) { values.put(key, value); }

    public void put(String key, class_2487 value) { values.put(key, value); }

    /** Stores the list itself: later changes to it show in this compound. */
    public void putList(String key, List<class_2487> value) { values.put(key, value); }

    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }

    public int getInt(String key) { return values.get(key) instanceof Integer i ? i : 0; }

    public long getLong(String key) { return values.get(key) instanceof Long l ? l : 0L; }

    public float getFloat(String key) { return values.get(key) instanceof Float f ? f : 0F; }

    public double getDouble(String key) { return values.get(key) instanceof Double d ? d : 0D; }

    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }

    public class_2487 getCompound(String key) { return values.get(key) instanceof class_2487 c ? c : new class_2487(); }

    @SuppressWarnings("unchecked")
    public List<class_2487> getList(String key) {
        return values.get(key) instanceof List<?> l ? (List<class_2487>) l : new ArrayList<>();
    }

    public boolean contains(String key) { return values.containsKey(key); }

    public Set<String> keySet() { return values.keySet(); }

    public void remove(String key) { values.remove(key); }

    @Override
    public boolean equals(Object o) { return o instanceof class_2487 other && values.equals(other.values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}
