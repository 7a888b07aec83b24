package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;

/**
 * Stand-in for the loader API's ClientTickEvents, not its code: END_CLIENT_TICK calls each
 * registered handler at the end of every client tick.
 */
public final class ClientTickEvents {
    public static final Event END_CLIENT_TICK = new Event();

    private ClientTickEvents() {
    }

    public interface EndTick {
        void onEndTick(Minecraft client);
    }

    public static final class Event {
        private final List<EndTick> handlers = new CopyOnWriteArrayList<>();

        public void register(EndTick handler) {
            handlers.add(handler);
        }

        public EndTick invoker() {
            return client -> handlers.forEach(handler -> handler.onEndTick(client));
        }
    }
}
