package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's GuiGraphicsExtractor, not the game's code: draws with Java2D on the
 * Graphics2D it is given, colours as ARGB. As in the game, a frame's text is drawn over its
 * fills: drawText, at the end of the frame, draws it. The strings of a frame that the scissor does
 * not cut away are kept, so that what the screen shows can be read.
 */
public class GuiGraphicsExtractor {
    public record Text(String text, int x, int y, int colour) {
    }

    private final Graphics2D graphics;
    private final List<Text> texts = new ArrayList<>();
    private final List<Runnable> textDrawing = new ArrayList<>();
    private Shape clipBeforeScissor;

    public GuiGraphicsExtractor(Graphics2D graphics) {
        this.graphics = graphics;
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    public List<Text> texts() {
        return texts;
    }

    public void fill(int x1, int y1, int x2, int y2, int colour) {
        graphics.setColor(new Color(colour, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void outline(int x, int y, int width, int height, int colour) {
        fill(x, y, x + width, y + 1, colour);
        fill(x, y + height - 1, x + width, y + height, colour);
        fill(x, y + 1, x + 1, y + height - 1, colour);
        fill(x + width - 1, y + 1, x + width, y + height - 1, colour);
    }

    public void text(Font font, String text, int x, int y, int colour, boolean shadow) {
        graphics.setFont(font.awtFont);
        int ascent = graphics.getFontMetrics().getAscent();
        Shape clip = graphics.getClip();

        if (clip == null || clip.intersects(x, y, font.width(text), ascent)) {
            texts.add(new Text(text, x, y, colour));
        }

        textDrawing.add(() -> {
            graphics.setClip(clip);
            graphics.setFont(font.awtFont);

            if (shadow) {
                graphics.setColor(new Color((colour & 0xFCFCFC) >> 2 | colour & 0xFF000000, true));
                graphics.drawString(text, x + 1, y + ascent + 1);
            }

            graphics.setColor(new Color(colour, true));
            graphics.drawString(text, x, y + ascent);
        });
    }

    public void drawText() {
        Shape clip = graphics.getClip();
        textDrawing.forEach(Runnable::run);
        textDrawing.clear();
        graphics.setClip(clip);
    }

    public void centeredText(Font font, String text, int x, int y, int colour) {
        text(font, text, x - font.width(text) / 2, y, colour, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int colour) {
        centeredText(font, text.getString(), x, y, colour);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        clipBeforeScissor = graphics.getClip();
        graphics.clipRect(x1, y1, x2 - x1, y2 - y1);
    }

    public void disableScissor() {
        graphics.setClip(clipBeforeScissor);
    }
}
