/*
 * Gson adapter that wraps any value with its runtime class name, so it can be read back as the
 * same concrete class when the declared type is an interface. serialize writes an object with
 * CLASSNAME and DATA. deserialize reads CLASSNAME, loads that class by name and hands DATA to Gson
 * to deserialize as that class.
 */
package com.ixtevia.app.ext

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class InterfaceAdapter : JsonDeserializer<Any?>,
    JsonSerializer<Any> {


    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): Any {
        val jsonObject =
            jsonElement.asJsonObject

        // A missing CLASSNAME key makes this cast throw rather than yield null.
        val prim =
            jsonObject[CLASSNAME] as JsonPrimitive

        val className = prim.asString

        val klass = getObjectClass(
            className
        )
        return jsonDeserializationContext.deserialize(jsonObject[DATA], klass)
    }

    override fun serialize(
        jsonElement: Any,
        type: Type,
        jsonSerializationContext: JsonSerializationContext
    ): JsonElement {
        val jsonObject = JsonObject()
        jsonObject.addProperty(
            CLASSNAME,
            jsonElement.javaClass.name
        )
        jsonObject.add(
            DATA, jsonSerializationContext.serialize(
                jsonElement
            )
        )
        return jsonObject
    }

    /**
     * The stored name is fully qualified, so renaming or moving a class makes earlier JSON fail
     * here with JsonParseException.
     */
    private fun getObjectClass(className: String): Class<*> {
        try {
            return Class.forName(className)
        } catch (e: ClassNotFoundException) {
            throw JsonParseException(e.message)
        }
    }

    companion object {
        const val CLASSNAME = "CLASSNAME"
        const val DATA = "DATA"
    }
}
