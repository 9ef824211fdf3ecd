// Stand-in for Minecraft's class_4184 (Camera): a position and a facing.
package net.minecraft;

import org.joml.Vector3fc;

public class class_4184 {
    private final class_243 pos;
    private final Vector3fc facing;

    public class_4184(class_243 pos, Vector3fc facing) {
        this.pos = pos;
        this.facing = facing;
    }

    public class_243 method_71156() {
        return pos;
    }

    public Vector3fc method_19335() {
        return facing;
    }
}
