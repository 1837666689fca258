/*
 * Exposes the current Sonic user id from a BehaviorSubject, either as its latest value (null
 * before any) or as a stream that replays that value to each new subscriber. The partner list is
 * always empty.
 */
package com.veltavo.luna.features

import com.veltavo.luna.data.models.Partner
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** The signed-in user as the Luna SDK knows them: their Sonic user id and TV-provider partners. */
class UserFeature(private val userIds: BehaviorSubject<String>) {
    fun userId(): String? = userIds.value

    fun observeUserId(): Observable<String> = userIds

    /**
     * The TV providers the user signed in with. Sign-in with a provider is not part of this build,
     * so no user has one.
     */
    fun partners(): Observable<List<Partner>> = Observable.just(emptyList())
}
