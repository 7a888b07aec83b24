package com.example.client.afkmod;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Text;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.main.Main;

/**
 * Plays the game the way its window does: the mod loaded through fabric.mod.json into a game
 * directory, keys, typed characters, clicks at what the screen draws, ticks; and a Bazaar endpoint
 * on 127.0.0.1 that answers what the test sets.
 */
final class Game {
    static final int KEY_B = 66;
    static final int KEY_ESCAPE = 256;
    static final int KEY_ENTER = 257;
    static final int KEY_KEYPAD_ENTER = 335;
    static final int KEY_BACKSPACE = 259;

    static volatile int status = 200;
    static volatile String body = bazaar();
    static final AtomicInteger requests = new AtomicInteger();
    static String url;
    static Path gameDir;

    private Game() {
    }

    static synchronized void start(Path dir) throws Exception {
        if (gameDir != null) {
            return;
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v2/skyblock/bazaar", exchange -> {
            requests.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);

            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v2/skyblock/bazaar";
        System.setProperty("afkmod.bazaarUrl", url);
        gameDir = dir;
        Main.start(dir.toFile());
    }

    /**
     * Closes any open screen, presses B and waits for the first fetch.
     */
    static void open() {
        if (Minecraft.getInstance().screen != null) {
            key(KEY_ESCAPE);
        }

        key(KEY_B);
        Minecraft.getInstance().tick();
        awaitLoaded();
    }

    static void key(int key) {
        Main.keyPressed(key);
    }

    static void type(String text) {
        text.chars().forEach(c -> Main.charTyped((char) c));
    }

    static List<Text> drawn() {
        return Main.render(new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB).createGraphics()).texts();
    }

    static String shown() {
        return drawn().stream().map(Text::text).collect(Collectors.joining("\n"));
    }

    static Text find(String text) {
        return drawn().stream().filter(t -> t.text().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("\"" + text + "\" is not shown in:\n" + shown()));
    }

    /**
     * The drawn texts that are one of the names, top to bottom.
     */
    static List<String> listed(String... names) {
        List<String> wanted = List.of(names);
        return drawn().stream().map(Text::text).filter(wanted::contains).toList();
    }

    static void click(String text) {
        Text target = find(text);
        MouseButtonEvent event = new MouseButtonEvent(target.x() + 2, target.y() + 4, 0);
        Minecraft.getInstance().screen.mouseClicked(event, false);
        Minecraft.getInstance().screen.mouseReleased(event);
    }

    /**
     * Clicks the settings box (0 to 3, top to bottom, where the screen lays them out), empties it
     * and types the value.
     */
    static void setBox(int box, String value) {
        Minecraft.getInstance().screen.mouseClicked(new MouseButtonEvent(40, new int[] {80, 159, 229, 299}[box], 0), false);

        for (int i = 0; i < 32; i++) {
            key(KEY_BACKSPACE);
        }

        type(value);
    }

    /**
     * Ticks the client until no fetch is running.
     */
    static String awaitLoaded() {
        long deadline = System.currentTimeMillis() + 10_000;

        while (shown().contains("Fetching Bazaar data...")) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the fetch did not end");
            }

            Minecraft.getInstance().tick();
            LockSupport.parkNanos(5_000_000);
        }

        return shown();
    }

    static Settings saved() throws Exception {
        return new Gson().fromJson(java.nio.file.Files.readString(gameDir.resolve("config/afkmod-flips.json")), Settings.class);
    }

    record Settings(double minimumBuyPrice, double minimumProfitPercent, long minimumWeeklyVolume, double minimumNetProfit) {
    }

    static String bazaar(String... products) {
        return "{\"success\":true,\"lastUpdated\":0,\"products\":{" + String.join(",", products) + "}}";
    }

    /**
     * A product whose buy order price tops sell_summary and whose sell offer price tops buy_summary.
     */
    static String product(String id, double buyOrder, double sellOffer, long instantBuys, long instantSells) {
        return String.format(Locale.ROOT, "\"%s\":{\"product_id\":\"%s\",\"sell_summary\":[{\"amount\":1,\"pricePerUnit\":%s,\"orders\":1}],"
                + "\"buy_summary\":[{\"amount\":1,\"pricePerUnit\":%s,\"orders\":1}],"
                + "\"quick_status\":{\"sellMovingWeek\":%d,\"buyMovingWeek\":%d}}",
                id, id, buyOrder, sellOffer, instantBuys, instantSells);
    }

    /**
     * Opens the flips screen in a new game session: the mod and the game stand-in loaded anew, so
     * that the settings are read from the file as on a game's start. Returns what it shows.
     */
    static String openInNewSession(Path dir) throws Exception {
        URL[] classes = Stream.of(Game.class, FlipScreen.class, Main.class, Gson.class)
                .map(type -> type.getProtectionDomain().getCodeSource().getLocation()).distinct().toArray(URL[]::new);

        try (URLClassLoader session = new URLClassLoader(classes, ClassLoader.getPlatformClassLoader())) {
            Method openFirst = session.loadClass(Game.class.getName()).getDeclaredMethod("openFirst", Path.class);
            openFirst.setAccessible(true);
            return (String) openFirst.invoke(null, dir);
        }
    }

    static String openFirst(Path dir) throws Exception {
        start(dir);
        open();
        return shown();
    }
}
