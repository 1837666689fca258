package com.veltavo.di

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named
import org.koin.dsl.koinApplication

/**
 * The player SDK's own Koin container, apart from the app's: its player-session scope and the
 * presenters of the overlays.
 */
object KoinProvider {
    private var application: KoinApplication? = null

    @Synchronized
    fun getOrCreateKoin(context: Context): Koin = application?.koin ?: koinApplication {
        androidContext(context.applicationContext)
        modules(PlayerModule.module)
    }.also { application = it }.koin

    fun getKoin(context: Context): Koin = getOrCreateKoin(context)
}

/** The same container, for views that have no context at hand when they resolve. */
object KoinComponentHolder {
    fun getKoin(): Koin = KoinProvider.getOrCreateKoin(org.koin.core.context.GlobalContext.get().get())
}

object SessionQualifiers {
    const val PLAYER_SESSION_ID = "playerSession"

    fun playerSession(): Qualifier = named(PLAYER_SESSION_ID)
}

fun getPlayerSession(): Qualifier = SessionQualifiers.playerSession()

/** The current player session's scope. */
fun Koin.playerSession() = getOrCreateScope(SessionQualifiers.PLAYER_SESSION_ID, getPlayerSession())
