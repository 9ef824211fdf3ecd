// Stand-in for Fabric API's WorldRenderEvents: END_MAIN only.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    /**
     * Registration order only; Fabric API events also support phase ordering.
     */
    public static final Event<EndMain> END_MAIN = new Event<>(listeners -> context -> listeners.forEach(listener -> listener.endMain(context))) {
    };

    public interface EndMain {
        void endMain(WorldRenderContext context);
    }
}
