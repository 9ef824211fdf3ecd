/*
 * Checks evaluateItemStack against the bundled colour table: first the cases that give null, then
 * one stack per flag type in rule order. The expected types hold only while armor_colors.json
 * keeps these ids and colours.
 */
package com.pelvotra.exoscanner.scan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import host.ExampleHost;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_9279;
import net.minecraft.class_9282;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class ArmorScannerTest {
    private final ArmorScanner scanner = new ArmorScanner();

    @Test
    void rulesRunInOrderAndTheFirstMatchWins() {
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", "POWER_WITHER_CHESTPLATE");
        class_1799 undyed = new class_1799();
        undyed.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
        assertNull(scanner.evaluateItemStack(undyed, "chest"));
        assertNull(scanner.evaluateItemStack(ExampleHost.dyedArmour("POWER_WITHER_CHESTPLATE", 0xE7413C), "chest"));
        // An id missing from the table gets no EXOTIC fallback, so a colour in no set gives null.
        assertNull(scanner.evaluateItemStack(ExampleHost.dyedArmour("UNKNOWN_HELMET", 0x123456), "head"));
        class_1799 dyedWithoutId = new class_1799();
        dyedWithoutId.method_57379(class_9334.field_49644, new class_9282(0x123456));
        // Dye without any custom data leaves no id to match, and the result is null.
        assertNull(scanner.evaluateItemStack(dyedWithoutId, "head"));

        assertEquals("CRYSTAL", type("UNKNOWN_HELMET", 0x1F0030, "head"));
        assertEquals("OG_FAIRY", type("UNKNOWN_HELMET", 0xFF00FF, "head"));
        assertEquals("OG_FAIRY", type("UNKNOWN_HELMET", 0xFF66B2, "head"));
        // 0xFF66B2 is OG_FAIRY on the head only, through the per-slot extra colours, and FAIRY on
        // the chest.
        assertEquals("FAIRY", type("UNKNOWN_CHESTPLATE", 0xFF66B2, "chest"));
        assertEquals("GLITCHED", type("TANK_WITHER_CHESTPLATE", 0xE7413C, "chest"));
        assertEquals("EXOTIC", type("FARM_SUIT_HELMET", 0x123456, "head"));
    }

    private String type(String id, int rgb, String slot) {
        return scanner.evaluateItemStack(ExampleHost.dyedArmour(id, rgb), slot).illegalType;
    }
}
