/*
 * Downloads bazaar product data over HTTP and keeps the products whose top order prices leave a
 * spread that meets four user thresholds. It lists those products sorted in a scrollable panel
 * beside a settings form. The thresholds are static fields. They are loaded once from a JSON file
 * in the game's config folder and written back whenever settings are applied or the screen closes.
 * init builds the form and starts a fetch that runs off the client thread; the fetch hands its
 * list back through Minecraft.execute, where applySortingAndFiltering sorts it into filteredFlips,
 * which drawing, wheel scrolling and scrollbar dragging all read. The thresholds are checked only
 * inside a fetch, so changed values reshape the list once the next fetch completes.
 */
package com.example.client.afkmod;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Instance state (fetched list, sort mode, scroll position, widgets, status) starts fresh for
 * every new screen object, while the four thresholds are static and carry over from one opening to
 * the next.
 */
public class FlipScreen extends Screen {

    /**
     * Defaults are used on first run, when the config file is missing, and after a config read
     * fails.
     */
    private static final double DEFAULT_MINIMUM_BUY_PRICE = 50_000.0;
    private static final double DEFAULT_MINIMUM_PROFIT_PERCENT = 15.0;
    private static final long DEFAULT_MINIMUM_WEEKLY_VOLUME = 5_000L;
    private static final double DEFAULT_MINIMUM_NET_PROFIT = 10_000.0;

    /**
     * The tax is taken from the sale side only: a 100,000 sale yields 100,000 × 0.9875 = 98,750
     * before the buy price is subtracted.
     */
    private static final double BAZAAR_TAX_RATE = 0.0125;

    /**
     * Shared by every instance. They are read by the background fetch loop, the settings boxes and
     * the active-filters panel, and written by loadSettings and applyTextSettings.
     */
    private static double minimumBuyPrice = DEFAULT_MINIMUM_BUY_PRICE;
    private static double minimumProfitPercent = DEFAULT_MINIMUM_PROFIT_PERCENT;
    private static long minimumWeeklyVolume = DEFAULT_MINIMUM_WEEKLY_VOLUME;
    private static double minimumNetProfit = DEFAULT_MINIMUM_NET_PROFIT;

    /**
     * Set before the file is read, so loading is attempted once per game session even if the read
     * fails.
     */
    private static boolean settingsLoaded = false;

    private static final String CONFIG_FILE_NAME = "afkmod-flips.json";

    /**
     * Every mode sorts descending. next cycles NET_PROFIT → PERCENT_PROFIT → VOLUME → NET_PROFIT,
     * and the label is what the sort button shows.
     */
    private enum SortMode {
        NET_PROFIT("Net Profit ↓"),
        PERCENT_PROFIT("Profit % ↓"),
        VOLUME("Volume ↓");

        private final String label;

        SortMode(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public SortMode next() {
            return switch (this) {
                case NET_PROFIT -> PERCENT_PROFIT;
                case PERCENT_PROFIT -> VOLUME;
                case VOLUME -> NET_PROFIT;
            };
        }
    }

    /**
     * One product that passed the fetch filters. Only prices and weekly volumes are stored, and
     * the profit figures are recomputed from them whenever sorting or drawing asks.
     */
    public static class FlipEntry {
        public String productId;
        public double buyOrderPrice;
        public double sellOfferPrice;
        public long instantSellWeek;
        public long instantBuyWeek;

        public double getGrossProfit() {
            return sellOfferPrice - buyOrderPrice;
        }

        /**
         * Example: buy 80,000, sell 100,000 gives 98,750 − 80,000 = 18,750. The fetch loop
         * computes the same formula inline, so both must change together.
         */
        public double getNetProfit() {
            double afterTaxSale = sellOfferPrice * (1.0 - BAZAAR_TAX_RATE);
            return afterTaxSale - buyOrderPrice;
        }

        /**
         * The guard avoids dividing by zero; entries built by the fetch always have a positive buy
         * price. Example: buy 80,000, sell 100,000 gives 20,000 / 80,000 × 100 = 25%, which is the
         * untaxed spread.
         */
        public double getPercentProfit() {
            if (buyOrderPrice <= 0) return 0;
            return (getGrossProfit() / buyOrderPrice) * 100.0;
        }

        /**
         * The sum is used only by the VOLUME sort; the filter checks each side against the minimum
         * on its own.
         */
        public long getTotalVolume() {
            return instantBuyWeek + instantSellWeek;
        }
    }

    /**
     * flips holds the entries that passed the filters in the latest successful fetch.
     * filteredFlips is its sorted copy. Both are replaced as whole lists rather than edited in
     * place.
     */
    private List<FlipEntry> flips = new ArrayList<>();
    private List<FlipEntry> filteredFlips = new ArrayList<>();

    private SortMode currentSort = SortMode.NET_PROFIT;
    /**
     * Pixels scrolled from the top of the content, kept between 0 and content height minus list
     * height by the wheel and drag handlers.
     */
    private double scrollOffset = 0.0;

    /**
     * True from construction until the first fetch ends, so the list area shows the status text
     * instead of an empty-list notice.
     */
    private boolean isLoading = true;
    private String statusMessage = "Loading Bazaar flips...";

    private EditBox buyPriceBox;
    private EditBox profitPercentBox;
    private EditBox weeklyVolumeBox;
    private EditBox netProfitBox;

    private Button sortButton;
    private Button refreshButton;
    private Button applyButton;

    /**
     * A wall-clock deadline in milliseconds; the render pass shows savedMessage only while the
     * current time is before it.
     */
    private long savedMessageUntil = 0L;
    private String savedMessage = "Saved to config";

    /**
     * Set by a click on the scrollbar thumb and cleared on release or whenever the list is
     * re-sorted. scrollbarDragOffset is where inside the thumb the click landed.
     */
    private boolean draggingScrollbar = false;
    private double scrollbarDragOffset = 0.0;

