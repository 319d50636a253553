/*
 * Parses the whole feed in the constructor with a pull parser and collects one FullRSS per item
 * element; getItems then returns that list and getXml the input. Fields are reset at the start of
 * each item. Child tags outside an item, such as the channel's title, are ignored.
 */
package com.velrotor.reader.base.parser;

import android.util.Xml;

import com.velrotor.reader.base.model.FullRSS;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the items of an RSS 2.0 feed: guid, title, link, pubDate, category, description and the
 * image of an enclosure or media:content.
 */
public class FullRSSParser {
    private final String xml;
    private final List<FullRSS> items = new ArrayList<>();

    public FullRSSParser(String xml) throws IOException {
        this.xml = xml;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            String guid = null, title = null, link = null, time = null, image = null, category = null;
            String description = null;
            boolean inItem = false;
            // Events are read through to the end of the document. getName is null for text events,
            // so those match no branch.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                String name = parser.getName();
                if (event == XmlPullParser.START_TAG && "item".equals(name)) {
                    inItem = true;
                    // Reset so that an item missing a tag does not inherit the previous item's
                    // value.
                    guid = title = link = time = image = category = description = null;
                } else if (event == XmlPullParser.END_TAG && "item".equals(name)) {
                    inItem = false;
                    // A missing guid falls back to the link.
                    items.add(new FullRSS(guid != null ? guid : link, title, link, time, image, category, description));
                } else if (inItem && event == XmlPullParser.START_TAG) {
                    if ("enclosure".equals(name) || "media:content".equals(name)) {
                        // The url attribute is taken; if an item has several such tags, the last
                        // one wins.
                        image = parser.getAttributeValue(null, "url");
                    } else if ("guid".equals(name)) {
                        // nextText reads up to this element's end tag, so the loop's next() moves
                        // past it.
                        guid = parser.nextText();
                    } else if ("title".equals(name)) {
                        title = parser.nextText();
                    } else if ("link".equals(name)) {
                        link = parser.nextText();
                    } else if ("pubDate".equals(name)) {
                        time = parser.nextText();
                    } else if ("category".equals(name)) {
                        category = parser.nextText();
                    } else if ("description".equals(name)) {
                        description = parser.nextText();
                    }
                }
            }
        } catch (XmlPullParserException e) {
            // Wrapped so that callers deal only with IOException.
            throw new IOException("Invalid feed: " + e.getMessage(), e);
        }
    }

    public List<FullRSS> getItems() {
        return items;
    }

    /** The feed as it was read. */
    public String getXml() {
        return xml;
    }
}
