/*
 * Turns a nested JSON object of strings into a flat list of StringEntry key/value pairs, each key
 * being the path of lowercased field names joined by underscores. The Jackson deserializer walks
 * the object recursively with one shared StringBuilder, trimming it back after each field, and
 * hands the finished list to a new response. setEntriesLang then stamps one language on every
 * entry.
 */
package com.pelmebex.activities.service.responses;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.pelmebex.activities.models.v2.StringEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CMSStringResponse {
    private List<StringEntry> mEntries;

    public void setEntriesLang(String lang) {
        for (StringEntry e : getEntries()) {
            e.setLang(lang);
        }
    }

    public List<StringEntry> getEntries() {
        // A response whose entries were never set yields an empty list, so setEntriesLang does
        // nothing there.
        return mEntries != null ? mEntries : Collections.<StringEntry>emptyList();
    }

    public static class StringEntriesDeserializer extends StdDeserializer<CMSStringResponse> {

        public StringEntriesDeserializer() {
            super(CMSStringResponse.class);
        }

        @Override
        public CMSStringResponse deserialize(JsonParser p, DeserializationContext ctxt)
                throws IOException, JsonProcessingException {
            // One builder is reused across all nesting levels; 255 is only its starting capacity.
            StringBuilder tag = new StringBuilder(255);
            List<StringEntry> entryList = new ArrayList<>();
            parseRecursive(p, ctxt, tag, entryList);

            CMSStringResponse response = new CMSStringResponse();
            response.mEntries = entryList;
            return response;
        }

        // Flattens nested objects into entries keyed by lowercase names joined with "_"
        private void parseRecursive(JsonParser p, DeserializationContext ctxt, StringBuilder tag, List<StringEntry> entryList) throws IOException {
            // Remembers the prefix length so each field can restore the tag after appending its
            // own name.
            int length = tag.length();
            // If the parser is not at a START_OBJECT, no entries are added.
            if (p.isExpectedStartObjectToken()) {
                while (true) {
                    JsonToken jsonToken = p.nextToken();
                    if (jsonToken == JsonToken.END_OBJECT) {
                        break;
                    } else if (jsonToken == JsonToken.VALUE_STRING) {
                        // At the top level the prefix is empty, so no leading underscore is
                        // written.
                        if (length != 0)
                            tag.append("_");
                        tag.append(p.getCurrentName().toLowerCase());
                        // For example, {"Home":{"Title":"Hi"}} yields the entry "home_title" with
                        // value "Hi".
                        entryList.add(new StringEntry(tag.toString(), p.getText()));
                        tag.setLength(length);
                    } else if (jsonToken == JsonToken.START_OBJECT) {
                        if (length != 0)
                            tag.append("_");
                        tag.append(p.getCurrentName().toLowerCase());
                        // The nested call returns after its END_OBJECT, so this loop continues
                        // with the next sibling field; numbers, booleans and nulls produce no
                        // entry.
                        parseRecursive(p, ctxt, tag, entryList);
                        tag.setLength(length);
                    }
                }
            }
        }
    }
}
