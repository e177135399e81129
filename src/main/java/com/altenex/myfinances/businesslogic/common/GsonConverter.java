/*
 * Builds one shared Gson when the class loads and hands it out through gson(). Three adapters are
 * registered, each wrapped in nullSafe, which writes and reads JSON null itself, so the adapters
 * only ever see non-null values. Dates are written with milliseconds and read with a fallback to
 * the shorter pattern; the two sync enums go through their own number mappings in both directions.
 */
package com.altenex.myfinances.businesslogic.common;

import com.altenex.myfinances.businesslogic.sync.entities.EntityType;
import com.altenex.myfinances.businesslogic.sync.entities.SyncEventType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The one Gson of the app: used on the wire (sync, auth, configuration, notifications) and for
 * the sync event JSON kept in the database. Field names go out verbatim; dates are ISO-8601 in
 * UTC ("2024-01-31T10:15:30.000Z", read also without the milliseconds); SyncEventType and
 * EntityType go out as their numbers.
 */
public final class GsonConverter {

    /**
     * The 'Z' is quoted, so it is a literal and no offset is parsed; this is why each formatter's
     * zone is fixed to UTC.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String DATE_FORMAT_WITHOUT_MILLIS = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * No serializeNulls call is made, so null fields are left out of written JSON, and field names
     * are used as keys unchanged.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new UtcDateAdapter().nullSafe())
            .registerTypeAdapter(SyncEventType.class, new SyncEventTypeAdapter().nullSafe())
            .registerTypeAdapter(EntityType.class, new EntityTypeAdapter().nullSafe())
            .create();

    private GsonConverter() {
    }

    public static Gson gson() {
        return gson;
    }

    /**
     * A new formatter is made on every call because SimpleDateFormat keeps mutable state and is
     * not thread-safe, while the shared Gson may be used from several threads.
     */
    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Without this the device's default zone would be used and a local time would be written
        // under the UTC marker.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static class UtcDateAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            out.value(utcFormat(DATE_FORMAT).format(value));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            String text = in.nextString();
            try {
                // The full pattern is tried first; text without the ".SSS" part throws here and is
                // retried below. DateFormat.parse(String) needs only a leading match, so any text
                // after the Z is ignored.
                return utcFormat(DATE_FORMAT).parse(text);
            } catch (ParseException e) {
                try {
                    return utcFormat(DATE_FORMAT_WITHOUT_MILLIS).parse(text);
                } catch (ParseException e2) {
                    // Wrapping in the unchecked JsonParseException lets the failure surface from
                    // Gson's fromJson instead of as a checked ParseException.
                    throw new JsonParseException("Unreadable date: " + text, e2);
                }
            }
        }
    }

    private static class SyncEventTypeAdapter extends TypeAdapter<SyncEventType> {
        @Override
        public void write(JsonWriter out, SyncEventType value) throws IOException {
            // The enum's number is written, not its name.
            out.value(value.getValue());
        }

        @Override
        public SyncEventType read(JsonReader in) throws IOException {
            // Whatever SyncEventType.fromInteger returns for the number is passed back unchanged,
            // with no check here.
            return SyncEventType.fromInteger(in.nextInt());
        }
    }

    private static class EntityTypeAdapter extends TypeAdapter<EntityType> {
        @Override
        public void write(JsonWriter out, EntityType value) throws IOException {
            out.value(value.getValue());
        }

        @Override
        public EntityType read(JsonReader in) throws IOException {
            // The same number mapping as for sync event types, through EntityType.fromInteger.
            return EntityType.fromInteger(in.nextInt());
        }
    }
}
