// Stand-in for Fabric API's ClientSendMessageEvents: ALLOW_COMMAND only; every listener is called, and any false keeps the command back.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {
    public static final Event<AllowCommand> ALLOW_COMMAND = new Event<>(listeners -> command -> {
        boolean allowed = true;
        for (AllowCommand listener : listeners) {
            // Fabric API returns at the first false without calling later listeners. This stub
            // runs them all.
            allowed &= listener.allowSendCommandMessage(command);
        }
        return allowed;
    }) {
    };

    public interface AllowCommand {
        boolean allowSendCommandMessage(String command);
    }
}
