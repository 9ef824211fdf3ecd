// Stand-in for Minecraft's class_1921 (RenderLayer): only its identity matters here.
package net.minecraft;

public class class_1921 {
}
