// Stand-in for Minecraft's class_1799 (ItemStack): a stack known by its components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799();
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    /**
     * Only field_8037 is empty here; Minecraft also counts zero-count or air stacks as empty.
     */
    public boolean method_7960() {
        return this == field_8037;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T method_57379(class_9331<? super T> type, T value) {
        @SuppressWarnings("unchecked")
        T previous = (T) components.put(type, value);
        return previous;
    }
}
