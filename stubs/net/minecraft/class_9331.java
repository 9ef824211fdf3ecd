// Stand-in for Minecraft's class_9331 (ComponentType): a key into an item's components.
package net.minecraft;

public class class_9331<T> {
}
