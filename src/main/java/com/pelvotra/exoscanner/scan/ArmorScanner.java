package com.pelvotra.exoscanner.scan;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_9279;
import net.minecraft.class_9282;
import net.minecraft.class_9334;

/**
 * Flags dyed armour pieces by their colour, using the table in armor_colors.json.
 */
public final class ArmorScanner {
    /**
     * Read once, when the class initialises. A missing armor_colors.json makes that fail, and
     * ArmorScanner cannot load at all.
     */
    private static final ColorTable TABLE = loadTable();

    /**
     * Returns the piece's illegal type, or null when it is not flagged. The rules run in order and
     * the first match wins: no dye colour, or the id's own colour, is never flagged; then CRYSTAL,
     * OG_FAIRY (with the extra colours of this slot), FAIRY and GLITCHED colours; any other colour
     * on an id whose own colour is known is EXOTIC.
     */
    public LiveScanResult evaluateItemStack(class_1799 stack, String slot) {
        class_9282 dye = stack.method_57824(class_9334.field_49644);
        if (dye == null) {
            return null;
        }
        // Drops any bits above 24 and gives six upper-case digits, so the table keys must be
        // written the same way: 0x1F0030 gives "1F0030".
        String color = String.format("%06X", dye.comp_2384() & 0xFFFFFF);
        class_9279 customData = stack.method_57824(class_9334.field_49628);
        // An id absent from the table gives a null original, which only the last rule reads.
        String original = TABLE.original.get(customData == null ? "" : customData.method_57461().method_68564("id", ""));
        // Checked before the sets: E7413C is POWER_WITHER_CHESTPLATE's own colour, so it is not
        // flagged, though the same colour is GLITCHED on TANK_WITHER_CHESTPLATE.
        if (color.equals(original)) {
            return null;
        }
        if (TABLE.crystal.contains(color)) {
            return new LiveScanResult("CRYSTAL");
        }
        // Slot keys must match the callers' strings, such as "head". A slot with no extras matches
        // none.
        if (TABLE.ogFairy.contains(color) || TABLE.ogFairyExtra.getOrDefault(slot, Set.of()).contains(color)) {
            return new LiveScanResult("OG_FAIRY");
        }
        if (TABLE.fairy.contains(color)) {
            return new LiveScanResult("FAIRY");
        }
        if (TABLE.glitched.contains(color)) {
            return new LiveScanResult("GLITCHED");
        }
        // Needs a known id: an unlisted colour on an unknown id is not flagged.
        return original != null ? new LiveScanResult("EXOTIC") : null;
    }

    private static ColorTable loadTable() {
        try (Reader reader = new InputStreamReader(ArmorScanner.class.getResourceAsStream("armor_colors.json"), StandardCharsets.UTF_8)) {
            // Every ColorTable field needs its key in the file. An absent key leaves that field
            // null.
            return new Gson().fromJson(reader, ColorTable.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static final class LiveScanResult {
        public final String illegalType;

        LiveScanResult(String illegalType) {
            this.illegalType = illegalType;
        }
    }

    /**
     * The field names are the JSON keys.
     */
    private static final class ColorTable {
        Set<String> crystal;
        Set<String> fairy;
        Set<String> ogFairy;
        Map<String, Set<String>> ogFairyExtra;
        Set<String> glitched;
        Map<String, String> original;
    }
}
