// Stand-in for the game's GlStateManager: there is no GL context here, so depth state is a no-op.
package com.mojang.blaze3d.opengl;

public class GlStateManager {
    public static void _disableDepthTest() {
    }

    public static void _enableDepthTest() {
    }

    public static void _depthMask(boolean mask) {
    }
}
