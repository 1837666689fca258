/*
 * Keeps analytics events in a local SQLite file as JSON rows and reads them back for sending.
 * saveData turns a DiscoveryEvent into JSON with Gson and inserts it on a background coroutine.
 * getData blocks the caller while it loads every unsynced row, parses each one and records the
 * highest row id it saw in lastReadId. purgeData then hands that id to cleanupSyncData, so it
 * should follow a getData call. The payload adapter factories let Gson rebuild the concrete
 * payload classes from the type label stored in the JSON.
 */
package com.veltavo.android.events.cache

import android.content.Context

import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.interfaces.IDiskCache
import com.veltavo.android.events.payloads.AdBreakPayload
import com.veltavo.android.events.payloads.AdPayload
import com.veltavo.android.events.payloads.ChapterPayload
import com.veltavo.android.events.payloads.Consent
import com.veltavo.android.events.payloads.DownloadPayload
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.android.events.payloads.InteractionImpressionPayload
import com.veltavo.android.events.payloads.PlaybackPayload
import com.veltavo.android.events.payloads.StatePayload
import com.veltavo.android.events.payloads.VideoPlayerPayload
import com.veltavo.android.events.payloads.base.InteractionBasePayload
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.android.events.payloads.interfaces.IConsent
import com.veltavo.android.events.payloads.interfaces.IDiscoveryPayload
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.veltavo.http.serialization.RuntimeTypeAdapterFactory
import com.squareup.sqldelight.android.AndroidSqliteDriver

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.Dispatchers

import timber.log.Timber

class DiskCache constructor(context: Context) : IDiskCache {

    /**
     * Opens "events.db" through the SQLDelight Android driver; databasePath points at the same
     * file name.
     */
    internal var eventDB: EventDB = EventDB(AndroidSqliteDriver(EventDB.Schema, context, "events.db"))
    /**
     * saveData and purgeData launch on this Default-dispatcher scope, and getData runs in its
     * context.
     */
    internal var coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default)
    /**
     * Each payload class is written with a "classType" label and rebuilt from that label.
     * InteractionImpressionPayload is keyed by ActionType.IMPRESSION instead of an EventType name.
     */
    private val typeFactory: RuntimeTypeAdapterFactory<IDiscoveryPayload> = RuntimeTypeAdapterFactory
        .of(IDiscoveryPayload::class.java, "classType")
        .registerSubtype(AdPayload::class.java, EventType.AD.name)
        .registerSubtype(AdBreakPayload::class.java, EventType.AD_BREAK.name)
        .registerSubtype(ChapterPayload::class.java, EventType.CHAPTER.name)
        .registerSubtype(InteractionImpressionPayload::class.java, InteractionBasePayload.ActionType.IMPRESSION.name)
        .registerSubtype(PlaybackPayload::class.java, EventType.PLAYBACK.name)
        .registerSubtype(VideoPlayerPayload::class.java, EventType.VIDEO_PLAYER.name)
        .registerSubtype(ErrorPayload::class.java, EventType.ERROR.name)
        .registerSubtype(DownloadPayload::class.java, EventType.DOWNLOAD.name)
        .registerSubtype(StatePayload::class.java, EventType.STATE.name)

    private val consentAdapterFactory: RuntimeTypeAdapterFactory<IConsent> = RuntimeTypeAdapterFactory
        .of(IConsent::class.java)
        .registerSubtype(Consent::class.java)

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(typeFactory)
        .registerTypeAdapterFactory(consentAdapterFactory)
        .create()

    private val databasePath: File = context.getDatabasePath("events.db")
    /**
     * Highest row id returned by the last getData call. It stays 0 until then.
     */
    private var lastReadId = 0L

    override fun saveData(schema: DiscoveryEvent) {
        coroutineScope.launch {
            try {
                // The event is turned into JSON only when this coroutine runs, not when saveData
                // is called.
                eventDB.eventStreamsQueries.insertTrackRequest(null, gson.toJson(schema), false)
            } catch (exception: Throwable) {
                // failures are ignored
            }
        }
    }

    override fun getDatabaseFile(): File {
        return databasePath
    }

    override fun getData(): List<DiscoveryEvent> {
        val list = mutableListOf<DiscoveryEvent>()
        // The calling thread waits here until the rows are read and parsed.
        runBlocking(coroutineScope.coroutineContext) {
            val all = eventDB.eventStreamsQueries.getAllUnsyncData().executeAsList()
            // Rows with ids 3, 5 and 9 set lastReadId to 9. An empty result leaves the old value
            // unchanged.
            all.maxOfOrNull { it.id }?.let { lastReadId = it }
            for (request in all) {
                // A row that fails to parse is logged and skipped, but its id has already counted
                // toward lastReadId. Only JsonParseException is caught, so any other error leaves
                // runBlocking and reaches the caller.
                try {
                    val jsonData: DiscoveryEvent = gson.fromJson(
                        request.payload,
                        DiscoveryEvent::class.java
                    )
                    list.add(jsonData)
                } catch (e: JsonParseException) {
                    Timber.d("DiskCache: ${e.localizedMessage}")
                }
            }
        }
        return list
    }

    override fun purgeData() {
        // Asynchronous with errors swallowed, so a getData call right after this may still return
        // the rows being purged. Only the rows up to the last one getData read are purged.
        val lastId = lastReadId
        coroutineScope.launch {
            try {
                eventDB.eventStreamsQueries.cleanupSyncData(lastId)
            } catch (exception: Throwable) {
                // failures are ignored
            }
        }
    }
}
