/*
 * Jackson deserializer that reads the current JSON value, object or array alike, as a tree and
 * writes it back as JSON text, so a String field receives raw JSON rather than a parsed value.
 */
package com.veltavo.sonicclient

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.TreeNode
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.IOException

class JsonStringDeserializer : JsonDeserializer<String>() {

    @Throws(IOException::class)
    override fun deserialize(
        jsonParser: JsonParser?,
        deserializationContext: DeserializationContext?
    ): String? {
        var jsonAsString: String? = null

        val codec = jsonParser?.codec
        // A null parser or a codec other than ObjectMapper leaves the result null.
        if (codec is ObjectMapper) {
            jsonAsString = codec.writeValueAsString(codec.readTree<TreeNode>(jsonParser))
        }

        return jsonAsString
    }
}
