/*
 * Loads the JSON config bundled in the app's assets and keeps it as one shared instance. It
 * reloads the config whenever URLHelper's server differs from the one recorded at load time, and
 * URLHelper.prepareUrl fills in the URL placeholders as it is read. Callers get the parsed object
 * through getConfig or getJsonConfiguration, or read parts of it through small wrappers:
 * Configuration over the "configuration" array, whose first object becomes the cached tab bar, and
 * KioskConfigs over the "kiosk" array. getBoolean lets the config's "values" object override bool
 * resources by entry name, and MOSHI maps module JSON to configuration classes by its "type"
 * field.
 */
package com.velrotor.reader.base.utils;

import android.content.Context;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory;
import com.velrotor.reader.Application;
import com.velrotor.reader.base.model.json.configuration.TabbarConfiguration;
import com.velrotor.reader.base.model.json.modules.ArchiveModuleConfiguration;
import com.velrotor.reader.base.model.json.modules.ArchiveTeaserModuleConfiguration;
import com.velrotor.reader.base.model.json.modules.ArticleTeaserModuleConfiguration;
import com.velrotor.reader.base.model.json.modules.DFPModuleConfiguration;
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration;
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration;
import com.velrotor.reader.base.model.json.modules.MyDownloadsItemConfigurationJsonAdapter;
import com.velrotor.reader.base.model.json.modules.NewestIssueModuleConfiguration;
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration;
import com.velrotor.reader.base.model.json.modules.PublicationModuleConfiguration;
import com.velrotor.reader.base.model.json.modules.SearchModuleConfiguration;
import com.velrotor.reader.base.model.json.modules.SectionModuleConfiguration;
import com.velrotor.reader.base.model.json.modules.SpacerModuleConfiguration;
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration;
import com.velrotor.reader.base.model.json.modules.YoutubeModuleConfiguration;
import com.velrotor.reader.base.network.URLHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app config that ships in assets/app_config.json: the tab bar ("configuration"), the kiosk
 * configs ("kiosk"), the consent texts and the values that override resources. Its {SERVER} and
 * other URL placeholders are filled when it is read.
 */
public final class AppConfig {
    /**
     * Opened through the application context's AssetManager, so the file must sit at the top of
     * the assets folder.
     */
    public static final String ASSET = "app_config.json";

    /**
     * Read and replaced only inside the synchronized getInstance, so callers on different threads
     * see one loaded config at a time.
     */
    private static AppConfig instance;

    /**
     * The server in force when this config was read; getInstance compares it with the current one
     * to decide whether the placeholders are stale.
     */
    private final String server;
    private final Config config;
    /**
     * Parsed on first use and then kept for the life of this instance; a reload after a server
     * change creates a new instance, which parses the tab bar again.
     */
    private TabbarConfiguration tabbarConfiguration;

    /**
     * The server is recorded here, in the same constructor that fills the placeholders from
     * URLHelper, so the recorded value matches the URLs in the config.
     */
    AppConfig(String json) throws JSONException {
        server = URLHelper.getServer();
        config = new Config(URLHelper.prepareUrl(json));
    }

    /**
     * The config, read again when the content server setting has changed since it was read.
     */
    public static synchronized AppConfig getInstance() {
        // The config is rebuilt when nothing is loaded yet or when the server setting changed,
        // because the URLs in it were filled for the old server.
        if (instance == null || !instance.server.equals(URLHelper.getServer())) {
            try {
                instance = new AppConfig(readAsset(Application.getAppContext()));
            } catch (JSONException e) {
                // Malformed JSON is turned into an unchecked error because a broken bundled asset
                // can't be recovered from at run time.
                throw new IllegalStateException("The app config " + ASSET + " is no JSON object", e);
            }
        }
        return instance;
    }

