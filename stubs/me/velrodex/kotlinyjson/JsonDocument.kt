// Stand-in for me.akatkov.kotlinyjson.JSON (KotlinyJSON, not served by the registry): a read-only
// wrapper over an org.json value. A missing key, a wrong type or text that is not a JSON object or
// array reads as a wrapper of null.
package me.velrodex.kotlinyjson

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class JsonDocument private constructor(value: Any?) {

    private val value: Any? = value.takeUnless { it === JSONObject.NULL }

    constructor(json: String) : this(
        try {
            JSONTokener(json).nextValue().takeIf { it is JSONObject || it is JSONArray }
        } catch (e: JSONException) {
            null
        }
    )

    operator fun get(key: String) = JsonDocument((value as? JSONObject)?.opt(key))

    // Numbers and numeric strings convert to one another, as the feeds send ids and counts both ways.
    val string: String?
        get() = if (value is String || value is Number) value.toString() else null

    val int: Int?
        get() = (value as? Number)?.toInt() ?: (value as? String)?.toIntOrNull()

    val long: Long?
        get() = (value as? Number)?.toLong() ?: (value as? String)?.toLongOrNull()

    val boolean: Boolean?
        get() = when (value) {
            is Boolean -> value
            is Number -> value.toInt() != 0
            "true", "1" -> true
            "false", "0" -> false
            else -> null
        }

    val list: List<JsonDocument>?
        get() = (value as? JSONArray)?.let { array -> List(array.length()) { JsonDocument(array.opt(it)) } }

    val map: Map<String, JsonDocument>?
        get() = (value as? JSONObject)?.let { obj -> obj.keys().asSequence().associateWith { JsonDocument(obj.opt(it)) } }

    fun intValue(default: Int) = int ?: default

    /** True when the value is missing or JSON null. */
    fun isEmpty() = value == null

    /** The value as JSON text, or null when it is missing. */
    fun rawString(): String? = if (value is String) JSONObject.quote(value) else value?.toString()
}
