// Stand-in for Minecraft's class_1297 (Entity): a named body standing still at one position.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class class_1297 {
    private final String name;
    private final class_243 pos;
    private final float width;
    private final float height;
    private final float eyeHeight;

    public class_1297(String name, class_243 pos, float width, float height, float eyeHeight) {
        this.name = name;
        this.pos = pos;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public UUID method_5667() {
        // Name-derived, so same-named entities share a UUID, unlike in the game.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public double method_5858(class_1297 other) {
        return other.pos.method_1020(pos).method_1027();
    }

    public class_243 method_30950(float tickProgress) {
        // Ignores tickProgress, where the game interpolates positions.
        return pos;
    }

    public float method_18381(class_4050 pose) {
        return eyeHeight;
    }

    public float method_17681() {
        return width;
    }

    public float method_17682() {
        return height;
    }
}
