// Stand-in for Fabric Loader's FabricLoader: the mods are the fabric.mod.json files on the class path.
package net.fabricmc.loader.api;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;

public interface FabricLoader {
    static FabricLoader getInstance() {
        // A new instance per call, where Fabric Loader returns one shared instance.
        return new FabricLoader() {
        };
    }

    default boolean isModLoaded(String id) {
        try {
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    if (id.equals(JsonParser.parseReader(reader).getAsJsonObject().get("id").getAsString())) {
                        return true;
                    }
                }
            }
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    default Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }
}
