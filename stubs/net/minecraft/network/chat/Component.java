package net.minecraft.network.chat;

/**
 * Stand-in for the game's Component, not the game's code: a piece of literal text.
 */
public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }
}
