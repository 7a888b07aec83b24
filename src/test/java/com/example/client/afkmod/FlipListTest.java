/*
 * Drives the flips screen under its default thresholds. Each test sets the Bazaar JSON that the
 * loopback endpoint returns, opens the screen with B, and reads back the texts it draws, with
 * their order, place and colour. One game serves the whole class, so each test sets Game.body
 * before Game.open. The error test restores the status and the bazaarUrl property in its finally
 * block for the tests that follow.
 */
package com.example.client.afkmod;

import static com.example.client.afkmod.Game.bazaar;
import static com.example.client.afkmod.Game.product;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * The list under the default thresholds (50,000 / 15% / 5,000 / 10,000), which no test here
 * changes.
 */
class FlipListTest {
    /**
     * Label colour of an enabled button; INACTIVE is the grey it takes while a fetch runs.
     */
    private static final int ACTIVE = 0xFFFFFFFF;
    private static final int INACTIVE = 0xFFA0A0A0;

    @BeforeAll
    static void startGame(@TempDir Path dir) throws Exception {
        // Game.start returns at once when a game directory is already set, so only the first test
        // class to run starts the game and endpoint.
        Game.start(dir);
    }

    /** Ten products, each 48 px high in a list 368 px high: 112 px to scroll. */
    private static void openTenFlips() {
        String[] products = new String[10];

        for (int i = 0; i < 10; i++) {
            // Every product passes with a 100,000 buy order. The sell offer falls by 1,000 from
            // 200,000, so net profit falls from P0 to P9 and P0 lists first.
            products[i] = product("P" + i, 100_000, 200_000 - i * 1_000, 10_000, 10_000);
        }

        Game.body = bazaar(products);
        Game.open();
    }

    @Test
    void listsEachFlipWithItsFigures() {
        // Inverted sells below its buy order, so it is counted but not listed. The other shows a
        // 25.0% spread, (100,000 − 80,000) / 80,000, and a net below the 20,000 gap.
        Game.body = bazaar(product("ENCHANTED_GOLD_BLOCK", 80_000, 100_000, 6_000, 7_000), product("Inverted", 100_000, 90_000, 9_000, 9_000));
        Game.open();

        String shown = Game.shown();
        for (String row : List.of("ENCHANTED GOLD BLOCK", "Net +18.8k", "25.0% spread", "Buy: 80.0k", "Sell: 100.0k", "Instant buy: 6.0k", "Instant sell: 7.0k")) {
            assertTrue(shown.contains(row), row);
        }
        assertTrue(shown.contains("Found 1 flips from 2 products."), shown);
    }

    @Test
    void listsOnlyWhatPassesEveryThresholdWithTheQuickStatusFallback() {
        // Passing sits exactly on the 50,000 and 5,000 floors, so they are inclusive. Fallback's
        // empty sell_summary and negative buy price send it to quick_status. LowSpread has 14%,
        // three more miss a floor by one, and LowNet nets under 10,000.
        Game.body = bazaar(
                product("Passing", 50_000, 62_000, 5_000, 5_000),
                "\"Fallback\":{\"sell_summary\":[],\"buy_summary\":[{\"pricePerUnit\":-1}],"
                        + "\"quick_status\":{\"sellPrice\":100000,\"buyPrice\":150000,\"sellMovingWeek\":9000,\"buyMovingWeek\":9000}}",
                product("CheapBuy", 49_999, 70_000, 9_000, 9_000),
                product("LowSpread", 1_000_000, 1_140_000, 9_000, 9_000),
                product("FewInstantBuys", 100_000, 150_000, 4_999, 9_000),
                product("FewInstantSells", 100_000, 150_000, 9_000, 4_999),
                product("LowNet", 60_000, 70_000, 9_000, 9_000),
                product("Equal", 100_000, 100_000, 9_000, 9_000));
        Game.open();

        // Fallback's 50,000 gap nets more than Passing's 12,000, so it lists first under the
        // net-profit sort.
        assertEquals(List.of("Fallback", "Passing"), Game.listed("Passing", "Fallback", "CheapBuy", "LowSpread", "FewInstantBuys", "FewInstantSells", "LowNet", "Equal"));
        assertTrue(Game.shown().contains("Buy: 100.0k"), "the buy order price from quick_status.sellPrice");
    }

    @Test
    void tellsWhyNoFlipsWereFound() {
        // NoPrices and NotAnObject give no usable prices. Inverted has prices but loses. LowNet
        // profits yet fails the net floor, hence 4 products, 2 with prices and 1 profitable.
        Game.body = bazaar(product("NoPrices", 0, 0, 9_000, 9_000), "\"NotAnObject\":[]",
                product("Inverted", 100_000, 90_000, 9_000, 9_000), product("LowNet", 60_000, 70_000, 9_000, 9_000));
        Game.open();

        String shown = Game.shown();
        assertTrue(shown.contains("No flips found matching your criteria."), shown);
        assertTrue(shown.contains("0 flips. 4 products, 2 with prices, 1 profitable."), shown);
    }

