// Stand-in for Minecraft's Identifier (class_2960): a "namespace:path" name.
package net.minecraft;

public final class class_2960 {
    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        check(namespace, false);
        check(path, true);
        this.namespace = namespace;
        this.path = path;
    }

    private static void check(String text, boolean path) {
        if (text.isEmpty()) throw new IllegalArgumentException("Empty identifier part");
        for (char c : text.toCharArray()) {
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-'
                    || (path && c == '/');
            // This throws IllegalArgumentException, where Minecraft throws its own identifier
            // exception, which is not an IllegalArgumentException.
            if (!ok) throw new IllegalArgumentException("Invalid character '" + c + "' in identifier part: " + text);
        }
    }

    /** Parses "ns:path", or "path" in the minecraft namespace. */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        // A leading colon leaves an empty namespace, which throws here, while Minecraft reads
        // ":stone" as minecraft:stone.
        return colon < 0 ? method_60656(id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /** An id in the minecraft namespace. */
    public static class_2960 method_60656(String path) {
        return new class_2960("minecraft", path);
    }

    /** The id, or null when either part holds a character that ids do not allow. */
    public static class_2960 method_43902(String namespace, String path) {
        try {
            return new class_2960(namespace, path);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String method_12836() { return namespace; }

    public String method_12832() { return path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() { return namespace.hashCode() * 31 + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
