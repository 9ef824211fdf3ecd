package com.pelvotra.exoscanner.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the loaded config. load() reads exoscanner.json from the config folder, or writes the
 * defaults there when the file is missing; a file that cannot be read leaves the defaults in use.
 */
public final class ConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("ExoScanner-Config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The defaults stay in use until load replaces them.
     */
    private ExoScannerConfig config = new ExoScannerConfig();

    public void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve("exoscanner.json");
        try {
            if (Files.exists(path)) {
                // Keys absent from the file keep their field defaults, so {"enablePlayerTracking":
                // true} changes that one setting only.
                config = GSON.fromJson(Files.readString(path), ExoScannerConfig.class);
            } else {
                // Files.writeString does not create a missing config folder.
                Files.createDirectories(path.getParent());
                Files.writeString(path, GSON.toJson(config));
            }
        } catch (IOException | JsonParseException e) {
            LOGGER.warn("Could not load {}, using the defaults", path, e);
        }
    }

    /**
     * Gives the same object until load runs again, so field changes made through it reach every
     * holder.
     */
    public ExoScannerConfig get() {
        return config;
    }
}
