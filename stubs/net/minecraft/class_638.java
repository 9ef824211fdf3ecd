// Stand-in for Minecraft's class_638 (ClientWorld): it only holds its players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 {
    private final List<class_1657> players = new ArrayList<>();

    public List<class_1657> method_18456() {
        return players;
    }
}
