// Stand-in for Minecraft's class_4050 (EntityPose).
package net.minecraft;

public enum class_4050 {
    field_18076
}
