package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;

/**
 * Stand-in for the game client, not the game's code: a GUI area of 960 x 540 units, the open
 * screen, and the queue of tasks for the client thread that each tick runs. The end of a tick
 * fires the loader's END_CLIENT_TICK, as the loader's hook into the game does.
 */
public class Minecraft {
    public static final int GUI_WIDTH = 960;
    public static final int GUI_HEIGHT = 540;

    private static final Minecraft INSTANCE = new Minecraft();

    public File gameDirectory = new File("run");
    public final Font font = new Font();
    public Screen screen;

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Queues the task for the client thread; any thread may call it.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void setScreen(Screen screen) {
        this.screen = screen;

        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    public void tick() {
        Runnable task;

        while ((task = tasks.poll()) != null) {
            task.run();
        }

        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
