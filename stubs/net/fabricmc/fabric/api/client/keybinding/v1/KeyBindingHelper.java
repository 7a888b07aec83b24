package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.client.KeyMapping;

/**
 * Stand-in for the loader API's KeyBindingHelper, not its code: adds a mod's key mapping to the
 * ones the game listens to.
 */
public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static KeyMapping registerKeyBinding(KeyMapping mapping) {
        KeyMapping.register(mapping);
        return mapping;
    }
}
