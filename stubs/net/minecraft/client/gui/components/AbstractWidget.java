package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Stand-in for the game's AbstractWidget, not the game's code: a box on the screen that can be
 * clicked, focused, typed into and drawn.
 */
public abstract class AbstractWidget {
    /**
     * Position and size are fixed here, while the game's widget can be moved and resized through
     * setters.
     */
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected boolean focused;

    protected AbstractWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getY() {
        return y;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void onClick(MouseButtonEvent event) {
    }

    public boolean keyPressed(KeyEvent event) {
        return false;
    }

    public boolean charTyped(char character) {
        return false;
    }

    public abstract void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta);
}
