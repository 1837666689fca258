/*
 * Holds a profile resource read through JSON:API, with an optional link to its content restriction
 * level. Two companion helpers build profiles. newInstance returns a partly filled object in
 * memory. toJsonObject builds a Gson request body with the shape data → type, id, attributes, in
 * which every argument left null is omitted.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import kotlin.jvm.JvmStatic

@JsonIgnoreProperties(ignoreUnknown = true)
@Type("profile")
class SProfile : SBaseObject() {
    var gender: String? = null
    var birthMonth: Int? = null
    var birthYear: Int? = null
    var birthDay: Int? = null
    /**
     * Reads and writes the JSON key preferredLanguageTags, which is the same key toJsonObject
     * emits.
     */
    @JsonProperty("preferredLanguageTags")
    var languages: List<String>? = null
    /**
     * Annotated on the getter so the JSON name stays isDeletable rather than one derived from the
     * Kotlin getter's name.
     */
    @get:JsonProperty("isDeletable")
    var isDeletable: Boolean? = null
    /**
     * Same getter naming rule as isDeletable.
     */
    @get:JsonProperty("isPreview")
    var isPreview: Boolean? = null
    var previewInstant: Long? = null
    var pinRestricted: Boolean? = null
    var bandwidthPreference: Int? = null
    var profileName: String? = null
    var avatarName: String? = null
    var ageRestricted: Boolean? = null
    var age: Int? = null
    var contentRestrictionLevelId: String? = null
    @Relationship("contentRestrictionLevel")
    var contentRestrictionLevel: SContentRestrictionLevel? = null

    companion object {
        /**
         * Sets only the given fields, so birthMonth, birthDay, age, isPreview and the other
         * remaining properties stay null.
         */
        fun newInstance(
                id: String? = null,
                gender: String? = null,
                birthYear: Int? = null,
                languages: List<String>? = null,
                profileName: String? = null,
                avatarName: String? = null,
                ageRestricted: Boolean? = null,
                contentRestrictionLevelId: String? = null,
                contentRestrictionLevel: SContentRestrictionLevel? = null
        ): SProfile {
            val profile = SProfile()
            profile.id = id
            profile.gender = gender
            profile.birthYear = birthYear
            profile.languages = languages
            profile.profileName = profileName
            profile.avatarName = avatarName
            profile.ageRestricted = ageRestricted
            profile.contentRestrictionLevelId = contentRestrictionLevelId
            profile.contentRestrictionLevel = contentRestrictionLevel

            return profile
        }

        /**
         * The result looks like {"data":{"type":"profile","id":…,"attributes":{…}}}. A non-null
         * contentRestrictionLevelId is placed beside type and id, not inside attributes. An empty
         * attributes object is still added when every attribute argument is null.
         */
        @JvmStatic
        fun toJsonObject(
                profileId: String? = null,
                gender: String? = null,
                birthYear: Int? = null,
                languages: List<String>? = null,
                profileName: String? = null,
                avatarName: String? = null,
                ageRestricted: Boolean? = null,
                contentRestrictionLevelId: String? = null
        ): JsonObject {
            val profileJSON = JsonObject()
            val attributesJSON = JsonObject()
            gender?.let {
                attributesJSON.addProperty("gender", gender)
            }
            birthYear?.let {
                attributesJSON.addProperty("birthYear", it)
            }

            // Blank tags are dropped, so ["en","","fr"] becomes ["en","fr"], while [""] or a null
            // list leaves out preferredLanguageTags entirely.
            val validLanguages = languages?.filter { it.isNotEmpty() }?.toList()
            validLanguages?.let { language ->
                if (language.isNotEmpty()) {
                    val jsLanguages = JsonArray()
                    language.forEach { jsLanguages.add(it) }
                    attributesJSON.add("preferredLanguageTags", jsLanguages)
                }
            }
            profileName?.let {
                attributesJSON.addProperty("profileName", it)
            }
            avatarName?.let {
                attributesJSON.addProperty("avatarName", it)
            }
            val dataJSON = JsonObject()
            dataJSON.addProperty("type", "profile")
            // Unlike the other fields this key is always written, and Gson stores a null profileId
            // as JSON null.
            dataJSON.addProperty("id", profileId)

            ageRestricted?.let {
                attributesJSON.addProperty("ageRestricted", it)
            }
            contentRestrictionLevelId?.let {
                dataJSON.addProperty("contentRestrictionLevelId", it)
            }
            dataJSON.add("attributes", attributesJSON)
            profileJSON.add("data", dataJSON)
            return profileJSON
        }
    }
}
