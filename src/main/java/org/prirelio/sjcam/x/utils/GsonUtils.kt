package org.prirelio.sjcam.x.utils

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser

object GsonUtils {

    private val gson = Gson()

    /** Null for JSON that does not parse into the class. */
    fun <T> jsonToBean(json: String, clazz: Class<T>): T? {
        return try {
            gson.fromJson(json, clazz)
        } catch (e: JsonParseException) {
            e.printStackTrace()
            null
        }
    }

    fun serializedToJson(any: Any): String {
        return gson.toJson(any)
    }

    /**
     * One top-level field of a JSON object as a string, e.g. "msg" of {"code":1,"msg":"busy"}.
     * Null when the text is no object, or the field is missing or not a plain value.
     */
    fun getStringFromJSON(json: String?, key: String): String? {
        if (json.isNullOrEmpty()) return null
        return try {
            val element = JsonParser.parseString(json)
            if (!element.isJsonObject) return null
            val value = element.asJsonObject.get(key)
            if (value != null && value.isJsonPrimitive) value.asString else null
        } catch (e: JsonParseException) {
            null
        }
    }
}
