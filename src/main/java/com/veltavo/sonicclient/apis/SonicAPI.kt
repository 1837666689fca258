/*
 * Declares the HTTP contract for a JSON:API backend as a Retrofit interface. Each method maps to
 * one request: its annotations supply the path, query parameters, headers and body, and most
 * responses are parsed into JSONAPIDocument wrappers around model types. Most methods return
 * RxJava 2 Single, Flowable or Completable, and a few are Kotlin suspend functions, so the
 * Retrofit instance needs an Rx call adapter plus converters for JSON:API documents, Gson
 * JsonObject bodies and plain models. The methods share no state, and the interface itself
 * requires no call order. Many calls take include and decorators strings that choose which related
 * resources and extra per-item fields come back.
 */
package com.veltavo.sonicclient.apis

import com.veltavo.sonicclient.model.SArticle
import com.veltavo.sonicclient.model.SAuthConsentConfig
import com.veltavo.sonicclient.model.SAvatar
import com.veltavo.sonicclient.model.SBlueprintConfig
import com.veltavo.sonicclient.model.SBootstrapInfo
import com.veltavo.sonicclient.model.SChannel
import com.veltavo.sonicclient.model.SChannelPlayback
import com.veltavo.sonicclient.model.SChannelPlaybackInfo
import com.veltavo.sonicclient.model.SChannelPlaybackV3
import com.veltavo.sonicclient.model.SCollection
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.sonicclient.model.SConsent
import com.veltavo.sonicclient.model.SContentRestrictionLevels
import com.veltavo.sonicclient.model.SDownloadInfo
import com.veltavo.sonicclient.model.SFavorites
import com.veltavo.sonicclient.model.SLanguageTag
import com.veltavo.sonicclient.model.SLink
import com.veltavo.sonicclient.model.SLinkingCode
import com.veltavo.sonicclient.model.SPackage
import com.veltavo.sonicclient.model.SPage
import com.veltavo.sonicclient.model.SPartnerAttributes
import com.veltavo.sonicclient.model.SPatchUser
import com.veltavo.sonicclient.model.SPlayback
import com.veltavo.sonicclient.model.SPlaybackReport
import com.veltavo.sonicclient.model.SPricePlan
import com.veltavo.sonicclient.model.SProduct
import com.veltavo.sonicclient.model.SProfile
import com.veltavo.sonicclient.model.SRealm
import com.veltavo.sonicclient.model.SRegisterPurchase
import com.veltavo.sonicclient.model.SRoute
import com.veltavo.sonicclient.model.SShow
import com.veltavo.sonicclient.model.SSubscription
import com.veltavo.sonicclient.model.SSwitchProfile
import com.veltavo.sonicclient.model.SSyncedDownloads
import com.veltavo.sonicclient.model.STerm
import com.veltavo.sonicclient.model.STerritoryPicker
import com.veltavo.sonicclient.model.SToken
import com.veltavo.sonicclient.model.STvListing
import com.veltavo.sonicclient.model.SUser
import com.veltavo.sonicclient.model.SUserEntitlementsSummary
import com.veltavo.sonicclient.model.SUserPlayerAttributes
import com.veltavo.sonicclient.model.SUserPlayerAttributesV2
import com.veltavo.sonicclient.model.SUserPlayerAttributesV2Update
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.sonicclient.model.SVideoPlaybackInfo
import com.veltavo.sonicclient.model.SVideoPlaybackV3
import com.veltavo.sonicclient.model.subscription.journey.SMarketingRoute
import com.github.jasminb.jsonapi.JSONAPIDocument
import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * There is no implementation here; Retrofit builds one at runtime from the annotations, so
 * changing a request means changing its annotations. Kotlin default arguments on these methods are
 * filled in at the Kotlin call site, so Java callers must pass every argument.
 */
interface SonicAPI {

    /**
     * getAuthConsentConfig and getBlueprintConfig declare the same cms/configs/{config} endpoint
     * and differ from this method only in the model the response is parsed into, so the caller
     * must pick the method that matches the config name it passes.
     */
    @GET("cms/configs/{config}")
    fun getConfig(
        @Path("config") config: String
    ): Single<JSONAPIDocument<SConfig>>

    /**
     * As a suspend function this returns the parsed document directly, and under Retrofit's
     * coroutine support it throws on a non-2xx response instead of emitting an error.
     */
    @GET("contentrestrictions/levels")
    suspend fun getContentRestrictionLevels():JSONAPIDocument<SContentRestrictionLevels>

