// Stand-in for fr.arnaudguyon.xmltojsonlib.XmlToJson (XmlToJson, not served by the registry): turns
// XML text into an org.json JSONObject. An element becomes an object of its attributes and child
// elements (its text under "content"), or its text alone when it has neither; repeated siblings
// become an array, as do the forceList paths; skipTag paths are left out. Values stay strings.
package fr.arnaudguyon.xmltojsonlib

import android.util.Xml
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.StringReader

class XmlToJson private constructor(private val xml: String, private val lists: Set<String>, private val skipped: Set<String>) {

    class Builder(private val xml: String) {
        private val lists = HashSet<String>()
        private val skipped = HashSet<String>()

        fun forceList(path: String) = apply { lists.add(path) }

        fun skipTag(path: String) = apply { skipped.add(path) }

        fun build() = XmlToJson(xml, lists, skipped)
    }

    /** The converted document; unreadable XML gives an empty object. */
    fun toJson(): JSONObject {
        val json = JSONObject()
        val parser = Xml.newPullParser()
        try {
            parser.setInput(StringReader(xml))
            readInto(parser, json, "")
        } catch (e: XmlPullParserException) {
            return JSONObject()
        }
        return json
    }

    // Reads the children of the current element into json, up to its end tag; returns its text.
    private fun readInto(parser: XmlPullParser, json: JSONObject, path: String): String {
        val text = StringBuilder()
        while (true) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> {
                    val name = parser.name
                    val childPath = "$path/$name"
                    val child = JSONObject()
                    for (i in 0 until parser.attributeCount) {
                        child.put(parser.getAttributeName(i), parser.getAttributeValue(i))
                    }
                    val content = readInto(parser, child, childPath)
                    if (childPath in skipped) continue
                    if (content.isNotEmpty() && child.length() > 0) child.put("content", content)
                    val value: Any = if (child.length() > 0) child else content
                    when (val old = json.opt(name)) {
                        is JSONArray -> old.put(value)
                        null -> json.put(name, if (childPath in lists) JSONArray().put(value) else value)
                        else -> json.put(name, JSONArray().put(old).put(value))
                    }
                }
                XmlPullParser.TEXT -> if (!parser.isWhitespace) text.append(parser.text)
                else -> return text.toString()
            }
        }
    }
}