    /**
     * Layout constants shared by init, the mouse handlers and the render pass. The list column
     * starts at x = 20 + 225 + 15 = 260.
     */
    private static final int SCREEN_PADDING = 20;
    private static final int PANEL_WIDTH = 225;
    private static final int PANEL_PADDING = 12;
    private static final int INPUT_WIDTH = PANEL_WIDTH - PANEL_PADDING * 2;
    private static final int INPUT_HEIGHT = 20;

    private static final int RIGHT_GAP = 15;
    /**
     * The active-filters panel is 92 pixels tall and sits above the bottom padding; the list ends
     * 10 pixels above it.
     */
    private static final int BOTTOM_PANEL_HEIGHT = 92;

    public FlipScreen() {
        super(Component.literal("Bazaar Flips"));
    }

    /**
     * The file sits in the game directory's config folder.
     */
    private static Path getConfigPath() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve(CONFIG_FILE_NAME);
    }

    /**
     * Runs its body only once per game session. A missing file is created with the current values,
     * JSON that is not an object leaves the values unchanged, and any read or parse error restores
     * all four defaults and overwrites the file.
     */
    private static void loadSettings() {
        if (settingsLoaded) {
            return;
        }

        settingsLoaded = true;

        Path path = getConfigPath();

        // Writing the current (default) values here means the file exists for the user to edit
        // next time.
        if (!Files.exists(path)) {
            saveSettings();
            return;
        }

        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);

            // Neither the values nor the file are changed in this case.
            if (!element.isJsonObject()) {
                return;
            }

            JsonObject json = element.getAsJsonObject();

            // Missing keys keep their current value, and negative numbers are raised to 0, so a
            // stored -5 becomes 0.
            if (json.has("minimumBuyPrice")) {
                minimumBuyPrice = Math.max(0.0, json.get("minimumBuyPrice").getAsDouble());
            }

            if (json.has("minimumProfitPercent")) {
                minimumProfitPercent = Math.max(0.0, json.get("minimumProfitPercent").getAsDouble());
            }

            if (json.has("minimumWeeklyVolume")) {
                minimumWeeklyVolume = Math.max(0L, json.get("minimumWeeklyVolume").getAsLong());
            }

