/*
 * Checks how the first open in a new session reads config/afkmod-flips.json. Each test writes the
 * file, or leaves it out, in its own temp directory and opens the screen through a fresh class
 * loader, so nothing from earlier sessions carries over.
 */
package com.example.client.afkmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings file as each game session's first open of the screen reads it.
 */
class SettingsFileTest {
    private static final String DEFAULTS = "{\"minimumBuyPrice\":50000.0,\"minimumProfitPercent\":15.0,\"minimumWeeklyVolume\":5000,\"minimumNetProfit\":10000.0}";

    @TempDir
    Path dir;

    private Path config() {
        return dir.resolve("config/afkmod-flips.json");
    }

    private String openWith(String config) throws Exception {
        Files.createDirectories(config().getParent());
        Files.writeString(config(), config);
        return Game.openInNewSession(dir);
    }

    private static void assertBoxes(String shown, String... boxes) {
        // Takes the four drawn lines after the first two as the boxes, top to bottom.
        assertEquals(List.of(boxes), shown.lines().skip(2).limit(4).toList(), shown);
    }

    @Test
    void bOpensTheScreenAndAMissingFileIsWrittenWithTheDefaults() throws Exception {
        String shown = Game.openInNewSession(dir);

        assertTrue(shown.contains("Bazaar Flips"), shown);
        assertBoxes(shown, "50,000", "15%", "5,000", "10,000");
        assertEquals(DEFAULTS, Files.readString(config()));
    }

    @Test
    void aLaterSessionReadsTheFileAsItCan() throws Exception {
        // A negative percent shows as 0%, and a fractional buy price shows with two decimals and
        // no grouping.
        assertBoxes(openWith("{\"minimumBuyPrice\":1100000.5,\"minimumProfitPercent\":-3,\"minimumWeeklyVolume\":2500,\"minimumNetProfit\":12500}"),
                "1100000.50", "0%", "2,500", "12,500");

        // Truncated JSON and a string where a number belongs both fall back to the defaults and
        // rewrite the file with them.
        for (String broken : List.of("{\"minimumBuyPrice\":1,", "{\"minimumBuyPrice\":1,\"minimumProfitPercent\":\"lots\"}")) {
            assertBoxes(openWith(broken), "50,000", "15%", "5,000", "10,000");
            assertEquals(DEFAULTS, Files.readString(config()), broken);
        }

        // JSON that is not an object also falls back to the defaults, but the file is left as it
        // was.
        assertBoxes(openWith("[1, 2]"), "50,000", "15%", "5,000", "10,000");
        assertEquals("[1, 2]", Files.readString(config()));
    }
}