    private static String readAsset(Context context) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Chunks are collected as bytes and decoded only after the whole file is read, so a
            // multi-byte UTF-8 character split across two reads still decodes correctly.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("The app config " + ASSET + " can't be read", e);
        }
    }

    /**
     * Reads JSON of the config classes. A module's "type" picks its configuration class by the
     * module factory's keys; a type without a class of its own gets the plain one.
     */
    @SuppressWarnings("unchecked")
    public static final Moshi MOSHI = new Moshi.Builder()
            .add(PolymorphicJsonAdapterFactory.of(ModuleItemConfiguration.class, "type")
                    .withSubtype(NewestIssueModuleConfiguration.class, "VLModuleNewestIssue")
                    .withSubtype(SectionModuleConfiguration.class, "VLModuleSection")
                    .withSubtype(PublicationModuleConfiguration.class, "VLModulePublication")
                    .withSubtype(YoutubeModuleConfiguration.class, "VLModuleYoutube")
                    .withSubtype(ArchiveModuleConfiguration.class, "VLModuleArchive")
                    .withSubtype(LiveFeedModuleConfiguration.class, "VLModuleLiveFeed")
                    .withSubtype(ArticleTeaserModuleConfiguration.class, "VLModuleArticleTeaser")
                    .withSubtype(SearchModuleConfiguration.class, "VLModuleSearch")
                    .withSubtype(ArchiveTeaserModuleConfiguration.class, "VLModuleArchiveTeaser")
                    .withSubtype(WebviewModuleConfiguration.class, "VLModuleWebView")
                    .withSubtype(SpacerModuleConfiguration.class, "VLModuleSpacer")
                    .withSubtype(DFPModuleConfiguration.class, "VLModuleDFP")
                    .withSubtype(PodcastModuleConfiguration.class, "VLModulePodCast")
                    .withFallbackJsonAdapter((JsonAdapter<Object>) (JsonAdapter<?>)
                            new MyDownloadsItemConfigurationJsonAdapter(new Moshi.Builder().build())))
            .build();

    /**
     * Reads the first object of the "configuration" array. When that array is missing or empty,
     * getJSONObject(0) throws and the caller gets an IllegalStateException instead of null.
     */
    public synchronized TabbarConfiguration getTabbarConfiguration() {
        if (tabbarConfiguration == null) {
            try {
                tabbarConfiguration = MOSHI.adapter(TabbarConfiguration.class)
                        .fromJson(getConfiguration().getConfigurationArray().getJSONObject(0).toString());
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("The tab bar of the app config can't be read", e);
            }
        }
        return tabbarConfiguration;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Returns the same object as getConfig, typed as a plain JSONObject; changes made through
     * either are seen by both.
     */
    public JSONObject getJsonConfiguration() {
        return config;
    }

    /**
     * toString(int) can throw a JSONException, for example on a non-finite number; the compact
     * form is the fallback so that a text is always returned.
     */
    public String getConfigJson(int indentSpaces) {
        try {
            return config.toString(indentSpaces);
        } catch (JSONException e) {
            return config.toString();
        }
    }

    public Configuration getConfiguration() {
        // A new wrapper is made on each call; a missing "configuration" key gives an empty array,
        // not null.
        return new Configuration(config.optJSONArray("configuration"));
    }

    public KioskConfigs getKioskConfigs() {
        return new KioskConfigs(config.optJSONArray("kiosk"));
    }

    /**
     * A value of the config that overrides the bool resource of the same name.
     */
    public boolean getBoolean(int id) {
        // The override key is the resource's entry name, e.g. R.bool.show_ads is looked up as
        // "show_ads" in "values". org.json's optBoolean reads any value other than true or the
        // string "true" as false.
        android.content.res.Resources resources = Application.getAppContext().getResources();
        JSONObject values = config.optJSONObject("values");
        String name = resources.getResourceEntryName(id);
        if (values != null && values.has(name)) {
            return values.optBoolean(name);
        }
        return resources.getBoolean(id);
    }

    /**
     * The whole config as a JSON object, whose arrays can also be read as lists of objects.
     */
    public static final class Config extends JSONObject {
        Config(String json) throws JSONException {
            super(json);
        }

        /**
         * Lists only the object entries of the named array and skips other values; a missing or
         * non-array key gives an empty list. Example: [{"a":1}, "x"] yields one object.
         */
        public List<JSONObject> getArray(String name) {
            List<JSONObject> items = new ArrayList<>();
            JSONArray array = optJSONArray(name);
            for (int index = 0; array != null && index < array.length(); index++) {
                JSONObject item = array.optJSONObject(index);
                if (item != null) {
                    items.add(item);
                }
            }
            return items;
        }
    }

    public static final class Configuration {
        private final JSONArray configurationArray;

        Configuration(JSONArray configurationArray) {
            // A missing array becomes an empty one, so callers need no null check but must handle
            // length 0.
            this.configurationArray = configurationArray == null ? new JSONArray() : configurationArray;
        }

        public JSONArray getConfigurationArray() {
            return configurationArray;
        }
    }

    public static final class KioskConfigs {
        private final JSONArray kiosks;

        KioskConfigs(JSONArray kiosks) {
            this.kiosks = kiosks == null ? new JSONArray() : kiosks;
        }

        public int size() {
            return kiosks.length();
        }

        /**
         * org.json's optJSONObject gives null for an index out of range or for an entry that is
         * not an object.
         */
        public JSONObject getAt(int index) {
            return kiosks.optJSONObject(index);
        }

        /**
         * The kiosk config with this id, else the first one.
         */
        public JSONObject getById(String id) {
            // The first kiosk whose "id" equals the given id wins; with no match the first kiosk
            // is returned, and with no kiosks at all the result is null.
            for (int index = 0; index < kiosks.length(); index++) {
                JSONObject kiosk = kiosks.optJSONObject(index);
                if (kiosk != null && kiosk.optString("id").equals(id)) {
                    return kiosk;
                }
            }
            return getAt(0);
        }
    }
}
