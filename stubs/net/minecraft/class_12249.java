// Stand-in for Minecraft's class_12249 (RenderTypes): the two layers the mod draws in.
package net.minecraft;

public class class_12249 {
    private static final class_1921 LINES = new class_1921();
    private static final class_1921 QUADS = new class_1921();

    public static class_1921 method_76015() {
        return LINES;
    }

    public static class_1921 method_76003() {
        return QUADS;
    }
}
