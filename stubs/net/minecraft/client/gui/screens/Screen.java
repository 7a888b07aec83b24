package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's Screen, not the game's code: holds the widgets, passes clicks, keys and
 * typed characters to them, and draws a dark background under them.
 */
public abstract class Screen {
    private static final int KEY_ESCAPE = 256;

    protected final Component title;
    public int width;
    public int height;
    protected Font font;

    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    /**
     * Called by Minecraft.setScreen: sizes the screen, clears its widgets and builds them anew.
     */
    public final void init(Minecraft minecraft, int width, int height) {
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        focused = null;
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public AbstractWidget getFocused() {
        return focused;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        AbstractWidget clicked = null;

        for (AbstractWidget widget : widgets) {
            if (widget.isMouseOver(event.x(), event.y())) {
                clicked = widget;
            }
        }

        if (focused != null) {
            focused.setFocused(false);
        }

        focused = clicked;

        if (clicked == null) {
            return false;
        }

        clicked.setFocused(true);
        clicked.onClick(event);
        return true;
    }

    public boolean keyPressed(KeyEvent event) {
        // Escape always closes this screen, while the game's screen first asks shouldCloseOnEsc
        // and also moves focus with Tab and the arrow keys.
        if (event.key() == KEY_ESCAPE) {
            onClose();
            return true;
        }

        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(char character) {
        return focused != null && focused.charTyped(character);
    }

    /**
     * These three ignore the widgets and return false, whereas the game's screen passes scrolling,
     * dragging and release on to its children.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    public void onClose() {
        Minecraft.getInstance().setScreen(null);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, width, height, 0xD0101018);

        for (AbstractWidget widget : widgets) {
            widget.extractRenderState(graphics, mouseX, mouseY, delta);
        }
    }

    public boolean isPauseScreen() {
        return true;
    }
}
