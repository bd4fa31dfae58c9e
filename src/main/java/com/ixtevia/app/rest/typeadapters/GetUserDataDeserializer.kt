/*
 * Builds a GetUserData from a JSON object for Gson. The nested "support" object goes back to the
 * Gson context for its own deserialization, and "role" is read leniently. Every other field is
 * read directly as a string.
 */
package com.ixtevia.app.rest.typeadapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.ixtevia.app.rest.partnership_api.models.GetUserData
import com.ixtevia.app.rest.partnership_api.models.Support
import java.lang.reflect.Type

class GetUserDataDeserializer : JsonDeserializer<GetUserData> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): GetUserData {
        // asJsonObject throws if the top-level element is not a JSON object.
        val jsonObject = json.asJsonObject

        val supportObject = jsonObject.get("support")
        // A missing "support" key makes get return null; that, like any non-object value
        // such as JSON null, becomes a null support.
        val support = if (supportObject?.isJsonObject == true) {
            context.deserialize<Support>(supportObject, Support::class.java)
        } else {
            null
        }

        // For every field except role, a missing key makes get return null and the asString call
        // then throws. For role, runCatching turns a missing key, JSON null or a non-string value
        // into a null role.
        return GetUserData(
            id = jsonObject.get("id").asString,
            role = runCatching { jsonObject.get("role").asString }.getOrNull(),
            dealer_1cid = jsonObject.get("dealer_1cid").asString,
            name = jsonObject.get("name").asString,
            phone = jsonObject.get("phone").asString,
            email = jsonObject.get("email").asString,
            deleted = jsonObject.get("deleted").asString,
            createdon = jsonObject.get("createdon").asString,
            support = support
        )
    }
}
