/*
 * Gson adapter between colour strings and Android colour ints. Reading drops the string's first
 * two characters and parses the rest as a hex colour. Writing emits "0x" plus eight hex digits.
 */
package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import android.graphics.Color;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@Keep
public class ColorTypeAdapter extends TypeAdapter<Integer> {

    @Override
    public Integer read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            // JSON null reads as 0, which is fully transparent black, not as null.
            return 0;
        }

        int color;

        try {
            // substring(2) removes a two-character prefix, so "0x00112233" becomes "#00112233"
            // before parseColor. A string shorter than two characters throws and ends up in the
            // catch.
            color = Color.parseColor("#" + jsonReader.nextString().substring(2));
        } catch (Exception e) {
            // Any parse failure gives -1, which as a colour int is opaque white and differs from
            // the 0 used for JSON null.
            color = -1;
        }
        return color;
    }

    @Override
    public void write(JsonWriter jsonWriter, Integer value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else {
            // Always eight hex digits, so 0x00112233 is written as "0x00112233" and reads back the
            // same.
            jsonWriter.value(String.format("0x%08x", value));
        }
    }
}
