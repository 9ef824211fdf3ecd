/*
 * Wires startup: one ExoContext holds the freshly loaded config and a new ArmorScanner, the
 * TracerModule gets it through init and then registers its events, and a command listener passes
 * the /exotrace argument to the tracer's manual target.
 */
package com.pelvotra.exoscanner;

import com.pelvotra.exoscanner.config.ConfigManager;
import com.pelvotra.exoscanner.core.ExoContext;
import com.pelvotra.exoscanner.scan.ArmorScanner;
import com.pelvotra.exoscanner.trace.TracerModule;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.message.v1.ClientSendMessageEvents;

/**
 * The client entrypoint named in fabric.mod.json. Loads the config, starts the tracer module and
 * registers the /exotrace command, which never reaches the server.
 */
public final class ExoScannerClient implements ClientModInitializer {
    ExoContext context;

    @Override
    public void onInitializeClient() {
        ConfigManager configManager = new ConfigManager();
        configManager.load();
        context = new ExoContext(configManager, new ArmorScanner());
        TracerModule tracer = new TracerModule();
        tracer.init(context);
        tracer.registerEvents();
        ClientSendMessageEvents.ALLOW_COMMAND.register(command -> {
            // Limit 2 keeps the argument whole, spaces included: "exotrace  steve " gives
            // "exotrace" and " steve ", so any trimming happens later.
            String[] words = command.split(" ", 2);
            if (!words[0].equals("exotrace")) {
                return true;
            }
            tracer.setManualTraceTarget(words.length > 1 ? words[1] : null);
            return false;
        });
    }
}
