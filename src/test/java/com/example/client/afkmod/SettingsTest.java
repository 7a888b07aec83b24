/*
 * Edits the four threshold boxes through clicks and typed keys, then checks the screen, the saved
 * file and the count of Bazaar requests. All tests share the game that Game.start runs once.
 * Before each test the screen opens on two products and the defaults are typed in and applied, so
 * whatever one test leaves in the boxes or the file does not reach the next.
 */
package com.example.client.afkmod;

import static com.example.client.afkmod.Game.bazaar;
import static com.example.client.afkmod.Game.product;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Editing the four thresholds; each test starts with the defaults applied.
 */
class SettingsTest {
    private static final Game.Settings DEFAULTS = new Game.Settings(50_000, 15, 5_000, 10_000);

    @BeforeAll
    static void startGame(@TempDir Path dir) throws Exception {
        Game.start(dir);
    }

    @BeforeEach
    void openWithTheDefaultsApplied() throws Exception {
        // Both products pass the defaults, and Dear lists first for its larger net. A 1.1m buy
        // floor later leaves only Dear.
        Game.body = bazaar(product("Cheap", 60_000, 90_000, 9_000, 9_000), product("Dear", 1_200_000, 1_500_000, 9_000, 9_000));
        Game.open();
        fill("50,000", "15%", "5,000", "10,000");
        Game.click("Save & Apply Settings");
        Game.awaitLoaded();
        assertEquals(DEFAULTS, Game.saved());
    }

    private static void fill(String... values) {
        for (int box = 0; box < values.length; box++) {
            Game.setBox(box, values[box]);
        }
    }

    @Test
    void saveAndApplySavesTheBoxesAndFetchesWithThem() throws Exception {
        assertEquals(List.of("Dear", "Cheap"), Game.listed("Cheap", "Dear"));
        fill("1.1m", "25%", "2.5k", "12,500");
        Game.click("Save & Apply Settings");

        // Checked before awaitLoaded: the notice and the file come at the click, ahead of the
        // fetch.
        assertTrue(Game.shown().contains("Saved to config"));
        assertEquals(new Game.Settings(1_100_000, 25, 2_500, 12_500), Game.saved());
        Game.awaitLoaded();
        assertEquals(List.of("Dear"), Game.listed("Cheap", "Dear"));
    }

    @Test
    void activeFiltersShowTheAppliedThresholds() {
        fill("1.1m", "25%", "2.5k", "12,500");
        Game.click("Save & Apply Settings");

        String shown = Game.awaitLoaded();
        for (String filter : List.of("Buy order ≥ 1,100,000", "Spread ≥ 25.0%", "Instant buy/sell ≥ 2,500/wk", "Net profit ≥ 12,500")) {
            assertTrue(shown.contains(filter), filter);
        }
    }

    @Test
    void boxesTakeSuffixesCommasUnderscoresAndPercentAndRefuseTheRest() throws Exception {
        // k, m and b multiply by a thousand, a million and a billion in either case. Commas,
        // underscores, a trailing % and surrounding spaces are dropped.
        Map<String, Double> valid = Map.of("1.1m", 1_100_000.0, "1,500k", 1_500_000.0, "2_000", 2_000.0, "5k%", 5_000.0, " 3B ", 3e9);
        for (Map.Entry<String, Double> input : valid.entrySet()) {
            Game.setBox(0, input.getKey());
            Game.click("Save & Apply Settings");
            Game.awaitLoaded();
            assertEquals(input.getValue(), Game.saved().minimumBuyPrice(), input.getKey());
        }

        Game.setBox(2, "1.5");
        Game.click("Save & Apply Settings");
        Game.awaitLoaded();
        // A fractional volume is rounded to a whole count, so 1.5 is saved as 2.
        assertEquals(2, Game.saved().minimumWeeklyVolume(), "the volume is rounded");

        Game.Settings saved = Game.saved();
        // Each rejected input shows its reason after "Invalid setting: " and leaves the file as
        // the last valid save left it.
        Map<String, String> invalid = Map.of("1kk", "For input string", "NaN", "For input string", "1e999", "Invalid number", "1e308b", "Number is too large",
                "", "Empty value", "-5", "Buy price cannot be negative.");
        for (Map.Entry<String, String> input : invalid.entrySet()) {
            Game.setBox(0, input.getKey());
            Game.click("Save & Apply Settings");
            assertTrue(Game.shown().contains("Invalid setting: " + input.getValue()), input.getKey());
            assertEquals(saved, Game.saved());
        }

        List<String> negative = List.of("Profit percentage", "Weekly volume", "Net profit");
        // Setting the box before it to 0 clears the -1 the previous pass left, so only the box
        // under test is negative.
        for (int box = 1; box <= negative.size(); box++) {
            Game.setBox(box - 1, "0");
            Game.setBox(box, "-1");
            Game.click("Save & Apply Settings");
            assertTrue(Game.shown().contains("Invalid setting: " + negative.get(box - 1) + " cannot be negative."), negative.get(box - 1));
            assertEquals(saved, Game.saved());
        }
    }

    @Test
    void enterInAFocusedBoxSavesAndApplies() throws Exception {
        Game.setBox(3, "20k");
        // Enter in a focused box saves at once and starts exactly one fetch; keypad Enter does the
        // same.
        int requests = Game.requests.get();
        Game.key(Game.KEY_ENTER);
        assertEquals(20_000, Game.saved().minimumNetProfit());
        Game.awaitLoaded();
        assertEquals(requests + 1, Game.requests.get());

        Game.setBox(3, "30k");
        Game.key(Game.KEY_KEYPAD_ENTER);
        assertEquals(30_000, Game.saved().minimumNetProfit());
        Game.awaitLoaded();

        // Enter comes while the fetch Refresh started is still running, as Save & Apply is
        // disabled then.
        Game.click("Refresh");
        Game.setBox(3, "35k");
        Game.key(Game.KEY_ENTER);
        assertEquals(30_000, Game.saved().minimumNetProfit(), "Enter while a fetch runs, as Save & Apply is disabled");
        Game.awaitLoaded();

        Game.setBox(3, "40k");
        // A click over the list takes focus from the box, so Enter finds no box focused.
        Minecraft.getInstance().screen.mouseClicked(new MouseButtonEvent(600, 300, 0), false);
        Game.key(Game.KEY_ENTER);
        assertEquals(30_000, Game.saved().minimumNetProfit(), "Enter with no box focused");
    }

    @Test
    void escapeClosesAndSavesWithoutFetching() throws Exception {
        Minecraft minecraft = Minecraft.getInstance();
        // The open screen does not pause the game.
        assertFalse(minecraft.isPaused());
        int requests = Game.requests.get();

        Game.setBox(0, "75k");
        // Escape closes the screen and saves a valid box without fetching.
        Game.key(Game.KEY_ESCAPE);
        assertNull(minecraft.screen);
        assertEquals(75_000, Game.saved().minimumBuyPrice());

        Game.open();
        // An unparsable value does not reach the file, yet Escape still closes the screen.
        Game.setBox(0, "lots");
        Game.key(Game.KEY_ESCAPE);
        assertNull(minecraft.screen);
        assertEquals(75_000, Game.saved().minimumBuyPrice());
        assertEquals(requests + 1, Game.requests.get(), "only the second open fetched");
    }
}
