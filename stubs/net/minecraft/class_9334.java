// Stand-in for Minecraft's class_9334 (DataComponentTypes): the two components the mod reads.
package net.minecraft;

public class class_9334 {
    public static final class_9331<class_9282> field_49644 = new class_9331<>();
    public static final class_9331<class_9279> field_49628 = new class_9331<>();
}
