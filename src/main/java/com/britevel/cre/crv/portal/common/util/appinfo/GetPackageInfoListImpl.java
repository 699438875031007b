/*
 * Reads an XML stream into a list of PackageInfoItem, one item per icon element, using Android's
 * pull parser. The list is created at document start and a new item at each opening icon tag.
 * Child tags fill the item's fields by tag name, and the closing icon tag appends the item to the
 * list. The list and the item being built are kept in fields, so one instance holds the state of
 * the parse in progress.
 */
package com.britevel.cre.crv.portal.common.util.appinfo;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetPackageInfoListImpl extends AGetPackageInfoList {

    /**
     * Result of the latest parse; replaced at each START_DOCUMENT event.
     */
    private List<PackageInfoItem> list;
    /**
     * Item being filled between an opening and a closing icon tag; null outside one.
     */
    private PackageInfoItem item;

    @Override
    public List<?> getData(InputStream inputStream, String encoding, Context context) {
        try {
            // A null encoding falls back to UTF-8.
            encoding = encoding == null ? "utf-8" : encoding;
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, encoding);
            int enentType = parser.getEventType();
            while (enentType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (enentType) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        // Child tags are matched only by name, not by nesting. For example,
                        // <icon><id>a</id><isApp>true</isApp></icon> yields one item with id a and
                        // isApp true, and every other field keeps its default.
                        if (name.equals("icon")) {
                            item = new PackageInfoItem();
                        } else if (name.equals("dispalyName")) {
                            item.setDispalyName(parser.nextText());
                        } else if (name.equals("id")) {
                            item.setId(parser.nextText());
                        } else if (name.equals("edgeNumber")) {
                            // A non-numeric value throws NumberFormatException, which neither
                            // catch below handles, so it reaches the caller.
                            item.setEdgeNumber(Integer.valueOf(parser.nextText()));
                        } else if (name.equals("iconResId")) {
                            // The text is a drawable name looked up in the app's own package;
                            // getIdentifier returns 0 when no such drawable exists.
                            int resId = context.getResources().getIdentifier(parser.nextText(), "drawable", context.getPackageName());
                            item.setIconResId(resId);

                        } else if (name.equals("isApp")) {
                            // Boolean.valueOf gives true only for "true" in any letter case; any
                            // other text gives false.
                            item.setApp(Boolean.valueOf(parser.nextText()));
                        } else if (name.equals("isLauncher")) {
                            item.setIsLauncher(Boolean.valueOf(parser.nextText()));
                        } else if (name.equals("className")) {
                            item.setClassName(parser.nextText());
                        } else if (name.equals("packageName")) {
                            item.setPackageName(parser.nextText());
                        } else if (name.equals("key")) {
                            item.setKey(parser.nextText());
                        } else if (name.equals("downloadUrl")) {
                            item.setDownloadUrl(parser.nextText());
                        } else if (name.equals("description")) {
                            item.setDescription(parser.nextText());
                        } else if (name.equals("isShow")) {
                            item.setIsShow(Boolean.valueOf(parser.nextText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // nextText leaves the parser on a child's end tag and next() steps past
                        // it, so only the icon end tag reaches this branch.
                        if (name.equals("icon")) {
                            list.add(item);
                            item = null;
                        }
                        break;
                }
                enentType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // After a parse or I/O error, the stack trace is printed and the list is returned as it
        // stood when the error occurred.
        return list;
    }
}
