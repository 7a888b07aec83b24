package net.minecraft.client.input;

/**
 * Stand-in for the game's MouseButtonEvent, not the game's code: a mouse button at a point in GUI
 * units (button 0 is the left one).
 */
public record MouseButtonEvent(double x, double y, int button) {
}
