package net.minecraft.client.main;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Stand-in for the game's window and the mod loader's start, not their code. Takes --gameDir DIR
 * (default run), calls the client entrypoints of each fabric.mod.json on the classpath, and opens
 * a Swing window of 960 x 540 GUI units that passes keys, typed characters and the mouse to the
 * open screen (keys to the key mappings while none is open), ticks 20 times a second and draws
 * the open screen.
 */
public final class Main {
    private static int mouseX;
    private static int mouseY;
    private static int draggedButton;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        String gameDir = "run";

        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) {
                gameDir = args[i + 1];
            }
        }

        start(new File(gameDir));
        SwingUtilities.invokeLater(Main::openWindow);
    }

    public static void start(File gameDir) throws Exception {
        Minecraft.getInstance().gameDirectory = gameDir;
        Enumeration<URL> mods = Main.class.getClassLoader().getResources("fabric.mod.json");

        while (mods.hasMoreElements()) {
            try (Reader reader = new InputStreamReader(mods.nextElement().openStream(), StandardCharsets.UTF_8)) {
                // Only client entrypoints are run, each through its no-argument constructor;
                // Fabric Loader also runs main entrypoints before them and accepts method and
                // field references as entrypoints.
                for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
                        .getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                    ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                            .onInitializeClient();
                }
            }
        }
    }

    /**
     * A key press in GLFW codes: to the open screen, or to the key mappings while none is open.
     */
    public static void keyPressed(int key) {
        Screen screen = Minecraft.getInstance().screen;

        if (screen != null) {
            screen.keyPressed(new KeyEvent(key));
        } else {
            KeyMapping.click(key);
        }
    }

    public static void charTyped(char character) {
        Screen screen = Minecraft.getInstance().screen;

        if (screen != null && character >= ' ' && character != 127) {
            screen.charTyped(character);
        }
    }

    public static GuiGraphicsExtractor render(Graphics2D graphics) {
        GuiGraphicsExtractor extractor = new GuiGraphicsExtractor(graphics);
        Screen screen = Minecraft.getInstance().screen;

        if (screen != null) {
            screen.extractRenderState(extractor, mouseX, mouseY, 0.0f);
        } else {
            extractor.fill(0, 0, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, 0xFF3B6B35);
            extractor.text(Minecraft.getInstance().font, "Game stand-in: no screen open", 8, 8, 0xFFFFFFFF, true);
        }

        extractor.drawText();
        return extractor;
    }

    private static int glfwKey(java.awt.event.KeyEvent event) {
        // Only Escape, Enter and Backspace are translated to GLFW codes; letters, digits and space
        // already share their codes in AWT and GLFW, and every other key passes on with its AWT
        // code.
        return switch (event.getKeyCode()) {
            case java.awt.event.KeyEvent.VK_ESCAPE -> 256;
            case java.awt.event.KeyEvent.VK_ENTER ->
                    event.getKeyLocation() == java.awt.event.KeyEvent.KEY_LOCATION_NUMPAD ? 335 : 257;
            case java.awt.event.KeyEvent.VK_BACK_SPACE -> 259;
            default -> event.getKeyCode();
        };
    }

    private static int button(MouseEvent event) {
        return SwingUtilities.isLeftMouseButton(event) ? 0 : SwingUtilities.isRightMouseButton(event) ? 1 : 2;
    }

    private static void openWindow() {
        Minecraft minecraft = Minecraft.getInstance();

        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics graphics) {
                render((Graphics2D) graphics);
            }
        };
        panel.setPreferredSize(new Dimension(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT));
        panel.setFocusable(true);
        panel.setFocusTraversalKeysEnabled(false);

        panel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent event) {
                Main.keyPressed(glfwKey(event));
            }

            @Override
            public void keyTyped(java.awt.event.KeyEvent event) {
                charTyped(event.getKeyChar());
            }
        });

        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                panel.requestFocusInWindow();
                mouseX = event.getX();
                mouseY = event.getY();
                draggedButton = button(event);

                if (minecraft.screen != null) {
                    minecraft.screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, draggedButton), event.getClickCount() > 1);
                }
            }

            @Override
            public void mouseDragged(MouseEvent event) {
                int dragX = event.getX() - mouseX;
                int dragY = event.getY() - mouseY;
                mouseMoved(event);

                if (minecraft.screen != null) {
                    minecraft.screen.mouseDragged(new MouseButtonEvent(mouseX, mouseY, draggedButton), dragX, dragY);
                }
            }

            @Override
            public void mouseReleased(MouseEvent event) {
                if (minecraft.screen != null) {
                    minecraft.screen.mouseReleased(new MouseButtonEvent(event.getX(), event.getY(), button(event)));
                }
            }

            @Override
            public void mouseMoved(MouseEvent event) {
                mouseX = event.getX();
                mouseY = event.getY();
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent event) {
                if (minecraft.screen != null) {
                    // AWT counts a wheel turn toward the user as positive, while the game counts
                    // scrolling up as positive, so the rotation is negated.
                    minecraft.screen.mouseScrolled(event.getX(), event.getY(), 0.0, -event.getPreciseWheelRotation());
                }
            }
        };
        panel.addMouseListener(mouse);
        panel.addMouseMotionListener(mouse);
        panel.addMouseWheelListener(mouse);

        JFrame frame = new JFrame("Game (stand-in)");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The window keeps one fixed size, unlike the game's window, which can be resized and then
        // rescales its GUI.
        frame.setResizable(false);
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
        panel.requestFocusInWindow();

        new Timer(50, event -> {
            minecraft.tick();
            panel.repaint();
        }).start();
    }
}
