// Stand-in for Minecraft's class_310 (MinecraftClient): the one client the mod reads.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    /**
     * Tick progress is fixed at 1.0; Minecraft's varies with frame timing.
     */
    private final class_9779 renderTickCounter = ignoreFreeze -> 1.0f;
    private final class_1041 window = new class_1041(1080);
    public class_638 field_1687;
    public class_746 field_1724;
    public class_757 field_1773;
    public class_315 field_1690 = new class_315();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_9779 method_61966() {
        return renderTickCounter;
    }

    public class_1041 method_22683() {
        return window;
    }
}
