package com.pelvotra.exoscanner.core;

import com.pelvotra.exoscanner.config.ConfigManager;
import com.pelvotra.exoscanner.scan.ArmorScanner;

import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * What the modules share: the config, the armour scanner and a way to talk to the local player.
 */
public final class ExoContext {
    private final ConfigManager configManager;
    private final ArmorScanner armorScanner;

    public ExoContext(ConfigManager configManager, ArmorScanner armorScanner) {
        this.configManager = configManager;
        this.armorScanner = armorScanner;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public ArmorScanner getArmorScanner() {
        return armorScanner;
    }

    /**
     * Shows the text as a chat line to the local player. Does nothing while there is no player.
     */
    public void sendClientMessage(String text) {
        // Until field_1724 is set, text sent here is dropped, not queued.
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470(text), false);
        }
    }
}
