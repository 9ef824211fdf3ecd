// Stand-in for Fabric API's ClientSendMessageEvents: ALLOW_COMMAND only; any false keeps the command back.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {
    public static final Event<AllowCommand> ALLOW_COMMAND = new Event<>(listeners -> command -> {
        for (AllowCommand listener : listeners) {
            if (!listener.allowSendCommandMessage(command)) {
                return false;
            }
        }
        return true;
    }) {
    };

    public interface AllowCommand {
        boolean allowSendCommandMessage(String command);
    }
}
