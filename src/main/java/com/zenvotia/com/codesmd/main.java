/*
 * Main screen of a component-code lookup app. onCreate reads settings, then queues one load task
 * per CSV asset on a thread pool; loadCsv parses each file into the shared static maps and posts
 * load progress under a lock. As the user types, filterPins matches each pin-count group against
 * the query using the search mode, the case setting and the codes ticked in the filter dialog, and
 * inserts loaded native ads into the results. showResults copies a result list into dialogItems,
 * and showItemDetails reads a tapped entry from that copy, so showResults must run first.
 * Settings, the ad-click counter and its timestamp go to SharedPreferences, and ads stay off for a
 * day after the counter runs out.
 */
package com.zenvotia.com.codesmd;

import common.ClickHandler;
import common.UiTask;
import handlers.QueryRunnable;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;
import com.yandex.mobile.ads.nativeads.template.NativeBannerView;

import app.ui.AdEventHandler;
import app.ui.DialogButtonListener;
import app.ui.DialogDismissHandler;
import app.ui.FilterAdapter;
import app.ui.FilterItem;
import app.ui.ItemDialogDismissHandler;
import app.ui.LoadTask;
import app.ui.PinModel;
import app.ui.PinsResultAdapt;
import app.ui.ProgressUpdater;
import app.ui.QueryListener;
import app.ui.ResultClickListener;
import app.ui.ResultItem;

import util.TextUtil;

