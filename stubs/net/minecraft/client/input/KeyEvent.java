package net.minecraft.client.input;

/**
 * Stand-in for the game's KeyEvent, not the game's code: a key press with its GLFW key code.
 */
public record KeyEvent(int key) {
}
