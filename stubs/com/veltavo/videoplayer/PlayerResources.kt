// Stand-in for the video player SDK's resource holders (the engine is not rebuilt): the ids,
// strings, integers and messages of its player layout, by the names the overlays read them under.
// The app's resources (com.veltavo.scigo.R) override the SDK's, so each names the app's.
package com.veltavo.videoplayer

import com.veltavo.scigo.R

object PlayerViewIds {
    val skip_intro_recap_button = R.id.skip_intro_recap_button
    val TEXT_AD_LEARN_MORE = R.id.player_server_side_ad_learn_more
    val DIVIDER_AD_LEARN_MORE = R.id.player_server_side_ad_learn_more_separator
    val TEXT_AD_COUNTDOWN = R.id.player_server_side_ad_countdown
    val DEBUG_OVERLAY = R.id.debug_overlay
    val DEBUG_OVERLAY_ERROR = R.id.debug_overlay_error
    val DEBUG_OVERLAY_CAPTIONS_LIST = R.id.debug_overlay_captions_list
    val DEBUG_OVERLAY_SELECTED_CAPTION = R.id.debug_overlay_selected_caption
    val DEBUG_OVERLAY_SELECTED_AUDIO = R.id.debug_overlay_selected_audio
    val DEBUG_OVERLAY_AUDIO_TRACKS = R.id.debug_overlay_audio_tracks
    val DEBUG_OVERLAY_PLAYING_VIDEO_URL = R.id.debug_overlay_playing_video_url
    val DEBUG_OVERLAY_PLAYING_AUDIO_URL = R.id.debug_overlay_playing_audio_url
    val DEBUG_OVERLAY_LOADING_VIDEO_URL = R.id.debug_overlay_loading_video_url
    val DEBUG_OVERLAY_LOADING_AUDIO_URL = R.id.debug_overlay_loading_audio_url
}

object PlayerStrings {
    val skip_intro = R.string.skip_intro
    val skip_recap = R.string.skip_recap
}

object PlayerIntegers {
    val skip_intro_recap_timeout = R.integer.skip_intro_recap_timeout
}

object PlayerMessages {
    val accessDenied = R.string.player_message_access_denied
    val contentError = R.string.player_message_content_error
    val contentUnavailable = R.string.player_message_content_unavailable
    val errorWithCode = R.string.player_message_error_with_code
    val genericError = R.string.player_message_generic_error
    val mobileDataNotAllowed = R.string.player_message_mobile_data_not_allowed
    val noConnection = R.string.player_message_no_connection
    val notEntitled = R.string.player_message_not_entitled
    val playbackError = R.string.player_message_playback_error
    val playbackHttpError = R.string.player_message_playback_http_error
    val playbackRendererError = R.string.player_message_playback_renderer_error
    val playbackSourceError = R.string.player_message_playback_source_error
    val sessionExpired = R.string.player_message_session_expired
}