            if (json.has("minimumNetProfit")) {
                minimumNetProfit = Math.max(0.0, json.get("minimumNetProfit").getAsDouble());
            }
        } catch (Exception ignored) {
            minimumBuyPrice = DEFAULT_MINIMUM_BUY_PRICE;
            minimumProfitPercent = DEFAULT_MINIMUM_PROFIT_PERCENT;
            minimumWeeklyVolume = DEFAULT_MINIMUM_WEEKLY_VOLUME;
            minimumNetProfit = DEFAULT_MINIMUM_NET_PROFIT;

            saveSettings();
        }
    }

    /**
     * Creates the config folder if needed and writes all four thresholds as one line of JSON. An
     * IO failure is swallowed, so the in-memory values still apply for the session without being
     * stored.
     */
    private static void saveSettings() {
        Path path = getConfigPath();

        try {
            Files.createDirectories(path.getParent());

            JsonObject json = new JsonObject();
            json.addProperty("minimumBuyPrice", minimumBuyPrice);
            json.addProperty("minimumProfitPercent", minimumProfitPercent);
            json.addProperty("minimumWeeklyVolume", minimumWeeklyVolume);
            json.addProperty("minimumNetProfit", minimumNetProfit);

            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                writer.write(json.toString());
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Builds the buttons and the four boxes, then starts a fetch. Every run of init refills the
     * boxes from the stored thresholds and starts a new download.
     */
    @Override
    protected void init() {
        super.init();

        // Loading must come before the boxes are created so that they are pre-filled with stored
        // values rather than defaults.
        loadSettings();

        int panelX = SCREEN_PADDING;
        int panelTop = SCREEN_PADDING;
        int panelBottom = this.height - SCREEN_PADDING;

        // Refresh sits at the top right, and the sort button sits 110 pixels wide just left of it.
        refreshButton = Button.builder(Component.literal("Refresh"), button -> fetchBazaarData())
                .bounds(this.width - 90, 15, 70, 20)
                .build();

        this.addRenderableWidget(refreshButton);

        // Cycling the sort re-sorts the list already held; nothing is downloaded.
        sortButton = Button.builder(Component.literal(currentSort.getLabel()), button -> {
            currentSort = currentSort.next();
            sortButton.setMessage(Component.literal(currentSort.getLabel()));
            applySortingAndFiltering();
        }).bounds(this.width - 210, 15, 110, 20).build();

        this.addRenderableWidget(sortButton);

        int inputX = panelX + PANEL_PADDING;

        // These y values only place the inputs. The labels are drawn in extractRenderState at
        // their own offsets, so moving one side means moving the other. With panelTop 20 the
        // inputs land at y 70, 149, 219 and 289, and the labels at 55, 110/121, 180/191 and 250.
        int firstLabelY = panelTop + 35;
        int firstInputY = firstLabelY + 15;

        buyPriceBox = createInput(inputX, firstInputY, "Minimum Buy Order Price", formatNumber(minimumBuyPrice), "e.g. 50k, 1m, 1.1m");

        int secondLabelY = firstInputY + 55;
        int secondInputY = secondLabelY + 24;

        // The pre-filled text always parses back: formatNumber's comma grouping and the appended
        // "%" are both stripped by parseUserNumber, so "50,000" and "15%" round-trip to 50000 and
        // 15.
        profitPercentBox = createInput(inputX, secondInputY, "Minimum Sell Order % More", formatNumber(minimumProfitPercent) + "%", "e.g. 15%, 25%");

        int thirdLabelY = secondInputY + 55;
        int thirdInputY = thirdLabelY + 15;

        weeklyVolumeBox = createInput(inputX, thirdInputY, "Minimum Weekly Instant Buy/Sell", formatNumber(minimumWeeklyVolume), "e.g. 5k, 100k");

        int fourthLabelY = thirdInputY + 55;
        int fourthInputY = fourthLabelY + 15;

        netProfitBox = createInput(inputX, fourthInputY, "Minimum Net Profit Per", formatNumber(minimumNetProfit), "e.g. 10k, 250k");

        // The button goes 32 pixels below the last input (321 with panelTop 20), but on short
        // windows it is pulled up to 32 pixels above the panel bottom.
        int applyButtonY = fourthInputY + 32;

        if (applyButtonY > panelBottom - 32) {
            applyButtonY = panelBottom - 32;
        }

        applyButton = Button.builder(Component.literal("Save & Apply Settings"), button -> applyTextSettings(true))
                .bounds(inputX, applyButtonY, INPUT_WIDTH, INPUT_HEIGHT)
                .build();

        this.addRenderableWidget(applyButton);

        fetchBazaarData();
    }

    /**
     * Each box accepts up to 32 characters and shows its hint only while empty. It is registered
     * as a widget so that the Screen handles its focus, typing and drawing.
     */
    private EditBox createInput(int x, int y, String label, String initialValue, String hint) {
        EditBox box = new EditBox(this.font, x, y, INPUT_WIDTH, INPUT_HEIGHT, Component.literal(label));
        box.setValue(initialValue);
        box.setHint(Component.literal(hint));
        box.setMaxLength(32);
        this.addRenderableWidget(box);
        return box;
    }

    /**
     * Whole values print as grouped integers (50000.0 → "50,000"). Others print with two decimals
     * and no grouping (15.5 → "15.50").
     */
    private static String formatNumber(double value) {
        if (value == Math.rint(value)) {
            return NumberFormat.getInstance(Locale.ROOT).format((long) value);
        }

        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String formatNumber(long value) {
        return NumberFormat.getInstance(Locale.ROOT).format(value);
    }

    /**
     * Normalises the text: it trims and lowercases, drops commas and underscores, removes a
     * trailing "%", then removes one k, m or b suffix and multiplies. Examples: "1.1M" →
     * 1,100,000; "1,250k" → 1,250,000; "15%" → 15. A negative such as "-5k" parses to -5000 and is
     * rejected by applyTextSettings.
     */
    private static double parseUserNumber(String input) throws NumberFormatException {
        if (input == null) {
            throw new NumberFormatException("Empty value");
        }

        String value = input.trim().toLowerCase(Locale.ROOT)
                .replace(",", "")
                .replace("_", "")
                .trim();

        if (value.isEmpty()) {
            throw new NumberFormatException("Empty value");
        }

        // The percent sign is removed before the suffix check, so "1k%" still reads as 1000.
        if (value.endsWith("%")) {
            value = value.substring(0, value.length() - 1).trim();
        }

        double multiplier = 1.0;

        // Only one suffix is removed, so "1kk" leaves "1k" for parseDouble, which rejects it.
        if (value.endsWith("k")) {
            multiplier = 1_000.0;
            value = value.substring(0, value.length() - 1).trim();
        } else if (value.endsWith("m")) {
            multiplier = 1_000_000.0;
            value = value.substring(0, value.length() - 1).trim();
        } else if (value.endsWith("b")) {
            multiplier = 1_000_000_000.0;
            value = value.substring(0, value.length() - 1).trim();
        }

        // Leftovers that are not numbers, such as "abc" or the empty rest of a lone "k", make
        // parseDouble throw its own NumberFormatException, whose message then reaches the status
        // line. Text like "NaN" or "Infinity" parses, and the next check rejects it.
        double parsed = Double.parseDouble(value);

        if (Double.isNaN(parsed) || Double.isInfinite(parsed)) {
            throw new NumberFormatException("Invalid number");
        }

        // A finite value can still overflow when multiplied: "1e308b" becomes infinite and is
        // reported as too large.
        double result = parsed * multiplier;

        if (Double.isNaN(result) || Double.isInfinite(result)) {
            throw new NumberFormatException("Number is too large");
        }

        return result;
    }

    /**
     * All four boxes are parsed and checked before any threshold is assigned, so one bad box
     * leaves every threshold, the config file and the list unchanged and only sets the status. The
     * boxes are null before init runs, which is why the method reports failure then.
     */
    private boolean applyTextSettings(boolean refresh) {
        if (buyPriceBox == null || profitPercentBox == null || weeklyVolumeBox == null || netProfitBox == null) {
            return false;
        }

        try {
            double newBuyPrice = parseUserNumber(buyPriceBox.getValue());
            double newProfitPercent = parseUserNumber(profitPercentBox.getValue());
            double newWeeklyVolume = parseUserNumber(weeklyVolumeBox.getValue());
            double newNetProfit = parseUserNumber(netProfitBox.getValue());

            if (newBuyPrice < 0) {
                throw new NumberFormatException("Buy price cannot be negative.");
            }

            if (newProfitPercent < 0) {
                throw new NumberFormatException("Profit percentage cannot be negative.");
            }

            if (newWeeklyVolume < 0) {
                throw new NumberFormatException("Weekly volume cannot be negative.");
            }

            if (newNetProfit < 0) {
                throw new NumberFormatException("Net profit cannot be negative.");
            }

            minimumBuyPrice = newBuyPrice;
            minimumProfitPercent = newProfitPercent;
            // The volume threshold is stored as a whole number: "5.4k" becomes 5400 and "2.5"
            // becomes 3.
            minimumWeeklyVolume = Math.round(newWeeklyVolume);
            minimumNetProfit = newNetProfit;

            saveSettings();

            savedMessage = "Saved to config";
            savedMessageUntil = System.currentTimeMillis() + 3000L;

            // The list is only re-sorted here. The new thresholds filter products during the next
            // fetch, which the refresh flag starts.
            applySortingAndFiltering();

            // When refresh is true, fetchBazaarData replaces this text with its fetching message
            // straight away.
            statusMessage = "Settings applied.";

            if (refresh) {
                fetchBazaarData();
            }

            return true;
        } catch (NumberFormatException e) {
            String message = e.getMessage();

            if (message == null || message.isBlank()) {
                message = "Invalid number.";
            }

            statusMessage = "Invalid setting: " + message;
            return false;
        }
    }

    /**
     * Disables Refresh and Apply, then downloads and filters on a background task. Every exit
     * path, whether a result, an HTTP error, a bad payload or an exception, re-enables both
     * buttons and clears isLoading on the client thread, so a second fetch cannot be started from
     * those buttons while one runs.
     */
    private void fetchBazaarData() {
        isLoading = true;
        statusMessage = "Fetching Bazaar data...";

        if (refreshButton != null) {
            refreshButton.active = false;
        }

        if (applyButton != null) {
            applyButton.active = false;
        }

        // runAsync without an executor runs on the common ForkJoin pool. Screen fields are
        // therefore changed only inside the Minecraft.execute callbacks, which run on the client
        // thread.
        CompletableFuture.runAsync(() -> {
            HttpURLConnection conn = null;

            try {
                // The endpoint can be overridden with the system property afkmod.bazaarUrl. Both
                // the connect and the read timeouts are 10 seconds.
                URL url = new URL(System.getProperty("afkmod.bazaarUrl", "https://api.hypixel.net/v2/skyblock/bazaar"));
                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10_000);
                conn.setReadTimeout(10_000);
                conn.setUseCaches(false);

                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("User-Agent", "FusionFlips/1.0");

                int responseCode = conn.getResponseCode();

                // For any status other than 200, the error body is read and flattened to a single
                // line of at most 180 characters for the status line.
                if (responseCode != 200) {
                    String errorBody = readConnectionError(conn);

                    if (errorBody == null || errorBody.isBlank()) {
                        errorBody = "No error body returned.";
                    }

                    setErrorStatus("Bazaar API HTTP " + responseCode + ": " + trimErrorMessage(errorBody));
                    return;
                }

                JsonObject json;

                try (InputStreamReader reader = new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8)) {
                    // A body that is not a JSON object makes getAsJsonObject throw, which lands in
                    // the outer catch as a load error.
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }

                // A missing or false success flag is treated as a failure even on HTTP 200.
                if (!json.has("success") || !json.get("success").getAsBoolean()) {
                    setErrorStatus("Bazaar API returned success=false.");
                    return;
                }

                if (!json.has("products") || !json.get("products").isJsonObject()) {
                    setErrorStatus("Bazaar API returned no products object.");
                    return;
                }

                JsonObject products = json.getAsJsonObject("products");

                List<FlipEntry> tempFlips = new ArrayList<>();

                // These counts feed the zero-result status message, showing at which stage
                // products dropped out: productCount counts every entry, validPriceCount those
                // with both prices, and profitableCount those with a positive spread.
                int productCount = 0;
                int validPriceCount = 0;
                int profitableCount = 0;

                for (Map.Entry<String, JsonElement> entry : products.entrySet()) {
                    productCount++;

                    // Entries that are not objects still count as products but are skipped.
                    if (entry.getValue() == null || !entry.getValue().isJsonObject()) {
                        continue;
                    }

                    JsonObject productObj = entry.getValue().getAsJsonObject();
                    String productId = entry.getKey();

                    // A readable product_id replaces the map key as the name; any failure to read
                    // it keeps the key.
                    if (productObj.has("product_id") && !productObj.get("product_id").isJsonNull()) {
                        try {
                            productId = productObj.get("product_id").getAsString();
                        } catch (Exception ignored) {
                        }
                    }

                    // The buy order price comes from sell_summary, the sell offer price from buy_summary
                    double buyOrderPrice = getTopOrderPrice(productObj, "sell_summary");
                    double sellOfferPrice = getTopOrderPrice(productObj, "buy_summary");

                    // quick_status fills only the side whose top order price is missing or
                    // non-positive; a price taken from a summary is never overwritten.
                    if (buyOrderPrice <= 0 || sellOfferPrice <= 0) {
                        JsonObject quick = productObj.has("quick_status") && productObj.get("quick_status").isJsonObject()
                                ? productObj.getAsJsonObject("quick_status")
                                : null;

                        if (quick != null) {
                            if (buyOrderPrice <= 0 && quick.has("sellPrice")) {
                                buyOrderPrice = safeDouble(quick.get("sellPrice"));
                            }

                            if (sellOfferPrice <= 0 && quick.has("buyPrice")) {
                                sellOfferPrice = safeDouble(quick.get("buyPrice"));
                            }
                        }
                    }

                    // A product is kept only if it has a positive price on both sides after the
                    // fallback.
                    if (buyOrderPrice <= 0 || sellOfferPrice <= 0) {
                        continue;
                    }

                    validPriceCount++;

                    double grossProfit = sellOfferPrice - buyOrderPrice;

                    // Products with a zero or negative spread are dropped before the thresholds
                    // are checked.
                    if (grossProfit <= 0) {
                        continue;
                    }

                    profitableCount++;

                    // quick_status is looked up again because the first lookup happened only when
                    // a price was missing.
                    JsonObject quick = productObj.has("quick_status") && productObj.get("quick_status").isJsonObject()
                            ? productObj.getAsJsonObject("quick_status")
                            : null;

                    long instantBuyWeek = 0L;
                    long instantSellWeek = 0L;

                    // The sell-side weekly figure is stored as instantBuyWeek and the buy-side
                    // figure as instantSellWeek, mirroring the summary swap above. A missing
                    // figure stays 0, which fails any positive volume threshold.
                    if (quick != null) {
                        if (quick.has("sellMovingWeek")) {
                            instantBuyWeek = safeLong(quick.get("sellMovingWeek"));
                        }

                        if (quick.has("buyMovingWeek")) {
                            instantSellWeek = safeLong(quick.get("buyMovingWeek"));
                        }
                    }

                    // These are the same formulas as FlipEntry.getPercentProfit and getNetProfit,
                    // computed here for filtering.
                    double grossProfitPercent = (grossProfit / buyOrderPrice) * 100.0;
                    double netProfit = sellOfferPrice * (1.0 - BAZAAR_TAX_RATE) - buyOrderPrice;

                    // Every comparison is inclusive, and each volume side must reach the minimum
                    // on its own. With a 5,000 minimum, 6,000 instant buys and 4,000 instant sells
                    // are rejected even though their total is 10,000.
                    boolean passesBuyPrice = buyOrderPrice >= minimumBuyPrice;
                    boolean passesProfit = grossProfitPercent >= minimumProfitPercent;
                    boolean passesInstantSellVolume = instantSellWeek >= minimumWeeklyVolume;
                    boolean passesInstantBuyVolume = instantBuyWeek >= minimumWeeklyVolume;
                    boolean passesNetProfit = netProfit >= minimumNetProfit;

                    if (!passesBuyPrice || !passesProfit || !passesInstantSellVolume || !passesInstantBuyVolume || !passesNetProfit) {
                        continue;
                    }

                    FlipEntry flip = new FlipEntry();
                    flip.productId = productId;
                    flip.buyOrderPrice = buyOrderPrice;
                    flip.sellOfferPrice = sellOfferPrice;
                    flip.instantSellWeek = instantSellWeek;
                    flip.instantBuyWeek = instantBuyWeek;

                    tempFlips.add(flip);
                }

                // Copies are taken because the loop counters are not effectively final and cannot
                // be captured by the lambda.
                final int finalProductCount = productCount;
                final int finalValidPriceCount = validPriceCount;
                final int finalProfitableCount = profitableCount;

                // Results are handed to the client thread, where the whole list is swapped in and
                // sorted, and the status and buttons are updated together.
                Minecraft.getInstance().execute(() -> {
                    flips = tempFlips;
                    applySortingAndFiltering();

                    isLoading = false;
                    statusMessage = "Found " + filteredFlips.size() + " flips from " + finalProductCount + " products.";

                    // When nothing passes, the status shows the counts by stage, e.g. "0 flips.
                    // 1200 products, 1100 with prices, 700 profitable." This points to which
                    // filter is too strict.
                    if (filteredFlips.isEmpty()) {
                        statusMessage = "0 flips. "
                                + finalProductCount + " products, "
                                + finalValidPriceCount + " with prices, "
                                + finalProfitableCount + " profitable.";
                    }

                    if (refreshButton != null) {
                        refreshButton.active = true;
                    }

                    if (applyButton != null) {
                        applyButton.active = true;
                    }
                });

            } catch (Exception e) {
                String message = e.getMessage();

                if (message == null || message.isBlank()) {
                    message = e.getClass().getSimpleName();
                }

                setErrorStatus("Error loading Bazaar: " + trimErrorMessage(message));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * Reads pricePerUnit from the first element of the named summary array. A missing, empty or
     * malformed summary, or any exception, yields 0, which the caller treats as "no price" and
     * answers with the quick_status fallback.
     */
    private static double getTopOrderPrice(JsonObject productObj, String summaryName) {
        try {
            if (!productObj.has(summaryName)) {
                return 0.0;
            }

            JsonElement element = productObj.get(summaryName);

            if (element == null || !element.isJsonArray()) {
                return 0.0;
            }

            if (element.getAsJsonArray().isEmpty()) {
                return 0.0;
            }

            JsonElement first = element.getAsJsonArray().get(0);

            if (first == null || !first.isJsonObject()) {
                return 0.0;
            }

            JsonObject order = first.getAsJsonObject();

            if (!order.has("pricePerUnit")) {
                return 0.0;
            }

            return Math.max(0.0, safeDouble(order.get("pricePerUnit")));
        } catch (Exception ignored) {
            return 0.0;
        }
    }

    /**
     * NaN, infinities and unreadable elements become 0. Negative values pass through, and the
     * callers then reject them by requiring prices above 0.
     */
    private static double safeDouble(JsonElement element) {
        try {
            double value = element.getAsDouble();

            if (Double.isNaN(value) || Double.isInfinite(value)) {
                return 0.0;
            }

            return value;
        } catch (Exception ignored) {
            return 0.0;
        }
    }

    /**
     * Negative or unreadable values become 0.
     */
    private static long safeLong(JsonElement element) {
        try {
            return Math.max(0L, element.getAsLong());
        } catch (Exception ignored) {
            return 0L;
        }
    }

    /**
     * Reads the whole error stream as UTF-8. It returns an empty string when there is no stream or
     * reading fails, and the caller then shows a fixed placeholder.
     */
    private static String readConnectionError(HttpURLConnection conn) {
        try {
            InputStream stream = conn.getErrorStream();

            if (stream == null) {
                return "";
            }

            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                StringBuilder builder = new StringBuilder();
                char[] buffer = new char[1024];
                int read;

                while ((read = reader.read(buffer)) != -1) {
                    builder.append(buffer, 0, read);
                }

                return builder.toString();
            }
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Carriage returns and newlines become spaces. Text over 180 characters is cut to 180 and
     * "..." is added, so a 500-character body shows 183 characters.
     */
    private static String trimErrorMessage(String message) {
        if (message == null) {
            return "";
        }

        String cleaned = message.replace("\r", " ").replace("\n", " ").trim();

        if (cleaned.length() > 180) {
            return cleaned.substring(0, 180) + "...";
        }

        return cleaned;
    }

    /**
     * The previous flips are not touched, so after a failed refresh the old list stays on screen
     * with the error beside the heading.
     */
    private void setErrorStatus(String message) {
        Minecraft.getInstance().execute(() -> {
            isLoading = false;
            statusMessage = message;

            if (refreshButton != null) {
                refreshButton.active = true;
            }

            if (applyButton != null) {
                applyButton.active = true;
            }
        });
    }

    /**
     * Despite the name, no thresholds are checked here; the fetch already filtered flips. The list
     * is copied, sorted descending by the current mode (List.sort is stable, so ties keep fetch
     * order), and the scroll and any drag are reset because the rows under the old offset have
     * changed.
     */
    private void applySortingAndFiltering() {
        filteredFlips = new ArrayList<>(flips);

        Comparator<FlipEntry> comparator;

        switch (currentSort) {
            case NET_PROFIT -> comparator = Comparator.comparingDouble(FlipEntry::getNetProfit).reversed();
            case PERCENT_PROFIT -> comparator = Comparator.comparingDouble(FlipEntry::getPercentProfit).reversed();
            case VOLUME -> comparator = Comparator.comparingLong(FlipEntry::getTotalVolume).reversed();
            default -> comparator = Comparator.comparingDouble(FlipEntry::getNetProfit).reversed();
        }

        filteredFlips.sort(comparator);
        scrollOffset = 0.0;
        draggingScrollbar = false;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Enter is taken only while one of the four boxes has focus. It applies the settings,
        // refetches, and consumes the key; like the disabled Apply button, it does nothing while a
        // fetch runs, so fetches do not overlap.
        if ((event.key() == 257 || event.key() == 335)
                && (getFocused() == buyPriceBox || getFocused() == profitPercentBox || getFocused() == weeklyVolumeBox || getFocused() == netProfitBox)) {
            if (!isLoading) {
                applyTextSettings(true);
            }

            return true;
        }

        return super.keyPressed(event);
    }

    /**
     * Wheel events left of the list column, or above or below the list, go to the default
     * handling.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int rightX = PANEL_WIDTH + SCREEN_PADDING + RIGHT_GAP;

        if (mouseX < rightX) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        int listTop = 50;
        // Example with a window 480 tall: bottomPanelY = 480 − 20 − 92 = 368, listBottom = 358,
        // listHeight = 308.
        int bottomPanelY = this.height - SCREEN_PADDING - BOTTOM_PANEL_HEIGHT;
        int listBottom = bottomPanelY - 10;
        int listHeight = Math.max(40, listBottom - listTop);

        if (mouseY < listTop || mouseY > listBottom) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        double maxScroll = getMaxScroll(listHeight);

        // A positive verticalAmount (wheel up) moves 30 pixels toward the top per notch, clamped
        // between 0 and maxScroll.
        scrollOffset = Math.max(0.0, Math.min(scrollOffset - (verticalAmount * 30.0), maxScroll));

        return true;
    }

    /**
     * The 48-pixel row height is repeated in the mouse handlers, renderScrollbar and the render
     * loop, so all of them must change together. Example: 20 rows give 960 − 308 = 652; 5 rows
     * give 240, under the list height, so 0.
     */
    private double getMaxScroll(int listHeight) {
        int rowHeight = 48;
        int contentHeight = filteredFlips.size() * rowHeight;
        return Math.max(0.0, contentHeight - listHeight);
    }

    /**
     * A left click on the scrollbar thumb starts a drag and is consumed; other clicks go to the
     * widgets. The thumb geometry repeats renderScrollbar's formulas, and the hit box starts one
     * pixel left of the drawn bar and is one pixel wider.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0) {
            int rightX = PANEL_WIDTH + SCREEN_PADDING + RIGHT_GAP;
            int listWidth = this.width - rightX - SCREEN_PADDING;
            int listTop = 50;
            int bottomPanelY = this.height - SCREEN_PADDING - BOTTOM_PANEL_HEIGHT;
            int listBottom = bottomPanelY - 10;
            int listHeight = Math.max(40, listBottom - listTop);

            int totalContentHeight = filteredFlips.size() * 48;

            if (totalContentHeight > listHeight) {
                int scrollbarX = rightX + listWidth - 8;
                int scrollbarWidth = 7;

                // Example: listHeight 308 and 960 pixels of content give a thumb of 308/960 × 308
                // ≈ 98 pixels (at least 22). At scrollOffset 326 of 652, thumbY = 50 + 0.5 × 210 =
                // 155.
                int thumbHeight = Math.max(22, (int) ((double) listHeight / totalContentHeight * listHeight));
                double scrollRange = totalContentHeight - listHeight;
                int thumbY = listTop + (int) ((scrollOffset / scrollRange) * (listHeight - thumbHeight));

                if (event.x() >= scrollbarX && event.x() <= scrollbarX + scrollbarWidth
                        && event.y() >= thumbY && event.y() <= thumbY + thumbHeight) {
                    draggingScrollbar = true;
                    scrollbarDragOffset = event.y() - thumbY;
                    return true;
                }
            }
        }

        return super.mouseClicked(event, doubleClick);
    }

    /**
     * While dragging, the thumb follows the cursor, with the grab point kept under it. The thumb's
     * position within its travel then maps linearly onto the scroll range.
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (draggingScrollbar && event.button() == 0) {
            int rightX = PANEL_WIDTH + SCREEN_PADDING + RIGHT_GAP;
            int listWidth = this.width - rightX - SCREEN_PADDING;
            int listTop = 50;
            int bottomPanelY = this.height - SCREEN_PADDING - BOTTOM_PANEL_HEIGHT;
            int listBottom = bottomPanelY - 10;
            int listHeight = Math.max(40, listBottom - listTop);

            int totalContentHeight = filteredFlips.size() * 48;

            if (totalContentHeight <= listHeight) {
                return true;
            }

            int thumbHeight = Math.max(22, (int) ((double) listHeight / totalContentHeight * listHeight));
            double availableTravel = listHeight - thumbHeight;

            if (availableTravel <= 0) {
                return true;
            }

            // Example: grabbing 10 pixels into the thumb and dragging to y 165 puts the thumb at
            // 155. (155 − 50) / 210 = 0.5, so scrollOffset = 0.5 × 652 = 326.
            double desiredThumbY = event.y() - scrollbarDragOffset;
            double clampedThumbY = Math.max(listTop, Math.min(listTop + availableTravel, desiredThumbY));
            double ratio = (clampedThumbY - listTop) / availableTravel;
            double maxScroll = totalContentHeight - listHeight;

            scrollOffset = ratio * maxScroll;
            return true;
        }

        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0 && draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }

        return super.mouseReleased(event);
    }

    /**
     * Drops one trailing character at a time until the text fits the width left after "...", then
     * appends "...". If maxWidth is too small even for the suffix, at least 1 pixel is allowed, so
     * the result can be just "...".
     */
    private String trimToWidth(String text, int maxWidth) {
        if (this.font.width(text) <= maxWidth) {
            return text;
        }

        String suffix = "...";
        int allowed = Math.max(1, maxWidth - this.font.width(suffix));
        String result = text;

        while (!result.isEmpty() && this.font.width(result) > allowed) {
            result = result.substring(0, result.length() - 1);
        }

        return result + suffix;
    }

    /**
     * Draws the settings panel labels, then one of three states for the list column: the loading
     * status, an empty-result notice, or the rows with a scrollbar. The active-filters panel is
     * drawn in every state.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta) {
        super.extractRenderState(context, mouseX, mouseY, delta);

        int panelX = SCREEN_PADDING;
        int panelY = SCREEN_PADDING;
        int panelBottom = this.height - SCREEN_PADDING;

        int rightX = panelX + PANEL_WIDTH + RIGHT_GAP;
        // The list column is at least 180 pixels wide even if the window is narrower than that.
        int rightWidth = Math.max(180, this.width - rightX - SCREEN_PADDING);

        int bottomPanelY = this.height - SCREEN_PADDING - BOTTOM_PANEL_HEIGHT;

        context.centeredText(this.font, this.title, this.width / 2, 20, 0xFFFFFFFF);

        context.fill(panelX, panelY, panelX + PANEL_WIDTH, panelBottom, 0x88101010);
        context.outline(panelX, panelY, PANEL_WIDTH, panelBottom - panelY, 0x44555555);

        context.text(this.font, "Flip settings", panelX + PANEL_PADDING, panelY + 10, 0xFFFFFFFF, true);

        int labelX = panelX + PANEL_PADDING;

        context.text(this.font, "Minimum buy order price", labelX, panelY + 35, 0xFFCCCCCC, false);

        int profitLabelY = panelY + 90;
        context.text(this.font, "Minimum sell order % more", labelX, profitLabelY, 0xFFCCCCCC, false);
        context.text(this.font, "than buy order", labelX, profitLabelY + 11, 0xFFCCCCCC, false);

        int volumeLabelY = panelY + 160;
        context.text(this.font, "Minimum weekly instant", labelX, volumeLabelY, 0xFFCCCCCC, false);
        context.text(this.font, "buy / sell", labelX, volumeLabelY + 11, 0xFFCCCCCC, false);

        int netLabelY = panelY + 230;
        context.text(this.font, "Minimum net profit per", labelX, netLabelY, 0xFFCCCCCC, false);

        // The confirmation appears 13 pixels above the Apply button for 3 seconds after a save.
        if (System.currentTimeMillis() < savedMessageUntil) {
            int messageY = applyButton != null ? applyButton.getY() - 13 : panelBottom - 25;
            context.centeredText(this.font, savedMessage, panelX + PANEL_WIDTH / 2, messageY, 0xFF55FF55);
        }

        int listTop = 50;
        int listBottom = bottomPanelY - 10;
        int listHeight = Math.max(40, listBottom - listTop);

        context.text(this.font, "Bazaar flips", rightX, listTop - 13, 0xFFFFFFFF, true);

        // Nothing from the previous list is drawn while loading; the early return also skips the
        // scrollbar.
        if (isLoading) {
            context.centeredText(this.font, statusMessage, rightX + rightWidth / 2, listTop + listHeight / 2, 0xFFAAAAAA);
            renderActiveFilters(context, rightX, bottomPanelY, rightWidth);
            return;
        }

        if (filteredFlips.isEmpty()) {
            context.centeredText(this.font, "No flips found matching your criteria.", rightX + rightWidth / 2, listTop + listHeight / 2 - 10, 0xFFFF5555);
            context.centeredText(this.font, "Try lowering one or more filters.", rightX + rightWidth / 2, listTop + listHeight / 2 + 5, 0xFFAAAAAA);
            context.text(this.font, statusMessage, rightX, listTop + listHeight - 15, 0xFF777777, false);
            renderActiveFilters(context, rightX, bottomPanelY, rightWidth);
            return;
        }

        // With rows listed, the status ("Found ...", a fetch error, an invalid setting) stands beside
        // the heading.
        int statusX = rightX + this.font.width("Bazaar flips") + 10;
        context.text(this.font, trimToWidth(statusMessage, rightX + rightWidth - statusX), statusX, listTop - 13, 0xFF777777, false);

        // The scissor clips rows that are partly outside the list area, and the bounds check skips
        // rows that are fully outside it.
        context.enableScissor(rightX, listTop, rightX + rightWidth, listBottom);

        int rowHeight = 48;
        // The first row starts 3 pixels below the list top and moves up as scrollOffset grows.
        int y = listTop + 3 - (int) scrollOffset;

        for (FlipEntry flip : filteredFlips) {
            if (y + rowHeight > listTop && y < listBottom) {
                renderFlipRow(context, flip, rightX, y, rightWidth);
            }

            y += rowHeight;
        }

        context.disableScissor();

        renderScrollbar(context, rightX, listTop, listBottom, rightWidth);
        renderActiveFilters(context, rightX, bottomPanelY, rightWidth);
    }

    /**
     * A row is a 44-pixel box inside its 48-pixel slot, which leaves a 4-pixel gap. It has three
     * columns: name, profit and spread; buy and sell prices; weekly volumes. Example at width 400:
     * name 112, price max(150, 128) = 150, volume column at x + 270 with width 122.
     */
    private void renderFlipRow(GuiGraphicsExtractor context, FlipEntry flip, int x, int y, int width) {
        context.fill(x, y, x + width, y + 44, 0xAA222222);
        context.outline(x, y, width, 44, 0x44555555);

        int padding = 8;
        int nameWidth = Math.max(100, (int) (width * 0.28));
        int priceWidth = Math.max(150, (int) (width * 0.32));
        int volumeX = x + padding + nameWidth + priceWidth;
        int volumeWidth = Math.max(80, width - (padding + nameWidth + priceWidth) - padding);

        // Underscores in the product id become spaces before the name is cut to fit.
        String name = flip.productId.replace("_", " ");
        name = trimToWidth(name, nameWidth - 4);

        context.text(this.font, name, x + padding, y + 5, 0xFF55FF55, true);

        String profit = "Net +" + formatCompact(flip.getNetProfit());
        context.text(this.font, profit, x + padding, y + 20, 0xFFFFD700, true);

        String percent = String.format(Locale.ROOT, "%.1f%% spread", flip.getPercentProfit());
        context.text(this.font, percent, x + padding, y + 33, 0xFF999999, false);

        int priceX = x + padding + nameWidth;
        String buyText = "Buy: " + formatCompact(flip.buyOrderPrice);
        String sellText = "Sell: " + formatCompact(flip.sellOfferPrice);

        buyText = trimToWidth(buyText, priceWidth - 4);
        sellText = trimToWidth(sellText, priceWidth - 4);

        context.text(this.font, buyText, priceX, y + 7, 0xFFAAAAAA, false);
        context.text(this.font, sellText, priceX, y + 22, 0xFFAAAAAA, false);
        context.text(this.font, "Buy → wait → sell", priceX, y + 34, 0xFF777777, false);

        String instantBuyText = "Instant buy: " + formatCompact(flip.instantBuyWeek);
        String instantSellText = "Instant sell: " + formatCompact(flip.instantSellWeek);

        instantBuyText = trimToWidth(instantBuyText, volumeWidth);
        instantSellText = trimToWidth(instantSellText, volumeWidth);

        context.text(this.font, instantBuyText, volumeX, y + 7, 0xFFAAAAAA, false);
        context.text(this.font, instantSellText, volumeX, y + 22, 0xFFAAAAAA, false);
        context.text(this.font, "7 day activity", volumeX, y + 34, 0xFF777777, false);
    }

    /**
     * Values are shortened by magnitude: 1,234,567 → "1.23m", 18,750 → "18.8k", 2,500,000,000 →
     * "2.50b". Below 1,000 they are rounded and grouped, so 999.6 → "1,000".
     */
    private String formatCompact(double value) {
        if (Math.abs(value) >= 1_000_000_000) {
            return String.format(Locale.ROOT, "%.2fb", value / 1_000_000_000.0);
        }

        if (Math.abs(value) >= 1_000_000) {
            return String.format(Locale.ROOT, "%.2fm", value / 1_000_000.0);
        }

        if (Math.abs(value) >= 1_000) {
            return String.format(Locale.ROOT, "%.1fk", value / 1_000.0);
        }

        return NumberFormat.getInstance(Locale.ROOT).format(Math.round(value));
    }

    /**
     * Draws only when the rows are taller than the list. The track is 6 pixels wide at the right
     * edge, and the thumb is lighter while being dragged.
     */
    private void renderScrollbar(GuiGraphicsExtractor context, int rightX, int listTop, int listBottom, int listWidth) {
        int listHeight = listBottom - listTop;
        int totalContentHeight = filteredFlips.size() * 48;

        if (totalContentHeight <= listHeight) {
            return;
        }

        int scrollbarX = rightX + listWidth - 7;
        int scrollbarWidth = 6;

        context.fill(scrollbarX, listTop, scrollbarX + scrollbarWidth, listBottom, 0x44101010);

        int thumbHeight = Math.max(22, (int) ((double) listHeight / totalContentHeight * listHeight));
        double maxScroll = totalContentHeight - listHeight;

        // The ratio places the thumb proportionally, and the guard avoids dividing by zero when
        // there is nothing to scroll.
        double ratio = maxScroll <= 0 ? 0 : scrollOffset / maxScroll;
        int thumbTravel = listHeight - thumbHeight;
        int thumbY = listTop + (int) (ratio * thumbTravel);

        context.fill(scrollbarX, thumbY, scrollbarX + scrollbarWidth, thumbY + thumbHeight, draggingScrollbar ? 0xFFFFFFFF : 0xFFAAAAAA);
    }

    /**
     * Shows the thresholds currently in force, which the last fetch used unless settings were
     * applied since. Each line is cut to the panel width minus its 10-pixel margins.
     */
    private void renderActiveFilters(GuiGraphicsExtractor context, int x, int y, int width) {
        context.fill(x, y, x + width, y + BOTTOM_PANEL_HEIGHT, 0x88101010);
        context.outline(x, y, width, BOTTOM_PANEL_HEIGHT, 0x44555555);

        context.text(this.font, "Active filters", x + 10, y + 8, 0xFFFFFFFF, true);

        NumberFormat nf = NumberFormat.getInstance(Locale.ROOT);

        String buy = "Buy order ≥ " + nf.format(minimumBuyPrice);
        String percent = "Spread ≥ " + String.format(Locale.ROOT, "%.1f%%", minimumProfitPercent);
        String volume = "Instant buy/sell ≥ " + nf.format(minimumWeeklyVolume) + "/wk";
        String net = "Net profit ≥ " + nf.format(minimumNetProfit);

        context.text(this.font, trimToWidth(buy, width - 20), x + 10, y + 23, 0xFFAAAAAA, false);
        context.text(this.font, trimToWidth(percent, width - 20), x + 10, y + 36, 0xFFAAAAAA, false);
        context.text(this.font, trimToWidth(volume, width - 20), x + 10, y + 49, 0xFFAAAAAA, false);
        context.text(this.font, trimToWidth(net, width - 20), x + 10, y + 62, 0xFFAAAAAA, false);
        context.text(this.font, "Net profit uses 1.25% tax estimate", x + 10, y + 76, 0xFF666666, false);
    }

    /**
     * Closing applies whatever is typed without refetching, which saves valid values. If any box
     * is invalid, nothing new is saved and the previous thresholds stay. Without boxes, the
     * current values are simply written.
     */
    @Override
    public void onClose() {
        if (buyPriceBox != null && profitPercentBox != null && weeklyVolumeBox != null && netProfitBox != null) {
            applyTextSettings(false);
        } else {
            saveSettings();
        }

        super.onClose();
    }

    /**
     * Returning false keeps a singleplayer world running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
