/*
 * Registers a key mapping on B and, at the end of every client tick, opens a new flips screen for
 * each press counted since the previous tick.
 */
package com.example.client.afkmod;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.KeyMapping;

public class AfkModClient implements ClientModInitializer {

    // GLFW_KEY_B
    private static final int KEY_B = 66;

    @Override
    public void onInitializeClient() {
        KeyMapping openFlips = KeyBindingHelper.registerKeyBinding(new KeyMapping("key.afkmod.flips", KEY_B, "key.categories.afkmod"));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Each consumeClick takes one counted press, so the loop drains every press made
            // between ticks.
            while (openFlips.consumeClick()) {
                client.setScreen(new FlipScreen());
            }
        });
    }
}
