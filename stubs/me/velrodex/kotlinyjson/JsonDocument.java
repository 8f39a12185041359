// Stand-in for KotlinyJSON's JSON (not served by the registry), under the name the app imports,
// me.velrodex.kotlinyjson.JsonDocument: a read-only wrapper over an org.json value. A missing key,
// a wrong type or text that is not a JSON object or array reads as a wrapper of null. Kotlin reads
// the getters as properties (string, int, list...).
package me.velrodex.kotlinyjson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonDocument {

    private final Object value;

    private JsonDocument(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public JsonDocument(String json) {
        this(parse(json));
    }

    private static Object parse(String json) {
        try {
            Object value = new JSONTokener(json).nextValue();
            return value instanceof JSONObject || value instanceof JSONArray ? value : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public JsonDocument get(String key) {
        return new JsonDocument(value instanceof JSONObject ? ((JSONObject) value).opt(key) : null);
    }

    // Numbers and numeric strings convert to one another, as the feeds send ids and counts both ways.
    public String getString() {
        return value instanceof String || value instanceof Number ? value.toString() : null;
    }

    public Integer getInt() {
        Long number = getLong();
        return number == null ? null : number.intValue();
    }

    public Long getLong() {
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return value instanceof String ? Long.valueOf((String) value) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Boolean getBoolean() {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        if ("true".equals(value) || "1".equals(value)) return true;
        if ("false".equals(value) || "0".equals(value)) return false;
        return null;
    }

    public List<JsonDocument> getList() {
        if (!(value instanceof JSONArray)) return null;
        JSONArray array = (JSONArray) value;
        List<JsonDocument> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(new JsonDocument(array.opt(i)));
        return list;
    }

    public Map<String, JsonDocument> getMap() {
        if (!(value instanceof JSONObject)) return null;
        JSONObject object = (JSONObject) value;
        Map<String, JsonDocument> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, new JsonDocument(object.opt(key)));
        }
        return map;
    }

    public int intValue(int defaultValue) {
        Integer number = getInt();
        return number == null ? defaultValue : number;
    }

    // get, getString, getList, getBoolean, isEmpty, intValue and rawString under the other names the
    // app's callers use for them.
    public JsonDocument getOrNull(String key) {
        return get(key);
    }

    public String asString() {
        return getString();
    }

    public String asStringOrNull() {
        return getString();
    }

    public String getStringOrNull() {
        return getString();
    }

    public List<JsonDocument> asList() {
        return getList();
    }

    public Boolean asBoolean() {
        return getBoolean();
    }

    public boolean isMissing() {
        return isEmpty();
    }

    public int intOr(int defaultValue) {
        return intValue(defaultValue);
    }

    public String getRawText() {
        return rawString();
    }

    /** True when the value is missing or JSON null. */
    public boolean isEmpty() {
        return value == null;
    }

    /** The value as JSON text, or null when it is missing. */
    public String rawString() {
        return value instanceof String ? JSONObject.quote((String) value) : value == null ? null : value.toString();
    }
}
