// Stand-in for Minecraft's class_315 (GameOptions): the field of view only, at the game's default.
package net.minecraft;

public class class_315 {
    private final class_7172<Integer> fov = new class_7172<>(70);

    public class_7172<Integer> method_41808() {
        return fov;
    }
}
