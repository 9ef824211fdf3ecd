// Stand-in for Minecraft's class_9282 (DyedColorComponent).
package net.minecraft;

public record class_9282(int comp_2384) {
}
