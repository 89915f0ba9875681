/*
 * Gson adapter that holds the inverse of a JSON boolean: JSON true reads as false, and false is
 * written back as true.
 */
package com.telnerex.magicwidgets.retrofit.response.templates.convert;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@Keep
public class ReverseBooleanAdapter extends TypeAdapter<Boolean> {

    @Override
    public Boolean read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            // Null is not inverted; it reads straight as FALSE, so JSON null and JSON true both
            // end up false.
            return Boolean.FALSE;
        } else {
            // nextBoolean throws when the token is not a boolean, so a quoted "true" fails the
            // parse.
            return !jsonReader.nextBoolean();
        }
    }

    @Override
    public void write(JsonWriter jsonWriter, Boolean value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else {
            // Inverting again on write means a non-null value read and then written gives back the
            // original JSON boolean.
            jsonWriter.value(!value);
        }
    }
}
