/*
 * Gson adapter for font fields. Reading keeps a name only when FontManager reports it as known and
 * gives null otherwise. Writing passes the value through Analytics.parseFontName.
 */
package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import app.font.FontManager;
import app.ui.main.Analytics;

import java.io.IOException;

@Keep
public class FontTypeAdapter extends TypeAdapter<String> {

    @Override
    public String read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }

        String fontName = jsonReader.nextString();
        // An unknown name becomes null instead of throwing, so one unrecognised font does not fail
        // the whole parse.
        return FontManager.containsFont(fontName) ? fontName : null;
    }

    @Override
    public void write(JsonWriter jsonWriter, String value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else {
            // The written form is the font name parsed from the stored value, not the raw stored path.
            jsonWriter.value(Analytics.parseFontName(value));
        }
    }
}
