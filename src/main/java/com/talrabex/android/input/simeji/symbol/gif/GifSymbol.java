/*
 * Reads an XML resource that lists image files into GifSymbol objects: a list tag sets a directory
 * prefix, and each following png tag yields a symbol whose path is that prefix joined to its name
 * attribute.
 */
package com.talrabex.android.input.simeji.symbol.gif;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class GifSymbol {

    public String path;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GifSymbol)) {
            return false;
        }
        if (path == null) {
            return false;
        }
        return path.equals(((GifSymbol) o).path);
    }

    public static ArrayList<GifSymbol> init(Context context, int resId) {
        XmlResourceParser parser = context.getResources().getXml(resId);
        String path = null;
        ArrayList<GifSymbol> list = new ArrayList<GifSymbol>();
        try {
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                int event = parser.getEventType();
                switch (event) {
                    case XmlResourceParser.START_TAG:
                        if ("list".equals(parser.getName())) {
                            path = parser.getAttributeValue(null, "path");
                        } else if ("png".equals(parser.getName())) {
                            // A png tag before any list tag has no prefix, so parsing stops with
                            // an exception.
                            if (path == null) {
                                throw new RuntimeException("xml文件中尚未配置目录信息");
                            }
                            String name = parser.getAttributeValue(null, "name");
                            GifSymbol symbol = new GifSymbol();
                            // Joined with no separator, so the prefix must end with one: prefix
                            // gif/ and name a.png give gif/a.png.
                            symbol.path = path + name;
                            list.add(symbol);
                        }
                        break;
                }
                parser.next();
            }
        } catch (XmlPullParserException e) {
            // Parser and read errors are rethrown unchecked, so callers never get a partial list.
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        parser.close();
        return list;
    }
}
