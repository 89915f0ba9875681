/*
 * Gson adapter between Date and JSON strings in "yyyy-MM-dd HH:mm:ss" form. One SimpleDateFormat
 * per adapter does both parsing and formatting.
 */
package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@Keep
public class DateTypeAdapter extends TypeAdapter<Date> {
    /**
     * Built with only a pattern, so it uses the device's default time zone and locale, and the
     * same string can map to different instants on devices set to different zones.
     */
    public SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public Date read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }

        String dateString = jsonReader.nextString();

        try {
            // A string that fails to parse gives null rather than an exception, so a bad date
            // looks the same to callers as a JSON null.
            return mFormat.parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public void write(JsonWriter jsonWriter, Date value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.value(mFormat.format(value));
        }
    }
}