    @GET("territoryPicker")
    suspend fun getTerritoryPicker():JSONAPIDocument<STerritoryPicker>

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segments of the base URL, unlike relative paths such as cms/configs. The route list is
     * filtered to routes whose target has the given id.
     */
    @GET("/cms/routes")
    fun getAllRoutesForPage(
        @Query("filter[target.id]") id: String,
        @Query("include") includes: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SRoute>>>

    @GET("/cms/pages")
    fun getPages(
        @Query("include") includes: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SPage>>>

    /**
     * Page size and number are strings and are sent exactly as given; query, hint, include and
     * decorators each become a separate parameter on the same /cms/pages endpoint that getPages
     * calls without filters.
     */
    @GET("/cms/pages")
    fun getPageByFilter(
        @Query("query") query:String,
        @Query("page[size]") size:String,
        @Query("page[number]") number:String,
        @Query("filter[hint]") hint:String,
        @Query("include") includes: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SPage>>>

    @GET("/cms/pages/{id}")
    fun getPageById(
        @Path("id") id: String,
        @Query("include") includes: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<SPage>>

    /**
     * By default this requests the default include set and four decorators. getCollectionByFilters
     * sends the same request with extra query parameters added.
     */
    @GET("cms/collections/{id}")
    fun getCollection(
        @Path("id") id: String,
        @Query("include") includes: String = "default",
        @Query("decorators") decorator: String = "viewingHistory,articleBodyRichText.richTextHtml,isFavorite,playbackAllowed"
    ): Flowable<JSONAPIDocument<SCollection>>

    /**
     * filters has no default and comes after the defaulted parameters, so Kotlin callers that skip
     * include or decorators must pass filters by name. Each map entry becomes one query parameter;
     * for example, mapOf("page[number]" to "2") appends page[number]=2.
     */
    @GET("cms/collections/{id}")
    fun getCollectionByFilters(
        @Path("id") id: String,
        @Query("include") includes: String = "default",
        @Query("decorators") decorator: String = "viewingHistory,articleBodyRichText.richTextHtml,isFavorite,playbackAllowed",
        @QueryMap filters: Map<String,String>
    ): Flowable<JSONAPIDocument<SCollection>>

    @GET("cms/collections/channel/{id}")
    fun getChannelCollection(
        @Path("id") id: String,
        @Query("include") includes: String,
        @Query("decorators") decorator: String
    ): Flowable<JSONAPIDocument<List<SCollection>>>

    /**
     * No slash separates "routes" from the placeholder, and encoded = true stops Retrofit from
     * escaping slashes. The value must therefore bring its own leading slash: "/show/abc" gives
     * /cms/routes/show/abc, while "show/abc" would give /cms/routesshow/abc.
     */
    @GET("/cms/routes{additionalUrl}")
    fun getRouteByProvidedURL(
        @Path("additionalUrl", encoded = true) additionalUrl:String,
        @Query("include") includes: String = "default",
        @Query("decorators") decorator: String = "viewingHistory,articleBodyRichText.richTextHtml,isFavorite,playbackAllowed",
        @QueryMap additionalFilters: Map<String,String>
    ): Single<JSONAPIDocument<SRoute>>

    /**
     * With the default encoding, the alias fills exactly one path segment, and any slash in it is
     * escaped instead of starting a new segment.
     */
    @GET("/cms/links/{alias}")
    fun getLink(
        @Path("alias") id: String,
        @Query("include") includes: String = "default",
        @Query("decorators") decorator: String = "viewingHistory,articleBodyRichText.richTextHtml,isFavorite,playbackAllowed"
    ): Single<JSONAPIDocument<SLink>>

    /**
     * This uses the same /cms/pages path as getPageById, so the server sees an alias or an id in
     * the same position. The two methods differ only in whether include and decorators have
     * defaults.
     */
    @GET("/cms/pages/{alias}")
    fun getPageByAlias(
        @Path("alias") id: String,
        @Query("include") includes: String = "default",
        @Query("decorators") decorator: String = "viewingHistory,articleBodyRichText.richTextHtml,isFavorite,playbackAllowed"
    ): Single<JSONAPIDocument<SPage>>

    /**
     * include=default is fixed in the annotation, and Retrofit appends the decorators parameter
     * after it, giving cms/articles/{alias}?include=default&decorators=....
     */
    @GET("cms/articles/{alias}?include=default")
    fun getArticle(
        @Path("alias") alias: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<SArticle>>

    /**
     * The completed=false filter is fixed, so only videos whose viewing history is not marked
     * completed are requested. getContinueWatchingByShowId narrows the same query to one show and
     * returns a Flowable instead of a Single.
     */
    @GET("content/videos?filter[viewingHistory.completed]=false")
    fun getContinueWatching(
        @Query("include") includes: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SVideo>>>

    @GET("content/videos?filter[viewingHistory.completed]=false")
    fun getContinueWatchingByShowId(
        @Query("include") includes: String,
        @Query("filter[show.id]") showId: String,
        @Query("decorators") decorator: String
    ): Flowable<JSONAPIDocument<List<SVideo>>>

    /**
     * includes has no default and must be passed. The default decorator list adds rating data to
     * the viewing-history, favorite and playback flags.
     */
    @GET("content/shows/{id}")
    fun getShow(
        @Path("id") showId: String,
        @Query("include") includes: String,
        @Query("decorators") decorator: String = "viewingHistory,isFavorite,playbackAllowed,ratings,ratings.images,ratingDescriptors"
    ): Single<JSONAPIDocument<SShow>>

    /**
     * The three getShowList overloads share one endpoint, and the compiler chooses between them by
     * argument count. Four arguments send no sort, five add sort, and six add a name-prefix filter
     * before sort. The trailing parameters are all Strings, so a positional call that swaps sort
     * and decorators still compiles; named arguments avoid this. A null page or pageSize leaves
     * that parameter out of the URL.
     */
    @GET("content/shows")
    fun getShowList(
        @Query("page[number]") page: Int?,
        @Query("page[size]") pageSize: Int?,
        @Query("include") includes: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SShow>>>

    @GET("content/shows")
    fun getShowList(
        @Query("page[number]") page: Int?,
        @Query("page[size]") pageSize: Int?,
        @Query("include") includes: String,
        @Query("sort") sortType: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SShow>>>

    @GET("content/shows")
    fun getShowList(
        @Query("page[number]") page: Int?,
        @Query("page[size]") pageSize: Int?,
        @Query("include") includes: String,
        @Query("filter[name.startsWith]") nameStartsWith: String,
        @Query("sort") sortType: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SShow>>>

    /**
     * This is the sorted show query with an extra filter on the primary channel id.
     */
    @GET("content/shows")
    fun getShowsForChannel(
        @Query("page[number]") page: Int?,
        @Query("page[size]") pageSize: Int?,
        @Query("include") includes: String,
        @Query("filter[primaryChannel.id]") primaryChannelId: String,
        @Query("sort") sortType: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SShow>>>

    /**
     * Six getVideoList overloads share content/videos and differ by the filters they add; the
     * compiler picks one from argument count and types. Two of them take five arguments. The one
     * that starts with page and pageSize returns a sorted Single. The one that starts with include
     * filters by show and video type, sends no page parameters and returns a Flowable.
     */
    @GET("content/videos")
    fun getVideoList(
        @Query("page[number]") page: Int?,
        @Query("page[size]") pageSize: Int?,
        @Query("include") includes: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SVideo>>>

    @GET("content/videos")
    fun getVideoList(
        @Query("page[number]") page: Int?,
        @Query("page[size]") pageSize: Int?,
        @Query("include") includes: String,
        @Query("sort") sortType: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SVideo>>>

    @GET("content/videos")
    fun getVideoList(
        @Query("page[number]") page: Int?,
        @Query("page[size]") pageSize: Int?,
        @Query("include") includes: String,
        @Query("filter[videoType]") videoType: String,
        @Query("sort") sortType: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SVideo>>>

    /**
     * season is nullable, and Retrofit omits null query values. Passing null therefore sends only
     * the show and video-type filters, which makes this the same request as the seven-argument
     * overload below.
     */
    @GET("content/videos")
    fun getVideoList(
        @Query("page[number]") page: Int?,
        @Query("page[size]") pageSize: Int?,
        @Query("include") includes: String,
        @Query("filter[show.id]") showId: String,
        @Query("filter[seasonNumber]") season: Int?,
        @Query("filter[videoType]") videoType: String,
        @Query("sort") sortType: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SVideo>>>

    @GET("content/videos")
    fun getVideoList(
        @Query("page[number]") page: Int?,
        @Query("page[size]") pageSize: Int?,
        @Query("include") includes: String,
        @Query("filter[show.id]") showId: String,
        @Query("filter[videoType]") videoType: String,
        @Query("sort") sortType: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SVideo>>>

    @GET("content/videos")
    fun getVideoList(
        @Query("include") includes: String,
        @Query("filter[show.id]") showId: String,
        @Query("filter[videoType]") videoType: String,
        @Query("sort") sortType: String,
        @Query("decorators") decorator: String
    ): Flowable<JSONAPIDocument<List<SVideo>>>

    /**
     * The fixed query asks for page 1 with size 1, sorted by publishStart. Under JSON:API a sort
     * field without a leading "-" is ascending, so the one item requested is the show's
     * earliest-published video.
     */
    @GET("content/videos?page[number]=1&page[size]=1&sort=publishStart")
    fun getFirstVideoOfShow(
        @Query("filter[show.id]") showId: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SVideo>>>

    /**
     * This combines a video-type filter with a primary-channel filter; getShowsForChannel is the
     * matching query for shows.
     */
    @GET("content/videos")
    fun getVideosForChannel(
        @Query("page[number]") page: Int?,
        @Query("page[size]") pageSize: Int?,
        @Query("include") includes: String,
        @Query("filter[videoType]") videoType: String,
        @Query("filter[primaryChannel.id]") primaryChannelId: String,
        @Query("sort") sortType: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SVideo>>>

    /**
     * The annotation fixes only the parameter names. The video type and the tag's full name both
     * come from the caller, and getLiveVideosByShowAndTag adds a show-id filter to the same query.
     */
    @GET("content/videos")
    fun getLiveVideosByTag(
        @Query("page[number]") page: Int?,
        @Query("page[size]") pageSize: Int?,
        @Query("include") includes: String,
        @Query("filter[videoType]") videoType: String,
        @Query("filter[tag.fullName]") tagName: String,
        @Query("sort") sortType: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SVideo>>>

    @GET("content/videos")
    fun getLiveVideosByShowAndTag(
        @Query("page[number]") page: Int?,
        @Query("page[size]") pageSize: Int?,
        @Query("include") includes: String,
        @Query("filter[videoType]") videoType: String,
        @Query("filter[show.id]") showId: String,
        @Query("filter[tag.fullName]") tagName: String,
        @Query("sort") sortType: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SVideo>>>

    /**
     * include=images is fixed in the path, and page, size and decorators are appended after it; a
     * null page or pageSize is left out.
     */
    @GET("content/channels?include=images")
    fun getChannelList(
        @Query("page[number]") page: Int?,
        @Query("page[size]") pageSize: Int?,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<SChannel>>>

    /**
     * The search text goes under query[name], the same key that getSearchShowList and
     * getSearchVideoList use.
     */
    @GET("content/channels?include=images")
    fun getSearchChannelList(
        @Query("query[name]") query: String,
        @Query("decorators") decorator: String
    ): Flowable<JSONAPIDocument<List<SChannel>>>

    @GET("content/shows")
    fun getSearchShowList(
        @Query("query[name]") query: String,
        @Query("include") includes: String
    ): Flowable<JSONAPIDocument<List<SShow>>>

    /**
     * Both maps are appended after query[name]. If both contain the same key, the parameter is
     * sent twice; one entry does not replace the other.
     */
    @GET("content/shows")
    fun getSearchShowsList(
        @Query("query[name]") query: String,
        @QueryMap sortMap: Map<String,String>,
        @QueryMap filterMap: Map<String,String>,
        @Query("include") includes: String,
        @Query("decorators") decorator: String
    ): Flowable<JSONAPIDocument<List<SShow>>>

    @GET("content/videos")
    fun getSearchVideoList(
        @Query("query[name]") query: String,
        @Query("include") includes: String,
        @Query("decorators") decorator: String
    ): Flowable<JSONAPIDocument<List<SVideo>>>

    /**
     * The search text goes under plain "query" instead of query[name], so this and
     * getSearchVideoList send the text under different keys.
     */
    @GET("content/videos")
    fun getSearchVideosList(
        @Query("query") query: String,
        @QueryMap sortMap: Map<String,String>,
        @QueryMap filterMap: Map<String,String>,
        @Query("include") includes: String,
        @Query("decorators") decorator: String = "viewingHistory,isFavorite,playbackAllowed,ratings,ratings.images,ratingDescriptors"
    ): Flowable<JSONAPIDocument<List<SVideo>>>

    /**
     * As a suspend call, this returns the document or throws on failure instead of emitting an
     * error through an Rx type.
     */
    @GET("bootstrapInfo")
    suspend fun getBootstrapInfo(): JSONAPIDocument<SBootstrapInfo>

    /**
     * This returns a Flowable. getVideoByAlternativeIds fetches a video by two alternative-id path
     * segments instead and returns a Single.
     */
    @GET("content/videos/{id}")
    fun getVideo(
        @Path("id") id: String,
        @Query("include") includes: String,
        @Query("decorators") decorator: String = "viewingHistory,isFavorite,playbackAllowed,ratings,ratings.images,ratingDescriptors"
    ): Flowable<JSONAPIDocument<SVideo>>

    @GET("content/videos/{showAlternativeId}/{videoAlternativeId}")
    fun getVideoByAlternativeIds(
        @Path("showAlternativeId") showAlternativeId: String,
        @Path("videoAlternativeId") videoAlternativeId: String,
        @Query("include") includes: String,
        @Query("decorators") decorator: String = "viewingHistory,isFavorite,playbackAllowed,ratings,ratings.images,ratingDescriptors"
    ): Single<JSONAPIDocument<SVideo>>

    /**
     * activeVideoForShow is a literal segment after the show's alternative id, so the show is
     * identified only by that id.
     */
    @GET("content/videos/{showAltId}/activeVideoForShow")
    fun getActiveVideoForShow(
        @Path("showAltId") showAltId: String,
        @Query("include") includes: String,
        @Query("decorators") decorator: String = "viewingHistory,isFavorite,playbackAllowed,ratings,ratings.images,ratingDescriptors"
    ): Single<JSONAPIDocument<SVideo>>

    /**
     * This asks for videos after one given video under content/videos/{id}/next. getNextVideos
     * uses a different cms recommendations endpoint and passes the video id as a query parameter.
     */
    @GET("content/videos/{id}/next")
    fun getNextVideo(
        @Path("id") id: String,
        @Query("algorithm") algorithm: String,
        @Query("include") includes: String,
        @Query("decorators") decorator: String
    ): Flowable<JSONAPIDocument<List<SVideo>>>

    /**
     * collectionId and algorithm default to null, and Retrofit omits null query values, so by
     * default neither is sent. pageSize has no default even though it sits among defaulted
     * parameters, so it must be passed, by name if earlier defaults are skipped; a null value
     * leaves page[size] out.
     */
    @GET("/cms/recommendations/nextVideos")
    fun getNextVideos(
        @Query("videoId") videoId: String,
        @Query("collectionId") collectionId: String? = null,
        @Query("algorithm") algorithm: String? = null,
        @Query("page[size]") pageSize: Int?,
        @Query("include") includes: String = "images,show,taxonomyNodes,taxonomyNodes.images,ratings,ratings.images,ratingDescriptors,ratingDescriptors.images",
        @Query("decorators") decorator: String = "viewingHistory,isFavorite,playbackAllowed"
    ): Single<JSONAPIDocument<List<SVideo>>>

    /**
     * The include set is fixed as images plus taxonomyNodes; only decorators can be changed by the
     * caller.
     */
    @GET("content/channels/{id}?include=images,taxonomyNodes")
    fun getChannel(
        @Path("id") id: String,
        @Query("decorators") decorator: String = "viewingHistory,isFavorite,playbackAllowed,ratings,ratings.images,ratingDescriptors"
    ): Flowable<JSONAPIDocument<SChannel>>

    @Deprecated("Please use getPlaybackV2 instead")
    @GET("playback/videoPlaybackInfo/{videoId}")
    fun getPlayback(
        @Path("videoId") videoId: String,
        @Query("usePreAuth") preAuth: Boolean
    ): Flowable<JSONAPIDocument<SPlayback>>

    /**
     * This has the same shape as the deprecated getPlayback under a v2 path. The Boolean goes into
     * the URL as usePreAuth=true or usePreAuth=false.
     */
    @GET("playback/v2/videoPlaybackInfo/{videoId}")
    fun getPlaybackV2(
        @Path("videoId") videoId: String,
        @Query("usePreAuth") preAuth: Boolean
    ): Flowable<JSONAPIDocument<SPlayback>>

    /**
     * Channel playback takes the same usePreAuth flag as video playback, with the channel id as
     * the path segment.
     */
    @GET("playback/channelPlaybackInfo/{channelId}")
    fun getChannelPlayback(
        @Path("channelId") channelId: String,
        @Query("usePreAuth") preAuth: Boolean
    ): Flowable<JSONAPIDocument<SChannelPlayback>>

    /**
     * This takes only the video id; no include or decorators are sent.
     */
    @GET("playback/videoDownloadInfo/{videoId}")
    fun getDownloadInfo(
        @Path("videoId") videoId: String
    ): Single<JSONAPIDocument<SDownloadInfo>>

    /**
     * The leading slash resolves /realms from the host root. getRealm sends the same request with
     * a brand filter and still gets a list.
     */
    @GET("/realms")
    fun getRealms(): Single<JSONAPIDocument<List<SRealm>>>

    @GET("/realms")
    fun getRealm(
        @Query("filter[brand]") brand: String
    ): Single<JSONAPIDocument<List<SRealm>>>

    /**
     * This path has a trailing slash, while getPackage uses /packages/{id}; both resolve from the
     * host root.
     */
    @GET("/packages/")
    fun getPackages(): Single<JSONAPIDocument<List<SPackage>>>

    @GET("/packages/{id}")
    fun getPackage(
        @Path("id") id: String
    ): Single<JSONAPIDocument<SPackage>>

    /**
     * include=kind,consent is fixed, and the caller's value filters terms by kind alias.
     */
    @GET("legal/terms?include=kind,consent")
    fun getTerms(
        @Query("filter[kind.alias]") filter: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<STerm>>>

    /**
     * A null multiplePricePlansForProduct is left out of the URL; otherwise it is sent as true or
     * false.
     */
    @GET("monetization/products")
    fun getProducts(
        @Query("filter[package.id]") packageId: String,
        @Query("filter[pricePlan.provider]") pricePlanProvider: String,
        @Query("include") includes: String,
        @Query("decorators") decorator: String,
        @Query("multiplePricePlansForProduct") multiplePricePlansForProduct: Boolean?
    ): Single<JSONAPIDocument<List<SProduct>>>

    @GET("monetization/priceplans/{id}")
    fun getPricePlans(
        @Path("id") id: String,
        @Query("include") includes: String,
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<SPricePlan>>

    /**
     * registerPurchase uses the same path with POST, so the HTTP method alone separates listing
     * from registering.
     */
    @GET("monetization/subscriptions")
    fun getSubscriptionList(
        @Query("include") includes: String
    ): Single<JSONAPIDocument<List<SSubscription>>>

    /**
     * startDate and endDate are sent as the caller formats them; getCurrentTvListingItem fixes
     * both to "now".
     */
    @GET("tvlistings/v2/channels/{channelId}")
    fun getTvListings(
        @Path("channelId") channelId: String,
        @Query("startDate") startDate: String,
        @Query("endDate") endDate: String
    ): Single<JSONAPIDocument<List<STvListing>>>

    /**
     * The URL stays the same while "now" resolves to different listings over time. The no-cache
     * header asks any cache on the path, including an OkHttp cache if one is set up, to revalidate
     * instead of returning a stored listing. includeOngoing=true is fixed in the query.
     */
    @GET("tvlistings/v2/channels/{channelId}?startDate=now&endDate=now&includeOngoing=true")
    @Headers("Cache-Control: no-cache")
    fun getCurrentTvListingItem(
        @Path("channelId") channelId: String
    ): Single<JSONAPIDocument<List<STvListing>>>

    /**
     * This uses the same fixed include as getTerms, but without a kind filter.
     */
    @GET("legal/pendingTerms?include=kind,consent")
    fun getPendingTerms(
        @Query("decorators") decorator: String
    ): Single<JSONAPIDocument<List<STerm>>>

    /**
     * getMe returns a Flowable, while patchMe returns a Single of the updated user.
     */
    @GET("users/me")
    fun getMe(): Flowable<JSONAPIDocument<SUser>>

    /**
     * The body is a JSONAPIDocument, so it is written by the JSON:API converter, unlike the raw
     * JsonObject bodies of the profile calls.
     */
    @PATCH("users/me")
    fun patchMe(
        @Body body: JSONAPIDocument<SPatchUser>
    ): Single<JSONAPIDocument<SUser>>

    @GET("users/me/partners")
    fun getUserPartnerAttributes(): Flowable<JSONAPIDocument<List<SPartnerAttributes>>>

    @Deprecated(message = "Use variant with namespace to get all preferences data")
    @GET("users/me/customAttributes/player")
    fun getUserPlayerAttributes(): Flowable<JSONAPIDocument<SUserPlayerAttributes>>
    
    /**
     * Any namespace can be given here. The deprecated no-argument variant is fixed to "player" and
     * parses into the older model.
     */
    @GET("users/me/customAttributes/{namespace}")
    fun getUserPlayerAttributes(@Path("namespace") namespace: String): Flowable<JSONAPIDocument<SUserPlayerAttributesV2>>
    
    @Deprecated(message = "Use variant with namespace to store all preferences data")
    @PUT("users/me/customAttributes/player")
    fun putUserPlayerAttributes(
        @Body body: JSONAPIDocument<SUserPlayerAttributes>
    ): Flowable<JSONAPIDocument<SUserPlayerAttributes>>

    /**
     * PUT sends the whole V2 model. patchUserPlayerAttributes sends the Update model to the same
     * path and still receives the full V2 model back.
     */
    @PUT("users/me/customAttributes/{namespace}")
    fun putUserPlayerAttributes(
        @Path("namespace") namespace: String,
        @Body body: JSONAPIDocument<SUserPlayerAttributesV2>
    ): Flowable<JSONAPIDocument<SUserPlayerAttributesV2>>
    
    @PATCH("users/me/customAttributes/{namespace}")
    fun patchUserPlayerAttributes(
        @Path("namespace") namespace: String,
        @Body body: JSONAPIDocument<SUserPlayerAttributesV2Update>
    ): Flowable<JSONAPIDocument<SUserPlayerAttributesV2>>

    /**
     * This path has a trailing slash; postProfile uses the same path to create a profile.
     */
    @GET("users/me/profiles/")
    fun getProfiles(): Single<JSONAPIDocument<List<SProfile>>>

    /**
     * The body is a raw Gson JsonObject, so the caller builds the request JSON and nothing here
     * checks its shape; patchProfile takes the same kind of body.
     */
    @POST("users/me/profiles/")
    fun postProfile(
        @Body body: JsonObject
    ): Single<JSONAPIDocument<SProfile>>

    @GET("users/me/profiles/{id}")
    fun getProfile(
        @Path("id") profileId: String
    ): Single<JSONAPIDocument<SProfile>>

    /**
     * "selected" fills the same position as an id in getProfile, so passing "selected" to
     * getProfile produces this same URL.
     */
    @GET("users/me/profiles/selected")
    fun getSelectedProfile(): Single<JSONAPIDocument<SProfile>>

    /**
     * A Completable ignores the response body; completion only means the request got a successful
     * status.
     */
    @DELETE("users/me/profiles/{id}")
    fun deleteProfile(
        @Path("id") id: String
    ): Completable

    @PATCH("users/me/profiles/{id}")
    fun patchProfile(
        @Path("id") profileId: String,
        @Body body: JsonObject
    ): Single<JSONAPIDocument<SProfile>>

    /**
     * The body is the model itself, not a JSONAPIDocument or JsonObject, so it is serialized by
     * whichever converter handles plain objects.
     */
    @POST("users/me/profiles/switchProfile")
    fun switchProfile(
        @Body body: SSwitchProfile
    ): Completable

    @GET("avatars/")
    fun getAvatars(): Single<JSONAPIDocument<List<SAvatar>>>

    @GET("restrictedToken")
    fun getRestrictedToken(): Single<JSONAPIDocument<SToken>>

    /**
     * This needs the device-info header together with realm and deviceId query values; all three
     * are required parameters.
     */
    @GET("token")
    fun getToken(
        @Header("x-device-info") deviceInfoHeader: String,
        @Query("realm") realm: String,
        @Query("deviceId") deviceId: String
    ): Single<JSONAPIDocument<SToken>>

    /**
     * The plain login returns a Flowable. The two variants below post to the same endpoint, add a
     * site-key and token header pair, and return a Single. All three send the same caller-built
     * JsonObject.
     */
    @POST("login")
    fun login(
        @Body credentials: JsonObject
    ): Flowable<JSONAPIDocument<SToken>>

    @POST("logout")
    fun logout(): Single<JSONAPIDocument<SToken>>

    /**
     * The three reset-password calls share the endpoint and body and differ only in the optional
     * header pair; all of them return Completable.
     */
    @POST("users/registration/resetPassword")
    fun resetPassword(
        @Body username: JsonObject
    ): Completable

    @POST("users/registration/resetPassword")
    fun resetPasswordWithArkose(
        @Header("X-disco-arkose-sitekey") arkoseSiteKey: String,
        @Header("X-disco-arkose-token") arkoseToken: String,
        @Body username: JsonObject
    ): Completable

    @POST("users/registration/resetPassword")
    fun resetPasswordWithReCaptcha(
        @Header("X-disco-recaptcha-sitekey") reCaptchaSiteKey: String,
        @Header("X-disco-recaptcha-token") reCaptchaToken: String,
        @Body username: JsonObject
    ): Completable

    @POST("login")
    fun loginWithArkose(
        @Header("X-disco-arkose-sitekey") arkoseSiteKey: String,
        @Header("X-disco-arkose-token") arkoseToken: String,
        @Body credentials: JsonObject
    ): Single<JSONAPIDocument<SToken>>

    @POST("login")
    fun loginWithReCaptcha(
        @Header("X-disco-recaptcha-sitekey") reCaptchaSiteKey: String,
        @Header("X-disco-recaptcha-token") reCaptchaToken: String,
        @Body credentials: JsonObject
    ): Single<JSONAPIDocument<SToken>>

    /**
     * This sends the device-info header and returns a linking code. postLinkDeviceLogin posts to
     * its own path with no body.
     */
    @POST("authentication/linkDevice/initiate")
    fun postLinkDeviceInitiate(
        @Header("x-device-info") deviceInfoHeader: String,
        @Body body: JsonObject
    ): Single<JSONAPIDocument<SLinkingCode>>

    @POST("authentication/linkDevice/login")
    fun postLinkDeviceLogin(): Flowable<JSONAPIDocument<SToken>>

    /**
     * The three registration calls follow the same pattern as login: the same endpoint and body,
     * and the variants add a header pair and return a Single instead of a Flowable.
     */
    @POST("users/registration/registerAndLogin")
    fun registerAndLogin(
        @Body body: JsonObject
    ): Flowable<JSONAPIDocument<SToken>>

    @POST("users/registration/registerAndLogin")
    fun registerAndLoginWithArkose(
        @Header("X-disco-arkose-sitekey") arkoseSiteKey: String,
        @Header("X-disco-arkose-token") arkoseToken: String,
        @Body body: JsonObject
    ): Single<JSONAPIDocument<SToken>>

    @POST("users/registration/registerAndLogin")
    fun registerAndLoginWithReCaptcha(
        @Header("X-disco-recaptcha-sitekey") reCaptchaSiteKey: String,
        @Header("X-disco-recaptcha-token") reCaptchaToken: String,
        @Body body: JsonObject
    ): Single<JSONAPIDocument<SToken>>

    /**
     * type and id each fill one path segment. postFavorite and deleteFavorite build identical
     * URLs, so the HTTP method alone decides add versus remove.
     */
    @POST("users/me/favorites/{type}/{id}")
    fun postFavorite(
        @Path("type") type: String,
        @Path("id") id: String
    ): Completable

    @DELETE("users/me/favorites/{type}/{id}")
    fun deleteFavorite(
        @Path("type") type: String,
        @Path("id") id: String
    ): Completable

    /**
     * The result is SFavorites itself, not a JSONAPIDocument, so a converter for plain models must
     * read it.
     */
    @GET("users/me/favorites/{type}")
    fun getFavorites(
        @Path("type") type: String,
        @Query("include") includes: String
    ): Single<SFavorites>

    /**
     * PUT and POST go to the same URL. The position is a millisecond Long query value, so 1 minute
     * 30 seconds is sent as position=90000.
     */
    @PUT("playback/report/video/{videoId}")
    fun putVideoPlaybackReport(
        @Path("videoId") videoId: String,
        @Query("position") positionMs: Long
    ): Single<SPlaybackReport>

    @POST("playback/report/video/{videoId}")
    fun postVideoPlaybackReport(
        @Path("videoId") videoId: String,
        @Query("position") positionMs: Long
    ): Single<SPlaybackReport>

    /**
     * The Kotlin parameter is named videoId, but it fills the {channelId} segment. Channel reports
     * carry no position.
     */
    @PUT("playback/report/channel/{channelId}")
    fun putChannelPlaybackReport(
        @Path("channelId") videoId: String
    ): Single<SPlaybackReport>

    @POST("playback/report/channel/{channelId}")
    fun postChannelPlaybackReport(
        @Path("channelId") videoId: String
    ): Single<SPlaybackReport>

    /**
     * The v3 playback calls POST a request model instead of putting the id in the path.
     */
    @POST("playback/v3/channelPlaybackInfo")
    fun postChannelPlaybackInfoV3(
        @Body playbackInfo: SChannelPlaybackInfo
    ): Flowable<JSONAPIDocument<SChannelPlaybackV3>>

    @POST("playback/v3/videoPlaybackInfo")
    fun postPlaybackInfoV3(
        @Body playbackInfo: SVideoPlaybackInfo
    ): Flowable<JSONAPIDocument<SVideoPlaybackV3>>

    /**
     * The parameter named deviceInfoHeader supplies the subject-token header named in the
     * annotation; apart from that header, the request matches postPlaybackInfoV3.
     */
    @POST("playback/v3/videoPlaybackInfo")
    fun postSSOPlaybackInfoV3(
        @Header("adobe-subject-token") deviceInfoHeader: String,
        @Body playbackInfo: SVideoPlaybackInfo
    ): Flowable<JSONAPIDocument<SVideoPlaybackV3>>

    /**
     * changePassword and changeUsername both post a caller-built JsonObject and signal only
     * completion.
     */
    @POST("users/registration/changePassword")
    fun changePassword(
        @Body password: JsonObject
    ): Completable

    @POST("users/registration/changeUsername")
    fun changeUsername(
        @Body username: JsonObject
    ): Completable

    /**
     * This clears favorites for every type in one call; deleteFavorite removes a single item.
     */
    @DELETE("users/me/favorites/")
    fun deleteAllFavorites(): Completable

    @DELETE
    fun removeFromContinueWatching(
        @Url deleteUrl: String
    ): Completable

    @GET("settings/languageTags")
    fun getSupportedLanguages(): Single<JSONAPIDocument<List<SLanguageTag>>>

    @GET("cms/configs/{config}")
    fun getAuthConsentConfig(
        @Path("config") config: String
    ): Single<JSONAPIDocument<SAuthConsentConfig>>

    /**
     * This uses the same endpoint as getConfig; the Blueprint model decides how the response is
     * parsed.
     */
    @GET("cms/configs/{config}")
    fun getBlueprintConfig(
        @Path("config") config: String
    ): Single<JSONAPIDocument<SBlueprintConfig>>

    /**
     * The GET returns a list, while updateConsents on the same path returns a single consent
     * document.
     */
    @GET("legal/consents")
    fun getConsents(): Single<JSONAPIDocument<List<SConsent>>>

    @POST("legal/consents")
    fun updateConsents(
        @Body consents: JsonObject
    ): Single<JSONAPIDocument<SConsent>>

    @GET("entitlements/userEntitlementsSummary/me")
    fun getUserEntitlementsSummary(): Single<JSONAPIDocument<SUserEntitlementsSummary>>

    /**
     * The device id fills the path and the body is a caller-built JsonObject. The result is an
     * unwrapped SSyncedDownloads.
     */
    @POST("users/me/devices/{deviceId}/syncDownloads")
    fun syncDownloads(@Path("deviceId") deviceId: String, @Body jsonBody: JsonObject): Single<SSyncedDownloads>

    /**
     * Both query values are required and sent as given; as a suspend call, this throws on failure.
     */
    @GET("subscription-journey/start")
    suspend fun getSubscriptionJourney(
        @Query("filter[planProvider]") planProvider: String,
        @Query("subscriptionId") subscriptionId: String
    ): JSONAPIDocument<SMarketingRoute>

    /**
     * The purchase is sent as a JSON:API document, and the response is parsed as one subscription,
     * unlike the list from getSubscriptionList.
     */
    @POST("monetization/subscriptions")
    fun registerPurchase(@Body body: JSONAPIDocument<SRegisterPurchase>): Single<JSONAPIDocument<SSubscription>>
}