    @Test
    void showsEachFetchErrorAndStaysUsable() throws Exception {
        try {
            Game.status = 503;
            Game.body = "down\nfor maintenance";
            Game.open();
            assertTrue(Game.shown().contains("Bazaar API HTTP 503: down for maintenance"), Game.shown());
            // The endpoint sends an empty body with no content length, which the screen reports as
            // no error body.
            Game.body = "";
            assertErrorAfterRefresh("Bazaar API HTTP 503: No error body returned.");

            Game.status = 200;
            Game.body = "{\"success\":false}";
            assertErrorAfterRefresh("Bazaar API returned success=false.");
            Game.body = "{\"success\":true,\"products\":[]}";
            assertErrorAfterRefresh("Bazaar API returned no products object.");
            // Truncated JSON fails to parse; only the prefix is checked, since the parser's own
            // message follows it.
            Game.body = "{\"success\":";
            assertErrorAfterRefresh("Error loading Bazaar: ");

            // The socket takes a free port and closes at once, leaving a URL where nothing
            // listens.
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("afkmod.bazaarUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/v2/skyblock/bazaar");
            }
            assertErrorAfterRefresh("Error loading Bazaar: ");
            assertEquals(ACTIVE, Game.find("Save & Apply Settings").colour());
        } finally {
            Game.status = 200;
            System.setProperty("afkmod.bazaarUrl", Game.url);
        }
    }

    private static void assertErrorAfterRefresh(String error) {
        // Refresh must be enabled before the click, which shows that the previous fetch ended.
        assertEquals(ACTIVE, Game.find("Refresh").colour());
        Game.click("Refresh");
        String shown = Game.awaitLoaded();
        assertTrue(shown.lines().anyMatch(line -> line.startsWith(error)), shown);
    }

    @Test
    void refreshFetchesAgainWithTheButtonsDisabledMeanwhile() {
        Game.body = bazaar(product("Before", 100_000, 150_000, 9_000, 9_000));
        Game.open();
        // Only a new request can show After, since the body changes after the first fetch.
        Game.body = bazaar(product("After", 100_000, 150_000, 9_000, 9_000));

        Game.click("Refresh");
        assertEquals(INACTIVE, Game.find("Refresh").colour());
        assertEquals(INACTIVE, Game.find("Save & Apply Settings").colour());

        Game.awaitLoaded();
        assertEquals(List.of("After"), Game.listed("Before", "After"));
        assertEquals(ACTIVE, Game.find("Refresh").colour());
    }

    @Test
    void sortCyclesThroughNetProfitProfitPercentAndVolume() {
        // MostNet has the biggest gap (200,000), MostPercent the widest spread (100%) and
        // MostVolume the most weekly volume (90,000), so each sort puts a different one first.
        Game.body = bazaar(product("MostNet", 1_000_000, 1_200_000, 6_000, 6_000),
                product("MostPercent", 100_000, 200_000, 7_000, 7_000),
                product("MostVolume", 100_000, 118_000, 90_000, 90_000));
        Game.open();
        String[] names = {"MostNet", "MostPercent", "MostVolume"};

        assertEquals(List.of("MostNet", "MostPercent", "MostVolume"), Game.listed(names));
        // The label names the current sort; each click moves to the next of the three, and the
        // third click returns to net profit.
        Game.click("Net Profit ↓");
        assertEquals(List.of("MostPercent", "MostNet", "MostVolume"), Game.listed(names));
        Game.click("Profit % ↓");
        assertEquals(List.of("MostVolume", "MostPercent", "MostNet"), Game.listed(names));
        Game.click("Volume ↓");
        assertEquals(List.of("MostNet", "MostPercent", "MostVolume"), Game.listed(names));
    }

    @Test
    void wheelScrollsTheList30PxANotchBetweenTopAndEnd() {
        // Ten 48 px rows in a 368 px list overflow by 480 − 368 = 112 px, the furthest the list
        // can scroll.
        openTenFlips();
        int second = Game.find("P1").y();
        int eighth = Game.find("P7").y();
        Minecraft minecraft = Minecraft.getInstance();

        // x = 100 lies over the settings panel, which does not take the wheel; x = 600 lies over
        // the list.
        assertFalse(minecraft.screen.mouseScrolled(100, 200, 0, -1), "the wheel over the settings panel");
        assertTrue(minecraft.screen.mouseScrolled(600, 200, 0, -1));
        assertEquals(second - 30, Game.find("P1").y());

        // Five notches up would be 150 px, but the list stops at the top; likewise ten down stops
        // at 112.
        minecraft.screen.mouseScrolled(600, 200, 0, 5);
        assertEquals(second, Game.find("P1").y());

        minecraft.screen.mouseScrolled(600, 200, 0, -10);
        assertEquals(eighth - 112, Game.find("P7").y());
    }

    @Test
    void draggingTheScrollbarThumbScrollsTheList() {
        openTenFlips();
        int third = Game.find("P2").y();
        var screen = Minecraft.getInstance().screen;

        // The thumb is 282 px of the list's 368 and travels 86 px: dragging it halfway scrolls half of 112.
        assertTrue(screen.mouseClicked(new MouseButtonEvent(935, 60, 0), false));
        screen.mouseDragged(new MouseButtonEvent(935, 60 + 43, 0), 0, 43);
        screen.mouseReleased(new MouseButtonEvent(935, 60 + 43, 0));
        // After the release, a drag with no button held must leave the list where it is.
        screen.mouseDragged(new MouseButtonEvent(935, 300, 0), 0, 197);

        // 43 of the thumb's 86 px of travel is half, and half of 112 is 56.
        assertEquals(third - 56, Game.find("P2").y());
    }
}
