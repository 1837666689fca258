/*
 * Turns player and resolver failures into PlayerError values, and turns PlayerError codes back
 * into the string codes the error view shows. Both mappers return functions, so callers can pass
 * them on as lambdas. For a 403, the response body is read for the backend's own error code to
 * tell a region block from a missing entitlement.
 */
package com.veltavo.errors

import com.veltavo.videoplayer.PlayerMessages
import com.veltavo.videoplayer.common.core.VideoPlayerState
import com.veltavo.videoplayer.common.providers.ContentResolverResult
import com.veltavo.videoplayer.common.utils.PlayerError
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException

/** Which player error a failure is: of the playback itself, or of resolving the item's playback info. */
object ErrorMapper {
    /** The code of a failure to reach the stream or the backend. */
    const val NETWORK_ERROR = 11000

    /** The Sonic error code of content refused in the user's region. */
    private const val GEO_BLOCKED = "access.denied.geoblocked"

    /**
     * An HTTP failure keeps its status, any other I/O failure becomes the network code, and
     * anything else becomes Other.
     */
    fun videoErrorMapper(): (VideoPlayerState.VideoError) -> PlayerError = { state ->
        when (val error = state.error) {
            is HttpException -> PlayerError.Playback.Http(error.code())
            is IOException -> PlayerError.Playback.Network(NETWORK_ERROR)
            else -> PlayerError.Playback.Other
        }
    }

    /**
     * The backend's answer to the playback-info call: 401 an expired session, 403 content the user
     * may not watch (access denied when geo-blocked), 404 content that is gone, other HTTP errors the
     * content failing; no answer at all a network error.
     */
    fun resolverErrorMapper(): (ContentResolverResult.Error) -> PlayerError = { result ->
        when (val error = result.error) {
            is HttpException -> when (error.code()) {
                401 -> PlayerError.Resolver.SessionExpired
                // Example: a 403 whose body has the code "access.denied.geoblocked" gives
                // AccessDenied. Any other 403, or one whose body cannot be read, gives
                // NotEntitled.
                403 -> if (sonicErrorCode(error) == GEO_BLOCKED) PlayerError.Resolver.AccessDenied else PlayerError.Resolver.NotEntitled
                404 -> PlayerError.Resolver.ContentUnavailable
                else -> PlayerError.Composite.Content
            }
            is IOException -> PlayerError.General(NETWORK_ERROR)
            else -> PlayerError.Composite.Failure
        }
    }

    /**
     * The code the app's error view shows an error under: the Sonic codes of its sign-in, region and
     * not-found errors for an expired session, a geo-block and a missing video, the network error's for
     * the no-connection message (which comes without a code); any other code as it is.
     */
    fun viewCode(messageResId: Int, errorCode: String): String = when (errorCode) {
        "" -> if (messageResId == PlayerMessages.noConnection) NETWORK_ERROR.toString() else errorCode
        // These branches compare against the resolver errors' numeric codes as text, so a resolver
        // error passed through by its number shows under the string code the view expects.
        PlayerError.Resolver.SessionExpired.code.toString() -> "access.denied.missingpackage"
        PlayerError.Resolver.AccessDenied.code.toString() -> GEO_BLOCKED
        PlayerError.Resolver.ContentUnavailable.code.toString() -> "not.found"
        else -> errorCode
    }

    /**
     * The code of the first error of a Sonic error document ({"errors":[{"code":...}]}), read without
     * using the body up, so that each error handler of the player's session reads the same code.
     */
    private fun sonicErrorCode(error: HttpException): String? = runCatching {
        // Any failure along the chain, such as a missing body or text that is not a JSON object,
        // ends in null.
        JSONObject(error.response()?.errorBody()?.source()?.peek()?.readUtf8().orEmpty()).optJSONArray("errors")?.optJSONObject(0)?.optString("code")
    }.getOrNull()
}
