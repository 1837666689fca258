/*
 * Maps an integer error code to a user-facing message plus an analytics code and label. The text
 * comes from a Messages object that the messages listener stores on the shared singleton.
 * buildErrorMessage only reads that stored object, so it returns useful text only after a fetch
 * through FetchMessagesTask has succeeded; before that it returns a Message with nothing set. The
 * analytics code always comes from string resources of the passed Context. The label is set in
 * only some cases: the app name, "sci" for networks, or "sci-live" for live streams.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.veltavo.discoverygo.data.loaders.base.BaseLoader;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.models.api.Message;
import com.veltavo.discoverygo.models.api.Messages;
import com.veltavo.discoverygo.models.api.messages.MessageEntries;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public class ErrorMessageProvider extends BaseLoader {
    /**
     * Created lazily by getInstance; every caller that goes through getInstance shares this one
     * provider and therefore its loaded messages.
     */
    private static ErrorMessageProvider sInstance;
    /**
     * Package-private so MessagesResponseListener can assign it; stays null until a non-null
     * Messages response arrives, and a later response replaces it.
     */
    Messages mMessages;
    private String TAG = TagUtils.getTag(this.getClass());

    /**
     * Public, so code can also build a separate provider with its own mMessages, apart from the
     * getInstance singleton.
     */
    public ErrorMessageProvider() {
        super();
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static ErrorMessageProvider getInstance() {
        if (sInstance == null) {
            synchronized (ErrorMessageProvider.class) {
                if (sInstance == null) {
                    sInstance = new ErrorMessageProvider();
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds the error message and its analytics data for the given message type.
     */
    public final Message buildErrorMessage (final Context context, final int errorCode) {
        // A fresh Message per call, so one caller's result is not shared with another; fields the
        // chosen case does not set keep whatever the Message constructor gave them.
        final Message errorMessage = new Message();

        // Any failure, e.g. messages not loaded yet, leaves the message empty
        try {
            // If mMessages is still null this throws before the switch, and the caught exception
            // returns the untouched Message. Each case sets the text first, so a null context
            // fails at getString after the text is set, and the result carries text with no
            // analytics code.
            final MessageEntries messageEntries = this.mMessages.getEntries().getMessageEntries();

            // Case labels must be compile-time int constants of ErrorCode, and two constants
            // sharing a value would not compile.
            switch (errorCode) {
                case ErrorCode.MINIMUM_VERSION_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getMinimumVersionError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_minimum_version_error));
                    errorMessage.setErrorAnalyticLabel(context.getString(R.string.app_name));
                    break;
                case ErrorCode.NETWORKS_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getNetworksError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_networks_error));
                    // The label here is the literal lowercased to "sci", not the app name used by
                    // most cases above.
                    errorMessage.setErrorAnalyticLabel("SCI".toLowerCase());
                    break;
                case ErrorCode.WELCOME_PAGES_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getWelcomePagesError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_welcome_pages_error));
                    errorMessage.setErrorAnalyticLabel(context.getString(R.string.app_name));
                    break;
                case ErrorCode.HOME_SCREEN_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getHomeScreenError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_home_screen_error));
                    errorMessage.setErrorAnalyticLabel(context.getString(R.string.app_name));
                    break;
                // Uses the same featured screen text and analytics code as FEATURED_SCREEN_ERROR
                // below; the only difference is that this case also sets the app name label.
                case ErrorCode.HOME_FEATURED_SCREEN:
                    errorMessage.setErrorMessage(messageEntries.getFeaturedScreenError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_featured_screen_error));
                    errorMessage.setErrorAnalyticLabel(context.getString(R.string.app_name));
                    break;
                case ErrorCode.FEATURED_COLLECTION_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getFeatureCollectionError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_feature_collection_error));
                    errorMessage.setErrorAnalyticLabel(context.getString(R.string.app_name));
                    break;
                case ErrorCode.RECENT_COLLECTION_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getRecentCollectionError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_recent_collection_error));
                    errorMessage.setErrorAnalyticLabel(context.getString(R.string.app_name));
                    break;
                case ErrorCode.POPULAR_COLLECTION_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getRecentCollectionError());
                    break;
                // From here on most cases set only text and analytics code and leave the label
                // unset; WATCH_LIST and LIVESTREAM_ERROR are the exceptions.
                case ErrorCode.SHOWS_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getShowsError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_shows_error));
                    break;
                case ErrorCode.MORE_SHOWS_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getMoreShowsError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_more_shows_error));
                    break;
                case ErrorCode.SEARCH_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getSearchError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_search_error));
                    break;
                case ErrorCode.SETTINGS_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getSettingsError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_settings_error));
                    break;
                case ErrorCode.SIGN_IN_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getSignInError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_sign_in_error));
                    break;
                case ErrorCode.FEATURED_SCREEN_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getFeaturedScreenError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_featured_screen_error));
                    break;
                case ErrorCode.VIDEO_PLAYER_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getVideoPlayerError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_video_player_error));
                    break;
                case ErrorCode.WATCH_LIST:
                    errorMessage.setErrorMessage(messageEntries.getWatchlistError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_watchlist_error));
                    errorMessage.setErrorAnalyticLabel(context.getString(R.string.app_name));
                    break;
                case ErrorCode.GENRES_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getGenresError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_genres_error_error));
                    break;
                case ErrorCode.CURATEDLIST_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getCuratedListError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_curated_list_error));
                    break;
                case ErrorCode.LIVESTREAM_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getLiveStreamError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_live_stream_error));
                    // Produces the label "sci-live", the networks label with a suffix.
                    errorMessage.setErrorAnalyticLabel("SCI".toLowerCase() + "-live");
                    break;
                case ErrorCode.UP_NEXT_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getUpNextError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_up_next_error));
                    break;
                case ErrorCode.UNNAUTHORIZED_CONTENT_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getUnauthorizedContentError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_unauthorized_content_error));
                    break;
                case ErrorCode.NETWORK_CONNECTION_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getNetworkConnectionError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_network_connection_error));
                    break;
                case ErrorCode.STREAMING_OVER_CELLUAR_DISABLED_ERROR:
                    errorMessage.setErrorMessage(messageEntries.streamingOverCellDisabledError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_streaming_over_cell_disabled_error));
                    break;
                case ErrorCode.STREAMING_OVER_CELLUAR_ENABLED:
                    errorMessage.setErrorMessage(messageEntries.streamingOverCellEnabled());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_streaming_over_cell_enabled_error));
                    break;
                case ErrorCode.AFFILIATE_LOGIN_ERROR:
                    errorMessage.setErrorMessage(messageEntries.affiliateLoginError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_affiliate_login_error));
                    break;
                // Shares the text and analytics code of UNNAUTHORIZED_CONTENT_ERROR, so analytics
                // cannot tell these two codes apart.
                case ErrorCode.STREAM_FORBIDDEN_ERROR:
                    errorMessage.setErrorMessage(messageEntries.getUnauthorizedContentError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_unauthorized_content_error));
                    break;
                // Any code without its own case lands here, including values that match no
                // ErrorCode constant, and gets the unknown application error text and analytics
                // code.
                default:
                    errorMessage.setErrorMessage(messageEntries.getUnknownApplicationError());
                    errorMessage.setErrorAnalyticCode(context.getString(R.string.analytics_e_unknown_application_error));
                    break;
            }
        } catch (Exception ex) {
        }
        // Never null: after any failure inside the try, the partly or wholly unset Message built
        // above is still returned.
        return errorMessage;
    }
}
