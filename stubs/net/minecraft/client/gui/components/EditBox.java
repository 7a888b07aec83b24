package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for the game's EditBox, not the game's code: a one-line text box that, while focused,
 * takes typed characters up to its maximum length and loses the last one to Backspace.
 */
public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private Component hint = Component.literal("");
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height);
        this.font = font;
    }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public String getValue() {
        return value;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    @Override
    public boolean charTyped(char character) {
        if (value.length() >= maxLength) {
            return false;
        }

        // Characters are always appended at the end; the game's box inserts them at the cursor and
        // replaces any selection.
        value += character;
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only Backspace is handled, whereas the game's box also moves the cursor, selects,
        // copies, pastes and deletes forward.
        if (event.key() != KEY_BACKSPACE || value.isEmpty()) {
            return false;
        }

        value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.outline(x, y, width, height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);

        int textY = y + (height - 10) / 2;

        if (value.isEmpty()) {
            graphics.text(font, hint.getString(), x + 4, textY, 0xFF707070, false);
        } else {
            graphics.text(font, value, x + 4, textY, 0xFFE0E0E0, true);
        }

        if (focused) {
            int cursorX = x + 4 + font.width(value);
            graphics.fill(cursorX, textY, cursorX + 1, textY + 11, 0xFFD0D0D0);
        }
    }
}
