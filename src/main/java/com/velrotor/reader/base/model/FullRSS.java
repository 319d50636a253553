/*
 * Holds one feed item as seven immutable strings and, through static methods, fetches the feed for
 * the app's configured address. loadParser reads the copy in Storage when save recorded a time
 * less than ten minutes ago and the file exists; otherwise it downloads through getParser.
 * loadParser stores nothing itself, so a download is reused on the next call only after save has
 * run. The saved time sits in the default preferences under a key tied to the feed address, while
 * read guids live in a separate preferences file. Items travel between screens as Parcelables,
 * written and read field by field in one order.
 */
package com.velrotor.reader.base.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.parser.FullRSSParser;
import com.velrotor.reader.base.utils.storage.Storage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import okhttp3.Response;

/**
 * An item of an RSS feed. The kiosk's feed (R.string.full_rss_url) is kept in Storage and read
 * from there while it is fresh.
 */
@SuppressWarnings("deprecation")
public class FullRSS implements Parcelable, Serializable {
    public static final String LAST_DOWNLOADED_KEY = "com.velrotor.reader.full_rss_xml_last_downloaded_key";
    private static final String FEED_FILE = "rss/full_rss.xml";
    private static final String READ_KEY = "com.velrotor.reader.rss_read_guids";
    /**
     * Ten minutes in milliseconds: 10 × 60 × 1000 = 600000.
     */
    private static final long FRESH_MILLIS = 10 * 60 * 1000;

    private final String guid;
    private final String title;
    private final String url;
    private final String time;
    private final String image;
    private final String category;
    private final String description;

    public FullRSS(String guid, String title, String url, String time, String image, String category,
                   String description) {
        this.guid = guid;
        this.title = title;
        this.url = url;
        this.time = time;
        this.image = image;
        this.category = category;
        this.description = description;
    }

    /** Downloads and reads the feed at url. */
    public static FullRSSParser getParser(String url) throws IOException {
        // The response is closed on leaving the block, after the whole body has been read into a
        // string.
        try (Response response = URLHelper.getResponse(url)) {
            return new FullRSSParser(response.body().string());
        }
    }

    /** The kiosk's feed: the stored copy while fresh, else a new download. */
    public static FullRSSParser loadParser() throws IOException {
        // A missing time reads as 0, so the age is the whole clock value and the stored copy is
        // not used until save has run.
        long downloaded = preferences().getLong(LAST_DOWNLOADED_KEY + getPreferenceKeySuffix(), 0);
        Storage storage = Storage.getInstance();
        // Both tests must pass. A time saved 9 minutes ago (540000 ms) with the file present
        // reuses the file, while 11 minutes (660000 ms) or a deleted file falls through to a
        // download.
        if (System.currentTimeMillis() - downloaded < FRESH_MILLIS && storage.fileExists(FEED_FILE)) {
            byte[] xml = Files.readAllBytes(storage.getFile(FEED_FILE).toPath());
            return new FullRSSParser(new String(xml, StandardCharsets.UTF_8));
        }
        return getParser(feedUrl());
    }

    /** Stores the kiosk's feed and when it was downloaded. */
    public static void save(FullRSSParser parser) throws IOException {
        // The file is written before the time is recorded, so a failing write throws before any
        // new time can mark the file as fresh.
        Storage.getInstance().saveFile(new ByteArrayInputStream(parser.getXml().getBytes(StandardCharsets.UTF_8)), FEED_FILE);
        preferences().edit().putLong(LAST_DOWNLOADED_KEY + getPreferenceKeySuffix(), System.currentTimeMillis()).apply();
    }

    /** Ties the download time to the feed's address, which may name the region's customer. */
    public static String getPreferenceKeySuffix() {
        // The suffix comes from the hash of the prepared address, so changing
        // R.string.full_rss_url or what prepareUrl adds gives a new key and the old time no longer
        // applies. A hash of 255 gives "_ff", and negative hashes give eight hex digits.
        return "_" + Integer.toHexString(feedUrl().hashCode());
    }

    private static String feedUrl() {
        return URLHelper.prepareUrl(Application.getAppResources().getString(R.string.full_rss_url));
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(Application.getAppContext());
    }

    public String getGuid() {
        return guid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public String getImage() {
        return image;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    /** The Storage name for a copy of the item's image. */
    public String getLocalImageName(String imageUrl) {
        // Depends only on imageUrl, not on this item, so equal URLs map to one file under
        // rss/images/.
        return "rss/images/" + Integer.toHexString(imageUrl.hashCode());
    }

    /** Remembers the item's guid among the read ones. */
    public void markAsRead() {
        SharedPreferences preferences = Application.getAppContext().getSharedPreferences(READ_KEY, Context.MODE_PRIVATE);
        // The set from getStringSet is copied before adding, as the stored instance must not be
        // changed in place. Adding a guid already present leaves the set as it was.
        Set<String> read = new HashSet<>(preferences.getStringSet(READ_KEY, new HashSet<>()));
        read.add(guid);
        preferences.edit().putStringSet(READ_KEY, read).apply();
    }

    @Override
    public boolean equals(Object o) {
        // Items are equal when guid, title and time match. Url, image, category and description
        // are ignored, matching hashCode below.
        return o instanceof FullRSS && Objects.equals(guid, ((FullRSS) o).guid)
                && Objects.equals(title, ((FullRSS) o).title) && Objects.equals(time, ((FullRSS) o).time);
    }

    @Override
    public int hashCode() {
        return Objects.hash(guid, title, time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the argument order in createFromParcel: guid, title, url,
        // time, image, category, description.
        dest.writeString(guid);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(time);
        dest.writeString(image);
        dest.writeString(category);
        dest.writeString(description);
    }

    public static final Creator<FullRSS> CREATOR = new Creator<FullRSS>() {
        @Override
        public FullRSS createFromParcel(Parcel in) {
            return new FullRSS(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString());
        }

        @Override
        public FullRSS[] newArray(int size) {
            return new FullRSS[size];
        }
    };
}
