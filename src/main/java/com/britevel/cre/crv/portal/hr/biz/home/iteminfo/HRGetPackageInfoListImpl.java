/*
 * Reads an XML stream of icon elements into HomeItem objects with an Android pull parser. Each
 * icon start tag opens a new item. The child elements dispalyName, edgeNumber, iconResId and isNew
 * fill its name, badge number, drawable id and new flag. The closing icon tag appends the item to
 * the list that is returned.
 */
package com.britevel.cre.crv.portal.hr.biz.home.iteminfo;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.britevel.cre.crv.portal.hr.biz.home.model.HomeItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HRGetPackageInfoListImpl extends AGetPackageInfoList {
    private static final String TAG = "GetPackageInfoListImpl";
    /**
     * Both are fields rather than locals, so the parse state lives on the instance. list is
     * replaced with a fresh ArrayList at START_DOCUMENT on each call.
     */
    private List<HomeItem> list;
    private HomeItem item;

    /**
     * 解析首页图标配置
     */
    @Override
    public List<?> getData(InputStream in, String encoding, Context context) {
        try {
            if(encoding==null){
                encoding = "utf-8";
            }
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(in, encoding);
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for events other than tags, but only the START_TAG and END_TAG
                // branches compare it.
                String tag = xmlParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        list = new ArrayList<HomeItem>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (tag.equals("icon")) {
                            // Child tags write into whichever item the last icon start tag
                            // created. nextText reads the element's text and leaves the parser on
                            // its end tag, so that end tag never reaches the END_TAG branch.
                            item = new HomeItem();
                        } else if (tag.equals("dispalyName")) {
                            item.setName(xmlParser.nextText());
                        } else if (tag.equals("edgeNumber")) {
                            item.setNewFlag(Integer.valueOf(xmlParser.nextText()));
                        } else if (tag.equals("iconResId")) {
                            // iconResId holds a drawable resource name, which is resolved inside
                            // this app's own package. getIdentifier returns 0 when no drawable has
                            // that name.
                            item.setIconId(context.getResources()
                                    .getIdentifier(xmlParser.nextText(), "drawable", context.getPackageName()));
                        } else if (tag.equals("isNew")) {
                            // parseBoolean gives true only for the text "true" in any letter case;
                            // every other value, including an empty element, gives false.
                            item.setNewModel(Boolean.parseBoolean(xmlParser.nextText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (tag.equals("icon")) {
                            Log.d(TAG, item.toString());
                            // The item is added only at its closing icon tag, and the field is
                            // then cleared. As a result, each icon element becomes exactly one
                            // list entry.
                            list.add(item);
                            item = null;
                        }
                        break;
                }
                eventType = xmlParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
