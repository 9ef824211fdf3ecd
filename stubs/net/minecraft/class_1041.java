// Stand-in for Minecraft's class_1041 (Window).
package net.minecraft;

public class class_1041 {
    private final int framebufferHeight;

    /**
     * Fixed at construction; the game's window updates it on resize.
     */
    public class_1041(int framebufferHeight) {
        this.framebufferHeight = framebufferHeight;
    }

    public int method_4506() {
        return framebufferHeight;
    }
}
