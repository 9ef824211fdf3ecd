// Stand-in for Minecraft's class_2487 (NbtCompound): string entries only.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores only strings; Minecraft's compound holds every NBT type.
 */
public class class_2487 {
    private final Map<String, String> strings = new HashMap<>();

    public void method_10582(String key, String value) {
        strings.put(key, value);
    }

    public String method_68564(String key, String fallback) {
        return strings.getOrDefault(key, fallback);
    }
}
