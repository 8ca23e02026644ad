// Plain stand-in for net.minecraft.resources.ResourceLocation, written for this mod: a namespace:path id.
package net.minecraft.resources;

import java.util.Objects;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        if (!isValid(namespace, "_-.") || !isValid(path, "_-./")) {
            throw new IllegalArgumentException("Invalid id: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation(DEFAULT_NAMESPACE, path);
    }

    /** "ns:path", or just "path" in the minecraft namespace; throws on bad characters. */
    public static ResourceLocation parse(String text) {
        int colon = text.indexOf(':');
        // A leading colon, as in ":stone", throws in this stub. The game's parse reads an empty
        // namespace as minecraft.
        return colon < 0 ? withDefaultNamespace(text) : new ResourceLocation(text.substring(0, colon), text.substring(colon + 1));
    }

    /** Like parse, but null instead of an exception. */
    public static ResourceLocation tryParse(String text) {
        try {
            return parse(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // Lower-case letters, digits and the given extra characters only; never empty.
    private static boolean isValid(String part, String extra) {
        // This stub rejects an empty part. The game only checks each character, so an empty
        // namespace or path passes there.
        if (part == null || part.isEmpty()) return false;
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            if (!(c >= 'a' && c <= 'z') && !(c >= '0' && c <= '9') && extra.indexOf(c) < 0) return false;
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public int compareTo(ResourceLocation other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }
}
