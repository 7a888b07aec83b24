package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's KeyMapping, not the game's code: each press of its key, while no screen
 * is open, counts a click, and consumeClick takes one. The name and category would label it in
 * the game's controls menu, which the stand-in does not have.
 */
public class KeyMapping {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final int key;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.key = key;
    }

    public static void register(KeyMapping mapping) {
        REGISTERED.add(mapping);
    }

    public static void click(int key) {
        for (KeyMapping mapping : REGISTERED) {
            if (mapping.key == key) {
                mapping.clickCount++;
            }
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }

        clickCount--;
        return true;
    }
}
