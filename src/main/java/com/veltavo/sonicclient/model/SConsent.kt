/*
 * Models a consent record with its options and linked term, and builds the JSON:API request body
 * for submitting consent. toJsonObject reads no instance state. It turns a term id and an option
 * list into a Gson object: data has type consent, the options go under attributes, and the term is
 * a relationship reference.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type
import com.google.gson.JsonArray
import com.google.gson.JsonObject

@Type("consent")
@JsonIgnoreProperties(ignoreUnknown = true)
class SConsent : SBaseObject() {
    var consentOptions: List<SConsentOption>? = null

    @Relationship("term")
    var term: STerm? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class SConsentOption {
        var approved: Boolean? = null
        var alias: String? = null
    }

    companion object {
        @JvmStatic
        fun toJsonObject(
            termId: String,
            sconsentOptions: List<SConsentOption>
        ): JsonObject {
            val wrapper = JsonObject()
            val arrayOfConsentOptions = JsonArray()
            // An empty option list still gives an empty consentOptions array rather than a missing
            // key.
            for (consentOption in sconsentOptions) {
                val jsonConsentOptionObject = JsonObject()
                // Gson's addProperty stores a null alias or approved value as a JSON null.
                jsonConsentOptionObject.addProperty("alias", consentOption.alias)
                jsonConsentOptionObject.addProperty("approved", consentOption.approved)
                arrayOfConsentOptions.add(jsonConsentOptionObject)
            }
            val attributesObject = JsonObject()
            attributesObject.add("consentOptions", arrayOfConsentOptions)
            val dataObject = JsonObject()
            dataObject.addProperty("id", termId)
            dataObject.addProperty("type", "term")
            val termObject = JsonObject()
            termObject.add("data", dataObject)
            val relationshipsObject = JsonObject()
            relationshipsObject.add("term", termObject)
            val consentObject = JsonObject()
            // The consent object gets no id of its own; only the term reference carries one.
            consentObject.addProperty("type", "consent")
            consentObject.add("attributes", attributesObject)
            consentObject.add("relationships", relationshipsObject)
            wrapper.add("data", consentObject)
            return wrapper
        }
    }
}
