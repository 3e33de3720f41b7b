// Stand-in for org.json's XML class (org.json:json), which under Robolectric clashes with Android's
// own org.json. Built on Android's org.json and XmlPullParser: attributes and child elements
// become keys, text beside them becomes "content", an element with only text becomes that value
// (an empty one ""), a repeated key becomes a JSONArray, and values that read as integers,
// decimals or true/false become typed.
package org.json;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

public class XML {

    public static JSONObject toJSONObject(String string) throws JSONException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(string));
            JSONObject root = new JSONObject();
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    root.accumulate(parser.getName(), element(parser));
                }
            }
            return root;
        } catch (XmlPullParserException | IOException e) {
            throw new JSONException(e.getMessage());
        }
    }

    private static Object element(XmlPullParser parser) throws XmlPullParserException, IOException, JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            object.accumulate(parser.getAttributeName(i), value(parser.getAttributeValue(i)));
        }
        StringBuilder text = new StringBuilder();
        int type;
        while ((type = parser.next()) != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.START_TAG) {
                object.accumulate(parser.getName(), element(parser));
            } else if (type == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        String content = text.toString().trim();
        if (object.length() == 0) {
            return value(content);
        }
        if (!content.isEmpty()) {
            object.accumulate("content", value(content));
        }
        return object;
    }

    /** Integers that read back the same (so "007" stays text), decimals and true/false are typed. */
    private static Object value(String string) {
        if (string.equalsIgnoreCase("true")) {
            return Boolean.TRUE;
        }
        if (string.equalsIgnoreCase("false")) {
            return Boolean.FALSE;
        }
        try {
            if (string.matches("-?\\d+")) {
                long number = Long.parseLong(string);
                if (String.valueOf(number).equals(string)) {
                    return number == (int) number ? (Object) (int) number : (Object) number;
                }
            } else if (string.matches("-?\\d*\\.\\d+([eE][-+]?\\d+)?|-?\\d+[eE][-+]?\\d+")) {
                return Double.parseDouble(string);
            }
        } catch (NumberFormatException e) {
            // too long for a long: stays text
        }
        // Any other text stays a string here, "null" included; org.json's XML turns "null" into
        // JSONObject.NULL.
        return string;
    }
}
