package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

/**
 * Stand-in for the game's Font, not the game's code: text is measured with the Java2D font that
 * GuiGraphicsExtractor draws it with.
 */
public class Font {
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 10);

    public int width(String text) {
        return (int) Math.ceil(awtFont.getStringBounds(text, CONTEXT).getWidth());
    }
}
