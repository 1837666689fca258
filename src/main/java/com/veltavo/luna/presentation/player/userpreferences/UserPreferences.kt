/*
 * Gives the user's player attributes as a stream with one item, where the user type depends only
 * on whether the user feature reports a user id.
 */
package com.veltavo.luna.presentation.player.userpreferences

import com.veltavo.luna.data.models.PlayerUserAttributes
import com.veltavo.luna.features.UserFeature
import io.reactivex.Observable

/** The user's stored player choices; a user without any gets the player's defaults. */
class UserPreferences(private val userFeature: UserFeature) {
    /**
     * The id is read when this method is called, not on subscribe. The stream emits once and
     * completes: a null id gives "anonymous", and any other id gives "registered".
     */
    fun observePlayerUserAttributes(): Observable<PlayerUserAttributes> =
        Observable.just(PlayerUserAttributes(userType = if (userFeature.userId() == null) "anonymous" else "registered"))
}
