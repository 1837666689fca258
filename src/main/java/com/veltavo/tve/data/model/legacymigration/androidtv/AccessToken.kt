/*
 * Holds an access token record whose fields Gson fills from the JSON keys named in each
 * @SerializedName, and lets the record be passed as an Android Parcelable. writeToParcel writes
 * the fields in one fixed sequence, and the nested Creator reads them back in that same sequence,
 * so the two lists must stay in step. The companion exposes that Creator as the static CREATOR
 * field that Android looks up when it rebuilds the object from a parcel.
 */
package com.veltavo.tve.data.model.legacymigration.androidtv

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

data class AccessToken(

    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("api_uuid")
    val apiUuid: String,
    @SerializedName("affiliate_id")
    val affiliateId: String,
    @SerializedName("auth_session")
    val authSession: Long,

    @SerializedName("expires_in")
    val expiresIn: Long,
    @SerializedName("hashed_uuid")
    val hashedUuid: String,

    @SerializedName("hba_status")
    val hbaStatus: String,
    @SerializedName("refresh_token")
    val refreshToken: String,

    @SerializedName("state")
    val state: String,
    @SerializedName("token_type")
    val tokenType: String,

    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("_activationExpirationTime")
    val activationExpirationTime: Date,

    @SerializedName("_tokenExpirationTime")
    val tokenExpirationTime: Date,
    @SerializedName("_accessTokenType")
    val accessTokenType: AccessTokenType,

    @SerializedName("_affiliateName")
    val affiliateName: String,
    @SerializedName("_authClientId")
    val authClientId: String

) : Parcelable {

    override fun describeContents() = 0

    /**
     * Fields go out in constructor order, with the two dates written as Serializable objects and
     * the enum written as its name. A new field must be added here and in createFromParcel at the
     * same position.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(accessToken)
            writeString(apiUuid)
            writeString(affiliateId)
            writeLong(authSession)
            writeLong(expiresIn)
            writeString(hashedUuid)
            writeString(hbaStatus)
            writeString(refreshToken)
            writeString(state)
            writeString(tokenType)
            writeString(uuid)
            writeSerializable(activationExpirationTime)
            writeSerializable(tokenExpirationTime)
            writeString(accessTokenType.name)
            writeString(affiliateName)
            writeString(authClientId)
        }
    }

    class Creator : Parcelable.Creator<AccessToken> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            // Each readString() is forced with !!, so a parcel holding a null string throws. An
            // enum name that AccessTokenType lacks makes valueOf throw IllegalArgumentException.
            AccessToken(
                accessToken = readString()!!,
                apiUuid = readString()!!,
                affiliateId = readString()!!,
                authSession = readLong(),
                expiresIn = readLong(),
                hashedUuid = readString()!!,
                hbaStatus = readString()!!,
                refreshToken = readString()!!,
                state = readString()!!,
                tokenType = readString()!!,
                uuid = readString()!!,
                activationExpirationTime = readSerializable() as Date,
                tokenExpirationTime = readSerializable() as Date,
                accessTokenType = AccessTokenType.valueOf(readString()!!),
                affiliateName = readString()!!,
                authClientId = readString()!!
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<AccessToken?>(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AccessToken> = Creator()
    }
}