import widgets.SwitchClickListener;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class main extends Activity {
    /**
     * Set in onCreate and used by syncSettings and syncClickCounter. They are static, so calling
     * those methods before onCreate meets null fields.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * Read by filterPins: when false, both the pin key and the query are lowercased before
     * matching. Stored in prefs under bCaseSensitive.
     */
    public static boolean caseSensitive;

    /**
     * These lookup maps are filled by loadCsv from their CSV assets, keyed by the first column.
     * showItemDetails reads them to turn codes into display text.
     */
    public static final HashMap<String, String> shortDescriptions = new HashMap<String, String>();
    public static final HashMap<String, String> functions = new HashMap<String, String>();
    public static final HashMap<String, String> manufacturers = new HashMap<String, String>();

    public static final HashMap<String, String> pinOutCodes = new HashMap<String, String>();

    /**
     * Keys are "id : name" strings built in loadCsv. onCreate registers some of these maps in
     * pinGroups so loadCsv knows where each pins file goes, and filterPins reads them by group.
     */
    public static final ConcurrentHashMap<String, PinModel> pins2 = new ConcurrentHashMap<String, PinModel>();
    public static final ConcurrentHashMap<String, PinModel> pins3 = new ConcurrentHashMap<String, PinModel>();
    public static final ConcurrentHashMap<String, PinModel> pins4 = new ConcurrentHashMap<String, PinModel>();
    public static final ConcurrentHashMap<String, PinModel> pins5 = new ConcurrentHashMap<String, PinModel>();
    public static final ConcurrentHashMap<String, PinModel> pins6PlusFirst = new ConcurrentHashMap<String, PinModel>();
    public static final ConcurrentHashMap<String, PinModel> pins6PlusSecond = new ConcurrentHashMap<String, PinModel>();
    public static final ConcurrentHashMap<String, PinModel> pinsDPak = new ConcurrentHashMap<String, PinModel>();

    /**
     * Per-group result lists opened by onClickViewResultOfSearch. onResume hides every group
     * button while all five are empty. resultsDefault belongs to the 2-pin button.
     */
    public static ArrayList<ResultItem> resultsDefault = new ArrayList<ResultItem>();
    public static ArrayList<ResultItem> results3pin = new ArrayList<ResultItem>();
    public static ArrayList<ResultItem> results4pin = new ArrayList<ResultItem>();
    public static ArrayList<ResultItem> results5pin = new ArrayList<ResultItem>();
    public static ArrayList<ResultItem> results6Plus = new ArrayList<ResultItem>();

    /**
     * One static list shared with the filter adapter. filterItems clears and refills this same
     * object, and the select-all and clear-all handlers act only on the indexes it holds.
     */
    public static ArrayList<Integer> filteredIndexes = new ArrayList<Integer>();
    /**
     * 1 = contains, 2 = starts with, 3 = the id part equals the query (see filterPins). Set by
     * onClickSearchMode and stored by syncSettings.
     */
    public static int searchMode = 1;
    public BannerAdView bannerView;

    public FilterAdapter listAdapter;
    public AdRequest adRequest;

    /**
     * Screen density, set early in onCreate. createBannerView divides by it to get dp, and
     * showItemDetails multiplies by it to get pixels.
     */
    public float density;
    /**
     * Banner height in dp, derived from the screen width in createBannerView.
     */
    public int bannerHeight;
    /**
     * Base text size in pixels, 5.25% of screen width, applied by scaleTextSizes.
     */
    public int textScale;
    public int itemSpacing;
    public static NativeAdRequestConfiguration adRequestConfig;
    public QueryRunnable searchTask;
    public int progressStep;
    public int resultCount;
    public TextView resultCountView;
    /**
     * Time of the click that used up the counter; onCreate keeps ads off for a day after it. A
     * stored value of 0 means no such click.
     */
    public long lastAdClickTime;
    public ObjectAnimator progressAnimator;
    public NativeAdLoader nativeAdLoader;
    public AdEventHandler nativeAdListener;

    public DecimalFormat numberFormat;
    /**
     * Maps a resource entry name to its drawable id. Lookups use "_" plus a code.
     */
    public HashMap<String, Integer> flagResources;
    public HashMap<Integer, Integer> rankColors;
    public String[] pinGroupNames;

    /**
     * Stays null unless the device has less than 1.5e9 bytes of RAM. When set, loadCsv skips any
     * pin id present as a key.
     */
    public ConcurrentHashMap<String, String> lowMemoryPins;
    public boolean adsEnabled = true;
    /**
     * Maps each codePins value to "_" plus the leading digits of the first country code seen for
     * it in loadCsv.
     */
    public final ConcurrentHashMap<String, String> imageKeys = new ConcurrentHashMap<String, String>();
    /**
     * onCreate replaces this with the stored value (default 5) before any ad can be clicked.
     */
    public int clickCounter = 7;
    public String searchQuery = "";
    /**
     * Running total of loaded rows, changed only inside the synchronized block of loadCsv.
     */
    public int loadedCount = 0;
    public Dialog filterDialog;
    /**
     * Files still waiting to load, each mapped to its target map. loadCsv removes a key when that
     * file is done, so the map shrinks as loading proceeds.
     */
    public final LinkedHashMap<String, ConcurrentHashMap<String, PinModel>> pinGroups = new LinkedHashMap<String, ConcurrentHashMap<String, PinModel>>();
    /**
     * The same bookkeeping for the four data files.
     */
    public final HashMap<String, HashMap<String, String>> dataGroups = new HashMap<String, HashMap<String, String>>();
    public final ArrayList<FilterItem> items = new ArrayList<FilterItem>();
    /**
     * Groups that filterPins will search. A key that is absent or false yields no matches.
     */
    public final HashMap<String, Boolean> groupEnabled = new HashMap<String, Boolean>();
    /**
     * Names ticked in the filter dialog. filterPins keeps only pins whose codePins is in this set,
     * so an empty set gives no results.
     */
    public final HashSet<String> selectedKeys = new HashSet<String>();
    /**
     * Loaded native ads. filterPins splices them into result lists, and onBackPressed shows a
     * random one.
     */
    public final ArrayList<NativeAd> nativeAds = new ArrayList<NativeAd>();
    public String lastEmptyQuery = "";
    /**
     * Copy of the list last opened by showResults. showItemDetails reads the tapped position from
     * it.
     */
    public final ArrayList<ResultItem> dialogItems = new ArrayList<ResultItem>();
    /**
     * Number of files to load, fixed in onCreate; the divisor for load progress.
     */
    public Float totalCount;
    /**
     * When true, onBackPressed saves and leaves instead of showing the exit dialog.
     */
    public boolean exitRequested = false;
    public boolean hasSearchListener = false;
    public final Handler handler = new Handler();
    public boolean initialized = false;

    /**
     * Each native ad click lowers the counter. When it reaches exactly zero, the time is stored
     * and ads are turned off. onCreate keeps them off for 24 hours after that time and then starts
     * the count again. The counter is written to prefs on every click, so the count carries over
     * between launches.
     */
    public static void registerAdClick(main activity) {
        activity.clickCounter--;

        AppMetrica.reportEvent("1Click NativeAds");

        // The test is == 0, so only the click that brings the counter to exactly zero stores the
        // time. Further clicks push it below zero without a new timestamp.
        if (activity.clickCounter == 0) {
            AppMetrica.reportEvent("5Click NativeAds" + activity.getResources().getConfiguration().toString());
            activity.lastAdClickTime = System.currentTimeMillis();
            activity.adsEnabled = false;
        }
        activity.syncClickCounter(false);
    }

    /**
     * Returns the run of ASCII digits at the start of s: "12AB" gives "12", while "A12" and ""
     * give "". Used to split country codes in loadCsv and showItemDetails.
     */
    public static String leadingDigits(String s) {
        int i = 0;
        while (i < s.length() && "0123456789".contains(s.substring(i, i + 1))) {
            i++;
        }
        return s.substring(0, i);
    }

    /**
     * Filters the pins of a group by the current search query.
     *
     * @param key group key
     * @return matching results with native ads inserted
     */
    public final ArrayList<ResultItem> filterPins(String key) {
        ArrayList<ResultItem> results = new ArrayList<>();
        String s = searchQuery;

        // An empty or null query gives an empty list. updateGroupButton still receives it, so the
        // group's button reflects the empty result.
        if (s == null || s.isEmpty()) {
            updateGroupButton(key, results);
            return results;
        }
        // filtered by group, selected cases, search mode and case sensitivity
        ArrayList<ResultItem> r = new ArrayList<>();
        // A fresh map is filled on each call so the 6+ group can merge three maps; for a repeated
        // key, the later putAll wins. A key with no case here leaves the map empty, and the result
        // is empty.
        ConcurrentHashMap<String, PinModel> pins = new ConcurrentHashMap<>();

        switch (key) {
            case "2pin450k":
                pins.putAll(pins2);
                break;
            case "3pin450k":
                pins.putAll(pins3);
                break;
            case "4pin450k":
                pins.putAll(pins4);
                break;
            case "5pin450k":
                pins.putAll(pins5);
                break;
            case "6+pin450k":
                pins.putAll(pins6PlusFirst);
                pins.putAll(pins6PlusSecond);
                pins.putAll(pinsDPak);
                break;
            default:
                break;
        }

        // A disabled group skips matching but still goes through the ad and button steps below;
        // with no results, no ads are inserted.
        if (Boolean.TRUE.equals(groupEnabled.get(key))) {
            for (Map.Entry<String, PinModel> e : pins.entrySet()) {
                String pinName = e.getKey();
                String query;
                String file;

                // Only the local copies are lowercased. The ResultItem keeps the original pinName
                // for display.
                if (!caseSensitive) {
                    file = pinName.toLowerCase();
                    query = s.toLowerCase();
                } else {
                    file = pinName;
                    query = s;
                }

                String codeVal = e.getValue().codePins;
                // Pins whose codePins is not ticked in the filter are dropped before the mode
                // test.
                if (selectedKeys.contains(codeVal)) {
                    switch (searchMode) {
                        case 1:
                            if (file.contains(query)) {
                                r.add(new ResultItem(pinName, e.getValue()));
                            }
                            break;
                        case 2:
                            if (file.indexOf(query) == 0) {
                                r.add(new ResultItem(pinName, e.getValue()));
                            }
                            break;
                        // Mode 3 also needs the text before " : " (the id part of the key) to
                        // equal the query. With case-insensitive search, "BC547 : NPN" matches the
                        // query "bc547", while "bc54" matches only in modes 1 and 2.
                        case 3:
                            if (file.indexOf(query) == 0 && file.substring(0, pinName.indexOf(" : ")).equals(query))
                                r.add(new ResultItem(pinName, e.getValue()));
                            break;
                    }
                }
            }
        }
        results = r;

        // lastEmptyQuery takes the query only when this call found nothing and the previous call
        // had left it empty. Every other outcome resets it to "".
        if (results.isEmpty() && !searchQuery.isEmpty() && lastEmptyQuery != null && lastEmptyQuery.isEmpty()) {
            lastEmptyQuery = searchQuery;
        } else {
            lastEmptyQuery = "";
        }

        // insert native ads into the results, unless ads were turned off after a native ad loaded
        if (adsEnabled && !nativeAds.isEmpty() && results.size() > 5) {
            // One ad per four results, capped by the number of loaded ads. With 12 results and 2
            // ads: count = 3, capped to 2; inserts at 4 and then 8 of the growing list, so ads
            // follow the 4th result and then 3 more results.
            int count = results.size() / 4;
            if (count > nativeAds.size()) count = nativeAds.size();
            for (int i = 1; i <= count; i++) {
                NativeAd ad = nativeAds.get(i - 1);
                ad.setNativeAdEventListener(nativeAdListener);
                ResultItem it = new ResultItem();
                // Ad entries carry the ad unit id as title and no PinModel. Code reading these
                // lists meets pin == null at these positions.
                it.title = "R-M-XXXXXXX-1";
                it.pin = null;
                it.nativeAd = ad;
                int pos = i * 4;
                results.add(pos, it);
            }
        }

        // Reached for every non-empty query, whether or not anything matched.
        updateGroupButton(key, results);
        return results;
    }

    /**
     * Filters the list items by name.
     *
     * @param query filter text
     * @return indexes of the matching items
     */
    public final ArrayList<Integer> filterItems(String query) {
        // The static list is cleared in place, so an adapter already built on it sees the new
        // contents; the return value is that same list. Matching always ignores case: "to" matches
        // "TO-92".
        filteredIndexes.clear();
        if (query.isEmpty()) {
            for (int i = 0; i < items.size(); i++) filteredIndexes.add(i);
        } else {
            String q = query.toLowerCase();
            for (int i = 0; i < items.size(); i++) {
                FilterItem pm = items.get(i);
                if (pm.name.toLowerCase().contains(q)) filteredIndexes.add(i);
            }
        }
        return filteredIndexes;
    }

    /**
     * Sets the adapter on the filter list.
     *
     * @param indexes indexes of the items to show
     */
    public final void setListAdapter(ArrayList<Integer> indexes) {
        // Needs filterDialog, which onClickFilters creates. A new adapter is built rather than
        // refreshing the old one.
        listAdapter = new FilterAdapter(main.this, main.this, indexes);
        ListView listView = filterDialog.findViewById(R.id.filter_list);
        listView.setAdapter(listAdapter);
    }

    /**
     * Loads a pins map or data CSV file.
     *
     * @param context {@link Context}
     * @param key     file name without extension
     */
    public final void loadCsv(Context context, String key) {
        ConcurrentHashMap<String, String> imgKeys = imageKeys;

        AssetManager assetManager = context.getAssets();
        boolean firstLine = true;

        InputStream inputStream;
        try {
            // A key without an asset ends the task here with an unchecked exception, before any
            // progress is counted.
            inputStream = assetManager.open(key + ".csv");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(inputStreamReader);

        int rawIndex;

        // The four fixed keys are data files, each parsed by its own case below. Any other key is
        // read as a pins file and must be a key of pinGroups.
        switch (key) {
            case "short_description450k":
                rawIndex = 1;
                break;
            case "function450k":
                rawIndex = 2;
                break;
            case "pin_out_codes450k":
                rawIndex = 3;
                break;
            case "mnf450k":
                rawIndex = 4;
                break;
            default:
                // every other key is a pins file
                rawIndex = 0;
                break;
        }

        final String SEPARATOR = ";";

        LinkedHashMap<String, ConcurrentHashMap<String, PinModel>> pins = pinGroups;

        switch (rawIndex) {
            case 0:
                try {
                    firstLine = true;
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // The first line of every file is a header and is skipped.
                        if (firstLine) {
                            firstLine = false;
                            continue;
                        }

                        // Passing -1 keeps trailing empty fields, so the column indexes below hold
                        // even when the last columns are blank. A row with fewer than ten columns
                        // throws, and the catch ends the read of the rest of the file.
                        String[] parts = line.split(SEPARATOR, -1);

                        String idPin = parts[0];

                        // Rows whose id is a key of lowMemoryPins are not stored.
                        if (lowMemoryPins != null) {
                            String res = lowMemoryPins.get(idPin);
                            if (res != null) {
                                continue;
                            }
                        }

                        // The key is "id : column 2". filterPins mode 3 and showItemDetails split
                        // it back on the colon.
                        String item = idPin + " : " + parts[2];
                        String descriptionCodePins = parts[3];
                        String desc = parts[4];
                        String codePins = parts[5];
                        String countryCode = parts[6];
                        String pinManufacture = parts[9];
                        String flagKey = parts[8].toLowerCase();

                        PinModel pm1 = new PinModel();
                        pm1.functionCode = descriptionCodePins;
                        pm1.description = desc;
                        pm1.codePins = codePins;
                        pm1.countryCode = countryCode;
                        pm1.manufacturer = pinManufacture;
                        pm1.flagKey = flagKey;

                        // Only the first row for a given codePins sets its image key; a country
                        // code "12ABC" gives "_12".
                        if (imgKeys.get(codePins) == null) {
                            imgKeys.put(codePins, "_" + leadingDigits(countryCode));
                        }
                        // Rows go straight into the shared target map, such as pins2 for
                        // "2pin450k". A key missing from pinGroups throws here, and the catch ends
                        // the read.
                        ConcurrentHashMap<String, PinModel> targetMap = pins.get(key);
                        Objects.requireNonNull(targetMap).put(item, pm1);
                    }
                } catch (Exception e) {
                    // Errors are swallowed. Rows read before a failure stay in the maps, and the
                    // counting block below still runs.
                    String.valueOf(e.fillInStackTrace());
                }

                break;
            case 1:
                firstLine = true;
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (firstLine) {
                            firstLine = false;
                            continue;
                        }

                        String[] tokens = line.split(SEPARATOR, -1);

                        // Only the first two columns are kept. For a duplicate key, the last row's
                        // value wins.
                        shortDescriptions.put(tokens[0], tokens[1]);
                    }
                } catch (Exception e) {
                    String.valueOf(e.fillInStackTrace());
                }

                break;
            case 2:
                firstLine = true;
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (firstLine) {
                            firstLine = false;
                            continue;
                        }

                        String[] tokens = line.split(SEPARATOR, -1);
                        functions.put(tokens[0], tokens[1]);
                    }
                } catch (Exception e) {
                    String.valueOf(e.fillInStackTrace());
                }
                break;
            case 3:
                firstLine = true;
                int pinOutCodeCols = -1;
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (firstLine) {
                            firstLine = false;
                            continue;
                        }

                        String[] parts = line.split(SEPARATOR, -1);

                        // The column count is fixed from the first data row. Later rows with more
                        // columns lose the extras, and rows with fewer throw, which ends the read.
                        if (pinOutCodeCols == -1) {
                            pinOutCodeCols = parts.length - 1;
                        }

                        StringBuilder out = new StringBuilder();
                        // Columns are prepended from last to first, then the trailing separator is
                        // cut: row "K;a;b;c" gives count 3, building "c;", then "b;c;", then
                        // "a;b;c;", and stores K → "a;b;c".
                        for (int i = pinOutCodeCols; i > 0; i--) {
                            out.insert(0, parts[i] + SEPARATOR);
                        }

                        pinOutCodes.put(parts[0], out.substring(0, out.length() - 1));
                    }
                } catch (Exception e) {
                    String.valueOf(e.fillInStackTrace());
                }

                break;
            case 4:
                firstLine = true;
                try {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (firstLine) {
                            firstLine = false;
                            continue;
                        }

                        String[] tokens = line.split(SEPARATOR, -1);
                        // Stores columns 1 and 2 joined by ";". showItemDetails shows only the
                        // part before that separator.
                        manufacturers.put(tokens[0], tokens[1] + SEPARATOR + tokens[2]);
                    }
                } catch (Exception e) {
                    String.valueOf(e.fillInStackTrace());
                }

                break;
        }

        // Closing the reader also closes the asset stream.
        try {
            reader.close();
        } catch (IOException e) {
            String.valueOf(e.fillInStackTrace());
        }

        // Load tasks finish on several pool threads, so the maps, the count, the shared format
        // and the order of the progress posts are kept under one lock.
        synchronized (this) {
            // A pins key is counted by its map's size and removed from pinGroups; otherwise the
            // key must be in dataGroups. Removing a key does not clear its data, which stays in
            // the static map.
            if (pins.get(key) != null) {
                loadedCount += Objects.requireNonNull(pins.get(key)).size();
                pins.remove(key);
            } else {
                loadedCount += Objects.requireNonNull(dataGroups.get(key)).size();
                dataGroups.remove(key);
            }

            String infoText = getString(R.string.loaded) + "\n" + numberFormat.format(loadedCount) + " " + getString(R.string.codes_unit);
            int key2 = pins.size() + dataGroups.size();
            // totalCount is a Float, so the division is done in floating point: with 10 files and
            // 5 left, s = (1 - 0.5) * 100 = 50, and the last file gives 100.
            int s = (int) ((1 - (key2 / totalCount)) * 100);
            // Views must be changed on the UI thread, so the text, key and percentage are posted
            // there.
            runOnUiThread(new ProgressUpdater(this, infoText, key, s));
        }
    }

    public final void showResults(ArrayList<ResultItem> filterPins) {
        // The entries are copied so showItemDetails can look them up by position; clearing first
        // drops the previous dialog's items.
        ArrayList<ResultItem> resultPins = dialogItems;
        resultPins.clear();
        resultPins.addAll(filterPins);

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_results);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        View.OnClickListener backClick = new DialogButtonListener(dialog, 0);

        Button exitDialog = dialog.findViewById(R.id.results_close);
        exitDialog.setOnClickListener(backClick);

        dialog.setOnDismissListener(new DialogDismissHandler(this, 0));
        AdapterView.OnItemClickListener toShowPinDescription = new ResultClickListener(this, filterPins);

        // The count includes any native ad entries that filterPins inserted.
        resultCount = filterPins.size();
        resultCountView = dialog.findViewById(R.id.results_position);
        PinsResultAdapt adapter = new PinsResultAdapt(this, main.this, filterPins);
        ListView listView = dialog.findViewById(R.id.results_list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(toShowPinDescription);

        // Text is scaled before show, so the dialog opens at its final size.
        scaleTextSizes(dialog.findViewById(R.id.results_root));

        Window window = dialog.getWindow();

        if (window != null) {
            // No window animation; the window fills the screen on a transparent background with
            // 50% dim behind it.
            window.setWindowAnimations(0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.5f);
            window.setAttributes(params);
        }

        dialog.show();
    }

    public final void syncClickCounter(boolean fromPrefs) {
        if (fromPrefs) {
            // Defaults are 5 clicks and time 0, so on a first launch the 24-hour check in onCreate
            // passes and ads are on.
            clickCounter = prefs.getInt("iCounterOfClickOnBanner", 5);
            lastAdClickTime = prefs.getLong("lLostDateClickOnAds", 0L);
        } else {
            prefsEditor.putInt("iCounterOfClickOnBanner", clickCounter);
            prefsEditor.putLong("lLostDateClickOnAds", lastAdClickTime);
            // apply writes to disk in the background, and the in-memory prefs hold the new values
            // at once.
            prefsEditor.apply();
        }
    }

    public final BannerAdView createBannerView() {
        // init banners (default size)
        BannerAdView bv = new BannerAdView(this);
        // Width is 90% of the screen in dp and height is width / 4.25: 1080 px at density 3 gives
        // 324 dp wide and 76 dp high.
        int defShortEdge = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f / density);
        bannerHeight = (int) (defShortEdge / 4.25f);
        BannerAdSize defSize = BannerAdSize.inlineSize(this, defShortEdge, bannerHeight);
        bv.setAdSize(defSize);
        bv.setAdUnitId("R-M-XXXXXXX-2");
        bv.setGravity(15);
        bv.setBannerAdEventListener(new AdEventHandler(main.this, 2));
        bv.loadAd(adRequest);
        return bv;
    }

    public final void highlightMatch(TextView target, String query, String fullText) {
        // Only the first case-insensitive match is marked. "BC547B" with "547" spans indexes 2 to
        // 5, which are enlarged by 10% and recoloured. With no match, the plain text is shown.
        int startIndex = fullText.toLowerCase().indexOf(query.toLowerCase());
        if (startIndex == -1) {
            target.setText(fullText);
            return;
        }

        SpannableString spannable = new SpannableString(fullText);
        int endIndex = startIndex + query.length();

        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.10f);
        spannable.setSpan(sizeSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        BackgroundColorSpan bgSpan = new BackgroundColorSpan(getResources().getColor(R.color.match_background));
        spannable.setSpan(bgSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan fgSpan = new ForegroundColorSpan(getResources().getColor(R.color.match_text));
        spannable.setSpan(fgSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        target.setText(spannable);
    }

    public final void loadNativeAd() {
        // Does nothing while ads are paused or the loader or config is not set, so callers need
        // not check.
        if (nativeAdLoader != null && adsEnabled && adRequestConfig != null) {
            nativeAdLoader.loadAd(adRequestConfig);
        }
    }

    public final void updateGroupButton(String key, ArrayList<ResultItem> values) {
        Button button = null;

        // Each group key maps to its own button. Any other key, d_pak450k included, falls back to
        // the 2-pin button.
        switch (key) {
            case "2pin450k":
                button = findViewById(R.id.btn_2pin);
                break;
            case "3pin450k":
                button = findViewById(R.id.btn_3pin);
                break;
            case "4pin450k":
                button = findViewById(R.id.btn_4pin);
                break;
            case "5pin450k":
                button = findViewById(R.id.btn_5pin);
                break;
            case "6+pin450k":
                button = findViewById(R.id.btn_6pin);
                break;
            default:
                button = findViewById(R.id.btn_2pin);
                break;
        }

        // runOnUiThread runs the task at once on the UI thread and queues it from any other
        // thread, so filterPins can be called from either.
        runOnUiThread(new UiTask(this, values, button, key, 9));
    }

    /**
     * true reads the mode, the case flag and the click state from prefs; false writes all of them
     * back. In both cases syncClickCounter runs last.
     */
    public final void syncSettings(boolean fromPrefs) {
        if (fromPrefs) {
            searchMode = prefs.getInt("iSearchMode", 1);
            caseSensitive = prefs.getBoolean("bCaseSensitive", false);

            syncClickCounter(true);
            return;
        }

        prefsEditor.putInt("iSearchMode", searchMode);
        prefsEditor.putBoolean("bCaseSensitive", caseSensitive);
        prefsEditor.apply();

        syncClickCounter(false);
    }

    /**
     * Sets every text view under parent to textScale pixels, walking nested layouts.
     */
    public final void scaleTextSizes(ViewGroup parent) {
        for (int item = 0; item < parent.getChildCount(); item++) {
            View view = parent.getChildAt(item);
            if (view instanceof TextView) {
                // A tag is read as a size multiplier: with textScale 56 and tag "1.5", the text
                // becomes 84 px. A tag that is not a number throws.
                if (view.getTag() == null) {
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
                } else {
                    ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale * Float.parseFloat(view.getTag().toString()));
                }
            }
            // CheckBox extends TextView, so checkboxes pass both tests and get the same size set
            // twice.
            if (view instanceof CheckBox) {
                if (view.getTag() == null) {
                    ((CheckBox) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale);
                } else {
                    ((CheckBox) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, textScale * Float.parseFloat(view.getTag().toString()));
                }
            }
            // Only these two layout types are descended into; text inside any other container
            // keeps its size.
            if (view instanceof LinearLayout || view instanceof RelativeLayout) {
                scaleTextSizes((ViewGroup) view);
            }
        }
    }

    /**
     * selectedItem indexes dialogItems, which showResults fills, so that method must have run
     * first.
     */
    public final void showItemDetails(Integer selectedItem) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_details);
        dialog.setCancelable(true);

        LinearLayout adContainer = dialog.findViewById(R.id.ad_container);

        dialog.setOnDismissListener(new ItemDialogDismissHandler(this, dialog));

        // The single banner view is shared between dialogs, so it is added only when this
        // container does not already hold it.
        if (adContainer.indexOfChild(bannerView) == -1) {
            try {
                adContainer.addView(bannerView);
            } catch (Exception e) {
                // the banner is shown without its container
            }
        }

        dialog.setCanceledOnTouchOutside(true);

        Button exitFromItem = dialog.findViewById(R.id.details_close);
        exitFromItem.setOnClickListener(new DialogButtonListener(dialog, 1));

        ResultItem item = dialogItems.get(selectedItem);
        String itemTitle = item.title;
        PinModel itemDetails = item.pin;

        // Splitting "BC547 : NPN" on ":" gives "BC547 " and " NPN" with their spaces; text after a
        // second colon is not shown.
        String[] names = itemTitle.split(":");
        String itemName = names[0];
        String descriptionCode = names[1];

        TextView title_item = dialog.findViewById(R.id.details_id);
        title_item.setText(itemName);

        TextView next_title_item = dialog.findViewById(R.id.details_name);
        next_title_item.setText(descriptionCode);

        String itemCode = itemDetails.functionCode;
        String flagKey = itemDetails.flagKey;
        String pinOutLabel = itemDetails.codePins;

        String shortDesc = null;

        // An unknown function code leaves that field as laid out.
        String s = functions.get(itemCode);

        if (s != null) {
            TextView item_function = dialog.findViewById(R.id.details_function);
            item_function.setText(s);
        }

        SpannableStringBuilder composed = new SpannableStringBuilder();
        boolean first_letter = true;

        // Each comma-separated part becomes one bullet line, and each space-separated token is
        // swapped for its shortDescriptions text when one exists. If "a" maps to "A", then "a b,c"
        // gives "•  A b " and "\n•  c ", and every "=" is padded to " = ".
        String[] codeData = itemDetails.description.split(",");
        for (String code : codeData) {
            String[] subCode = code.split(" ");

            StringBuilder descBuild = new StringBuilder();
            for (String c : subCode) {
                String single = shortDescriptions.get(c);
                if (single == null) {
                    descBuild.append(c).append(" ");
                    continue;
                }
                descBuild.append(single).append(" ");
            }
            String descBuildString;
            if (first_letter) {
                descBuildString = "\u2022  " + descBuild;
                first_letter = false;
            } else {
                descBuildString = "\n" + "\u2022  " + descBuild;
            }

            composed.append(descBuildString.replace("=", " = "));
        }

        if (!composed.toString().isEmpty()) {
            shortDesc = composed.toString();
            TextView pinShortDescription = dialog.findViewById(R.id.details_description);
            pinShortDescription.setText(shortDesc);
        }

        if (pinOutLabel != null) {
            String p = TextUtil.formatWithSeparator(pinOutLabel, ":");
            TextView desc_pin = dialog.findViewById(R.id.details_case);
            desc_pin.setText(p);
        }

        // A country code "12ABC" splits into "12", looked up as "_12" for the package image, and
        // "ABC", the key into pinOutCodes below. With no leading digits, the whole code is the key
        // and no image is set.
        String imageKey = itemDetails.countryCode;
        String imageKey2 = leadingDigits(imageKey);
        if (!imageKey2.equals(imageKey)) imageKey = imageKey.replace(imageKey2, "");

        if (!imageKey2.isEmpty()) {
            imageKey2 = "_" + imageKey2;
            Integer id = flagResources.get(imageKey2);

            if (id != null) {
                ImageView manufactureFlag = dialog.findViewById(R.id.details_package);
                manufactureFlag.setImageResource(id);
            }
        }

        // flagKey was lowercased in loadCsv. An empty key, or one with no drawable, leaves the
        // flag wrapper as laid out.
        if (!flagKey.isEmpty()) {
            String f = "_" + flagKey.toLowerCase();
            Integer id = flagResources.get(f);

            if (id != null) {
                View wrapFlag = dialog.findViewById(R.id.details_flag_wrap);
                wrapFlag.setVisibility(View.VISIBLE);
                ImageView pinFlag = dialog.findViewById(R.id.details_flag);
                pinFlag.setImageResource(id);
                pinFlag.setOnClickListener(new ClickHandler(this, 3, id));
            }
        }

        // The stored "a;b" becomes the numbered lines "1 : a" and "2 : b", each token replaced by
        // its shortDescriptions text when present.
        String count_stitch = pinOutCodes.get(imageKey);
        int c = 1;

        if (count_stitch != null) {
            SpannableStringBuilder c2 = new SpannableStringBuilder();
            String[] u = count_stitch.split(";");
            boolean first = true;
            for (String l : u) {
                if (!first) c2.append("\n");
                else first = false;

                String out = shortDescriptions.get(l);
                if (out != null) l = out;

                SpannableString span = new SpannableString(c + " : " + l);

                // rankColors holds only 1 to 8, so lines from the ninth on keep the default
                // colour.
                Integer col = rankColors.get(c);
                if (col != null) {
                    span.setSpan(new ForegroundColorSpan(col), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                c2.append(span);
                c++;
            }

            TextView rightCodes = dialog.findViewById(R.id.details_pinout);
            rightCodes.setText(c2);
        }

        // Shows the part of the stored "col1;col2" value before the separator.
        String manufactureCompany = manufacturers.get(itemDetails.manufacturer);
        if (manufactureCompany != null) {
            String[] manufactureTexts = manufactureCompany.split(";");
            TextView manufacturerView = dialog.findViewById(R.id.details_manufacturer);
            manufacturerView.setText(manufactureTexts[0]);
        }

        scaleTextSizes(dialog.findViewById(R.id.details_root));
        Window window = dialog.getWindow();

        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
        }

        // bannerHeight is in dp, so multiplying by density gives pixels: 76 × 3 = 228 px.
        adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (bannerHeight * density)));

        dialog.show();
    }

    @Override
    public final void onBackPressed() {
        // The first back press shows the exit dialog and returns. The activity finishes only after
        // onClickBackDialog sets exitRequested and calls this again.
        if (!exitRequested) {
            // Requests a fresh native ad; this dialog uses only ads already in nativeAds.
            loadNativeAd();

            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exit);
            dialog.setCancelable(true);

            View.OnClickListener backClick = new DialogButtonListener(dialog, 4);

            Button cancelButton = dialog.findViewById(R.id.exit_cancel);
            cancelButton.setOnClickListener(backClick);

            // Exit button handler
            Button exitButton = dialog.findViewById(R.id.exit_ok);
            exitButton.setOnClickListener(new ClickHandler(this, 4, dialog));

            dialog.setOnDismissListener(new DialogDismissHandler(this, 1));

            scaleTextSizes(dialog.findViewById(R.id.exit_root));

            Window window = dialog.getWindow();

            if (window != null) {
                WindowManager.LayoutParams p = window.getAttributes();
                p.width = WindowManager.LayoutParams.MATCH_PARENT;
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(p);
            }

            if (!nativeAds.isEmpty()) {
                LinearLayout box = dialog.findViewById(R.id.exit_ad_box);
                NativeBannerView nB = new NativeBannerView(this);
                // Picks a random loaded ad each time the dialog is built.
                nB.setAd(nativeAds.get(new Random().nextInt(nativeAds.size())));
                box.addView(nB);
            }

            dialog.show();

            return;
        }

        // Exit path: settings and click state are saved before the activity finishes.
        syncSettings(false);

        super.onBackPressed();
    }

    /**
     * Both "all" boxes follow the clicked one. The change reaches only the items in
     * filteredIndexes.
     */
    public void onClickAllCheckBox(View v) {
        CheckBox d = filterDialog.findViewById(R.id.check_all);
        CheckBox dH = filterDialog.findViewById(R.id.check_all_top);
        CheckBox all = (CheckBox) v;

        if (all.isChecked()) {
            onClickSetAllCases(v);
            dH.setChecked(true);
            d.setChecked(true);
        } else {
            onClickClearAllCases(v);
            dH.setChecked(false);
            d.setChecked(false);
        }
    }

    /**
     * Confirms leaving: onBackPressed now takes the exit path.
     */
    public void onClickBackDialog(View view) {
        exitRequested = true;
        onBackPressed();
    }

    /**
     * Only the currently filtered items are unticked; items hidden by the filter text keep their
     * state. The adapter is then rebuilt.
     */
    public void onClickClearAllCases(View v) {
        for (Integer p : filteredIndexes) {
            FilterItem pm = items.get(p);
            pm.checked = false;
            selectedKeys.remove(pm.name);
        }
        setListAdapter(filteredIndexes);
    }

    /**
     * Resets the flag so the next back press shows the exit dialog again.
     */
    public void onClickExitDialog(View view) {
        exitRequested = false;
        onBackPressed();
    }

    /**
     * Each call builds a new dialog and replaces filterDialog, which setListAdapter relies on.
     * filterItems("") resets the list to all items, whatever was typed before.
     */
    public void onClickFilters(View v) {
        filterDialog = new Dialog(this);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.dialog_filter);
        filterDialog.setCancelable(true);

        ListView rv = filterDialog.findViewById(R.id.filter_list);

        filterItems("");
        listAdapter = new FilterAdapter(main.this, main.this, filteredIndexes);
        rv.setAdapter(listAdapter);

        SearchView searchView = filterDialog.findViewById(R.id.filter_search);

        SearchView.OnQueryTextListener searchQueryChange = new QueryListener(this, 0);
        searchView.setOnQueryTextListener(searchQueryChange);

        Window window = filterDialog.getWindow();

        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
        }

        filterDialog.show();
    }

    @SuppressLint("NonConstantResourceId")
    public void onClickSearchMode(View v) {
        // Other ids leave the mode unchanged. The choice is stored only when syncSettings(false)
        // runs.
        switch (v.getId()) {
            case R.id.mode_contains:
                searchMode = 1;
                break;
            case R.id.mode_starts:
                searchMode = 2;
                break;
            case R.id.mode_exact:
                searchMode = 3;
                break;
        }
    }

    public void onClickSetAllCases(View view) {
        for (Integer p : filteredIndexes) {
            FilterItem pm = items.get(p);
            pm.checked = true;
            // Adds each filtered item's name to selectedKeys, which filterPins compares with
            // codePins.
            selectedKeys.add(pm.name);
        }
        setListAdapter(filteredIndexes);
    }

    public void onClickSetting(View v) {
        AppMetrica.reportEvent("Click Setting");

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_settings);
        dialog.setCancelable(true);

        View.OnClickListener backClick = new SwitchClickListener(1);

        dialog.findViewById(R.id.case_switch).setOnClickListener(backClick);

        ((Switch)dialog.findViewById(R.id.case_switch)).setChecked(caseSensitive);

        // The dialog shows the current state; a mode outside 1–3 leaves every radio button
        // unchecked.
        switch (searchMode){
            case 1:
                ((RadioButton)dialog.findViewById(R.id.mode_contains)).setChecked(true);
                break;
            case 2:
                ((RadioButton)dialog.findViewById(R.id.mode_starts)).setChecked(true);
                break;
            case 3:
                ((RadioButton)dialog.findViewById(R.id.mode_exact)).setChecked(true);
                break;
        }

        scaleTextSizes(dialog.findViewById(R.id.settings_root));
        Window window = dialog.getWindow();

        if (window != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
        }

        dialog.show();
    }

    public void onClickToRatingInGooglePlayStore(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // startActivity throws ActivityNotFoundException if nothing on the device can open the
        // link.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zenvotia.com.codesmd"));
        startActivity(intent);
    }

    @SuppressLint("NonConstantResourceId")
    public void onClickViewResultOfSearch(View v) {
        // Each group button opens its own result list; the 2-pin button shows resultsDefault.
        switch (v.getId()) {
            case R.id.btn_2pin:
                showResults(resultsDefault);
                break;
            case R.id.btn_3pin:
                showResults(results3pin);
                break;
            case R.id.btn_4pin:
                showResults(results4pin);
                break;
            case R.id.btn_5pin:
                showResults(results5pin);
                break;
            case R.id.btn_6pin:
                showResults(results6Plus);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // prefs must exist before syncSettings(true) below reads them.
        prefs = getSharedPreferences("data_save", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Animates the progress bar's progress from 100 down to 0 over one second.
        progressAnimator = ObjectAnimator.ofInt(findViewById(R.id.progressbar),"progress", 100, 0);

        progressAnimator.setDuration(1000);

        density = getResources().getDisplayMetrics().density;
        numberFormat = new DecimalFormat("#,###");

        syncSettings(true);
        // Within 24 hours of lastAdClickTime ads stay off. After that, a counter at or below zero
        // restarts at 5. A click 23 h ago keeps ads off; one 25 h ago with counter 0 gives 5 and
        // ads on.
        if ((System.currentTimeMillis() - lastAdClickTime) < DateUtils.DAY_IN_MILLIS){
            adsEnabled = false;
        } else if (clickCounter <= 0) {
            // The pause is over, so the click count starts again from the prefs default.
            clickCounter = 5;
        }

        // A 1080 px wide screen gives 56 px text and an item spacing of 336.
        textScale = (int) (getResources().getDisplayMetrics().widthPixels * 0.0525f);
        itemSpacing = textScale * 6;

        if (!hasSearchListener) {
            SearchView searchView = findViewById(R.id.searchView);
            SearchView.OnQueryTextListener searchQueryChange = new QueryListener(this, 1);
            searchView.setOnQueryTextListener(searchQueryChange);
        }

        HashMap<String, Integer> flags = new HashMap<String, Integer>();
        TypedArray rawFlags = getResources().obtainTypedArray(R.array.flags);

        for (int i = 0; i < rawFlags.length(); i++) {
            int resourceId = rawFlags.getResourceId(i, 0);
            // Array entries that are not resources give id 0 and are skipped.
            if (resourceId == 0) continue;
            // Keyed by entry name, which is what the "_"-prefixed lookups in showItemDetails
            // match.
            String name = getResources().getResourceEntryName(resourceId);
            flags.put(name, resourceId);
        }

        rawFlags.recycle();

        flagResources = flags;

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memory);
        long totalMem = memory.totalMem;

        // Below 1.5e9 bytes of total RAM, the 5-pin and 6+ files are not loaded and a notice is
        // shown.
        if (totalMem < 1500000000L) {
            lowMemoryPins = new ConcurrentHashMap<String, String>();
            findViewById(R.id.low_memory).setVisibility(View.VISIBLE);
        }

        String fileNames = lowMemoryPins == null
                ? "2pin450k,3pin450k,4pin450k,5pin450k,6+pin450k"
                : "2pin450k,3pin450k,4pin450k";

        pinGroupNames = fileNames.split(",");
        // Integer division: 100 / 5 = 20, or 100 / 3 = 33 in low-memory mode.
        progressStep = 100 / pinGroupNames.length;

        rankColors = new HashMap<>();
        rankColors.put(1, getResources().getColor(R.color.pin_1));
        rankColors.put(2, getResources().getColor(R.color.pin_2));
        rankColors.put(3, getResources().getColor(R.color.pin_3));
        rankColors.put(4, getResources().getColor(R.color.pin_4));
        rankColors.put(5, getResources().getColor(R.color.pin_5));
        rankColors.put(6, getResources().getColor(R.color.pin_6));
        rankColors.put(7, getResources().getColor(R.color.pin_7));
        rankColors.put(8, getResources().getColor(R.color.pin_8));

        LinkedHashMap<String, ConcurrentHashMap<String, PinModel>> pins = pinGroups;
        // LinkedHashMap keeps this order, which is the task submission order. The 6+ file loads
        // into pins6PlusSecond, while filterPins merges pins6PlusFirst and pinsDPak into that
        // group as well.
        pins.put("2pin450k", pins2);
        pins.put("d_pak450k", pinsDPak);
        pins.put("3pin450k", pins3);
        pins.put("4pin450k", pins4);

        // Enables searching for each registered group; 5-pin and 6+ are enabled only when they are
        // loaded.
        Boolean b = true;
        HashMap<String, Boolean> en = groupEnabled;
        en.put("4pin450k", b);
        en.put("3pin450k", b);
        en.put("2pin450k", b);
        en.put("d_pak450k", b);

        if (lowMemoryPins == null) {
            pins.put("5pin450k", pins5);
            pins.put("6+pin450k", pins6PlusSecond);

            en.put("5pin450k", b);
            en.put("6+pin450k", b);
        }

        HashMap<String, HashMap<String, String>> data = dataGroups;
        data.put("mnf450k", manufacturers);
        data.put("pin_out_codes450k", pinOutCodes);
        data.put("short_description450k", shortDescriptions);
        data.put("function450k", functions);

        // 10 files normally (6 pins and 4 data), 8 in low-memory mode. This must be computed
        // before any task starts, because loadCsv shrinks these maps.
        totalCount = (float) (pins.size() + data.size());

        scaleTextSizes(findViewById(R.id.main_root));

        // Half the cores, at least one thread.
        int cpuCount = Runtime.getRuntime().availableProcessors() / 2;
        if (cpuCount == 0) cpuCount = 1;
        ExecutorService exec;
        String hw = Build.HARDWARE;
        // Both pool kinds run submitted tasks right away on cpuCount threads.
        if (hw.contains("exynos")) {
            exec = Executors.newFixedThreadPool(cpuCount);
        } else {
            exec = Executors.newScheduledThreadPool(cpuCount);
        }

        // The keys are copied first because loadCsv removes finished keys from these maps, and a
        // task can finish while this loop is still running.
        for (String k : pins.keySet().toArray(new String[0])) {
            exec.submit(new LoadTask(this, k, 0));
        }
        for (String k : data.keySet().toArray(new String[0])) {
            exec.submit(new LoadTask(this, k, 1));
        }

        // shutdown accepts no new tasks but lets the queued loads finish.
        exec.shutdown();
        AppMetrica.activate(this, AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build());
    }

    @Override
    public final void onDestroy() {
        // Saves settings and click state whenever the activity is destroyed, even without the exit
        // dialog.
        syncSettings(false);
        AppMetrica.pauseSession(this);

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        // The static lists outlive the activity. The buttons are hidden only when all five are
        // empty; otherwise their visibility is left as it was.
        if (resultsDefault.isEmpty() && results3pin.isEmpty() && results4pin.isEmpty() && results5pin.isEmpty() && results6Plus.isEmpty()) {
            findViewById(R.id.btn_2pin).setVisibility(View.GONE);
            findViewById(R.id.btn_3pin).setVisibility(View.GONE);
            findViewById(R.id.btn_4pin).setVisibility(View.GONE);
            findViewById(R.id.btn_5pin).setVisibility(View.GONE);
            findViewById(R.id.btn_6pin).setVisibility(View.GONE);
        }
        super.onResume();
    }
}
