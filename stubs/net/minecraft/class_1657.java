// Stand-in for Minecraft's class_1657 (PlayerEntity): a player's size, armour and chat lines.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_1657 extends class_1297 {
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    public final List<String> chat = new ArrayList<>();

    public class_1657(String name, class_243 pos) {
        super(name, pos, 0.6f, 1.8f, 1.62f);
    }

    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    /**
     * Ignores overlay, unlike Minecraft, where true shows the text above the hotbar instead of in
     * chat.
     */
    public void method_7353(class_2561 text, boolean overlay) {
        System.out.println("[chat] " + text.getString());
        chat.add(text.getString());
    }
}
