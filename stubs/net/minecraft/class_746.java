// Stand-in for Minecraft's class_746 (ClientPlayerEntity): the local player.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(String name, class_243 pos) {
        super(name, pos);
    }
}
