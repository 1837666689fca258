/*
 * Turns an incoming deeplink Uri into navigation. It reads the Uri from the intent extras, tracks
 * its campaign parameters, flattens the path after a configured prefix into key/value pairs and
 * opens the matching screen. Shows, genres and curated lists are resolved by filling an id into a
 * template link from FrontDoorLoader, then handing off to another page before this activity
 * finishes. Episodes and live streams are fetched asynchronously through one shared ContentLoader2
 * behind a loader view, and the callback opens the player, shows an error or returns home.
 * Anything unrecognised falls back to the home page, and onRetry repeats the whole parse and
 * dispatch.
 */
package com.veltavo.discoverygo.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.loaders.ContentLoader2;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.models.api.LiveStream;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.views.videoplayer.IVideoPlayerViewModel;
import com.veltavo.discoverygo.models.views.videoplayer.LiveVideoPlayerViewModel;
import com.veltavo.discoverygo.models.views.videoplayer.VodVideoPlayerViewModel;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

import java.util.HashMap;
import java.util.Map;

public class DeeplinkActivity extends BaseDiscoveryActivity {

    /**
     * Intent extra key; the value is read with getParcelable, so callers must put a Uri under it.
     */
    public static final String BUNDLE_DEEPLINK_URI = "deeplink_uri";

    static final String TAG = TagUtils.getTag(DeeplinkActivity.class);

    /**
     * The key in the Deeplink Uri specifying the show slug
     */
    private final String DEEPLINK_SHOWS_KEY = "shows";

    /**
     * The key in the Deeplink Uri specifying the episode slug
     */
    private final String DEEPLINK_EPISODES_KEY = "episodes";

    /**
     * The key in the Deeplink Uri specifying the season, used together with the shows key
     */
    private final String DEEPLINK_SEASONS_KEY = "seasons";

    /**
     * The key in the Deeplink Uri specifying the browse id
     */
    private final String DEEPLINK_BROWSE_KEY = "browse";

    /**
     * The key in the Deeplink Uri specifying the genre slug
     */
    private final String DEEPLINK_GENRES_KEY = "genres";

    /**
     * The key in the Deeplink Uri specifying the curated list id
     */
    private final String DEEPLINK_CURATEDLISTS_KEY = "curatedlists";

    /**
     * The key in the Deeplink Uri specifying the live stream id
     */
    private final String DEEPLINK_LIVE_KEY = "live";

    /**
     * The key in the Deeplink Uri specifying login
     */
    private final String DEEPLINK_LOGIN_KEY = "login";

    /**
     * The deeplink, as a Uri
     */
    private Uri mDeeplinkUri;

    /**
     * Loads the video or live stream the deeplink points to
     */
    private ContentLoader2 mVideoTask = new ContentLoader2();

    /**
     * The cast menu item and the cast icon are both turned off for this screen.
     */
    @Override
    protected boolean isChromecastMenuItemEnabled() {
        return false;
    }

    @Override
	protected boolean isChromecastIconAvailable() {
        return false;
    }

	@Override
    protected boolean validateBundles() {
		boolean isValid = true;
        // Only a missing Uri fails here; any present Uri passes, and processDeeplinkUri falls back
        // to the home page when it matches nothing.
        if (mDeeplinkUri == null) {
			isValid = false;
			showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, "Deep Link bundle is null or empty");
		}
		return isValid;
	}

    @SuppressWarnings("all")
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deeplink);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDeeplinkUri = bundle.getParcelable(BUNDLE_DEEPLINK_URI);
        }
        // Marks the activity as deeplinked before onPostCreate dispatches anywhere.
        setIsDeeplinked(true);
    }

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// An invalid bundle closes the activity right after the error view is shown.
		if (!validateBundles()) {
			finish();
		} else {
            processDeeplinkUri();
		}
	}

    @Override
    protected void onDestroy() {
        // Cancels whichever episode or live stream load is still pending on the shared loader.
        mVideoTask.cancel();
        super.onDestroy();
    }

    /**
     * Builds the key/value map, then tests the keys in a fixed order so that the first match wins.
     * For example, a path holding both shows and episodes opens the show page.
     */
    private void processDeeplinkUri () {
        String.format("processDeeplinkUri - %s", mDeeplinkUri.toString());

        // Track any campaign params in the deeplink.
        AnalyticsManager.trackCampaignParams(this, mDeeplinkUri);

        Map<String, String> uriParameters = new HashMap<>();
        // Parse the path after the deeplink prefix into key/value pairs.
        // A malformed deeplink leaves the map empty.
        try {
            String url = mDeeplinkUri.toString();
            final String APPBOY_CODE = getString(R.string.deeplink_appboy_code_generated);
            final String APPBOY_BASE = getString(R.string.deeplink_appboy_pathPrefix_generated);
            // A Uri starting with the configured base prefix is rewritten into a full url.
            // Everything after its last "//" is kept, starting with a single slash, and appended
            // after the code scheme, a host and the base, so the prefix search below can find it.
            // If there is no "//", the whole url is kept.
            if (url.startsWith(APPBOY_BASE)) {
                String cleansed = url.substring(url.lastIndexOf("//") + 1, url.length());
                url = String.format("%s://%s/%s%s", APPBOY_CODE, "api.media.example/", APPBOY_BASE, cleansed);
            }
            final String FD_DOMAIN = AppPreferences.getFrontdoorDomain(this);
            final String FD_PATH = APPBOY_BASE + "/";
            int ixDomain = url.indexOf(FD_DOMAIN);
            int ixPath = url.indexOf(FD_PATH);
            // The path prefix must occur after the first match of the front-door domain. If the
            // domain is absent, its index is -1 and any match of the prefix passes; if the prefix
            // is absent, nothing is parsed.
            if (ixPath > ixDomain) {
                String pathSegment = url.substring(ixPath + FD_PATH.length(), url.length());
                String[] pathSegments = pathSegment.split("/");
                if (pathSegments.length > 0) {
                    // Segments are read as alternating key and value: "shows/abc/seasons/2" gives
                    // shows=abc and seasons=2. A last key with no value maps to null. An empty key
                    // segment is skipped, which shifts the pairing: "shows//x" gives shows="" and
                    // x=null.
                    for (int i = 0; i < pathSegments.length; i++) {
                        String key = pathSegments[i].trim();
                        if (!key.isEmpty()) {
                            String value = null;
                            if (i + 1 < pathSegments.length) {
                                value = pathSegments[++i].trim();
                            }
                            uriParameters.put(key, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Pairs added before the failure are dropped as well, so the dispatch reaches its
            // home-page fallback.
            uriParameters.clear();
        }

        // Check for the following parameters in the Uri, start from the most granular to the least
        if (uriParameters.containsKey(DEEPLINK_SHOWS_KEY) && uriParameters.containsKey(DEEPLINK_SEASONS_KEY)) {
            gotoShowsPage(uriParameters.get(DEEPLINK_SHOWS_KEY), uriParameters.get(DEEPLINK_SEASONS_KEY));
        } else if (uriParameters.containsKey(DEEPLINK_SHOWS_KEY)) {
            gotoShowsPage(uriParameters.get(DEEPLINK_SHOWS_KEY), null);
        } else if (uriParameters.containsKey(DEEPLINK_EPISODES_KEY)) {
            gotoDeeplinkVideoPage(uriParameters.get(DEEPLINK_EPISODES_KEY));
        } else if (uriParameters.containsKey(DEEPLINK_GENRES_KEY)) {
            gotoGenresPage2(uriParameters.get(DEEPLINK_GENRES_KEY));
        } else if (uriParameters.containsKey(DEEPLINK_BROWSE_KEY)) {
            // Browse ids go through the same genre template as genre slugs.
            gotoGenresPage2(uriParameters.get(DEEPLINK_BROWSE_KEY));
        } else if (uriParameters.containsKey(DEEPLINK_CURATEDLISTS_KEY)) {
            gotoDeeplinkCuratedlistsPage(uriParameters.get(DEEPLINK_CURATEDLISTS_KEY));
        } else if (uriParameters.containsKey(DEEPLINK_LIVE_KEY)) {
            gotoDeeplinkLiveStreamPage(uriParameters.get(DEEPLINK_LIVE_KEY));
        } else if (uriParameters.containsKey(DEEPLINK_LOGIN_KEY)) {
            // When signed out, home opens first with sign-in above it, and then this activity
            // closes. When signed in, only home opens and this activity is not finished here.
            if (AffiliateManager.getInstance().getSignedInAffiliate(this) == null) {
                gotoHomePage();
                gotoSignInPage();
                finish();
            } else {
                gotoHomePage();
            }
        } else {
            gotoHomePageAndFinish();
        }
    }

    /**
     * Fills the episode id into the {videoId} placeholder of the VIDEO_WITH_ID template. An empty
     * key or a missing template skips the load and shows the error view.
     */
    private void gotoDeeplinkVideoPage(String episodeKey) {
        String.format("gotoDeeplinkVideoPage(%s)", episodeKey);
        String targetPage = null;
        if (!TextUtils.isEmpty(episodeKey)) {
            String link = FrontDoorLoader.getInstance().getLink(RelEnum.VIDEO_WITH_ID);
            if (link != null) {
                targetPage = link.replace("{videoId}", episodeKey);
            }
        }

        if (targetPage != null) {
            showLoaderView();
            // The loader view stays up until a callback fires. Success opens the player with
            // MOREEPISODES as the up-next type, a SignInRequiredException invalidates the session,
            // any other error shows the error view, and cancellation returns home and finishes.
            mVideoTask.loadVideo(this, targetPage, new TaskCallback() {
                @Override
                public void onSuccess(Object result) {
                    Video video = (Video) result;
                    gotoVideoPlayerPage(new VodVideoPlayerViewModel(video, true,
                            VodVideoPlayerViewModel.UpNextType.MOREEPISODES, null, true, false));
                }

                @Override
                public void onError(Exception e) {
                    if (e instanceof SignInRequiredException) {
                        onSessionInvalidated();
                    } else {
                        showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, "Invalid Video");
                    }
                }

                @Override
                public void onCancelled() {
                    gotoHomePageAndFinish();
                }
            });
        } else {
            showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, "Invalid Video");
        }
    }

    private void gotoDeeplinkCuratedlistsPage(String curatedlistKey) {
        String.format("gotoDeeplinkCuratedlistsPage(%s)", curatedlistKey);
        String targetPage = null;
        if (!TextUtils.isEmpty(curatedlistKey)) {
            // Curated lists need no fetch here: the filled link goes straight to the curated list
            // page and this activity finishes, while an empty key or missing template shows the
            // error view.
            String link = FrontDoorLoader.getInstance().getLink(RelEnum.CURATEDLIST_WITH_ID);
            if (link != null) {
                targetPage = link.replace("{curatedlistId}", curatedlistKey);
            }
        }

        if (targetPage != null) {
            gotoCuratedlistPage(targetPage);
            finish();
        } else {
            showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, "Invalid Curated List");
        }
    }

    /**
     * Same flow as episodes, using the LIVESTREAM_WITH_ID template and its {liveStreamId}
     * placeholder; success opens a LiveVideoPlayerViewModel built from the loaded stream.
     */
    private void gotoDeeplinkLiveStreamPage(String liveKey) {
        String.format("gotoDeeplinkLiveStreamPage(%s)", liveKey);
        String targetPage = null;
        if (!TextUtils.isEmpty(liveKey)) {
            String link = FrontDoorLoader.getInstance().getLink(RelEnum.LIVESTREAM_WITH_ID);
            if (link != null) {
                targetPage = link.replace("{liveStreamId}", liveKey);
            }
        }

        if (targetPage != null) {
            showLoaderView();
            mVideoTask.loadLiveStream(this, targetPage, new TaskCallback() {
                @Override
                public void onSuccess(Object result) {
                    LiveStream stream = (LiveStream) result;
                    gotoVideoPlayerPage(new LiveVideoPlayerViewModel(stream, true, true));
                }

                @Override
                public void onError(Exception e) {
                    if (e instanceof SignInRequiredException) {
                        onSessionInvalidated();
                    } else {
                        showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, "Invalid LiveStream");
                    }
                }

                @Override
                public void onCancelled() {
                    gotoHomePageAndFinish();
                }
            });
        } else {
            showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, "Invalid LiveStream");
        }
    }

    @Override
    protected void gotoVideoPlayerPageAfterSignIn(IVideoPlayerViewModel vm) {
        gotoVideoPlayerPage(vm);
    }

    final void gotoHomePageAndFinish() {
        // If we weren't able to parse the Deeplink, take the user to the Home page
        gotoHomePage();
        finish();
    }

    /**
     * A slug without "?sort=" takes the show branch only when a SHOW_WITH_ID template exists; the
     * filled link just decides the branch, and gotoShowPage receives the raw slug and season key.
     * A slug with "?sort=" picks the all-shows sort: "x?sort=airDate" gives 1, while "x?sort=name"
     * or any other value gives 0. An empty slug, or a missing template, opens home with 1. The
     * activity finishes in every case.
     */
    private void gotoShowsPage(String showsKey, String seasonKey) {
        String.format("gotoDeeplinkShowsPage(%s, %s)", showsKey, seasonKey);
        String targetPage = null;
        String sortOption = null;
        if (!TextUtils.isEmpty(showsKey) && (TextUtils.indexOf(showsKey, "?sort=") < 0)) {
            targetPage = FrontDoorLoader.getInstance().getLink(RelEnum.SHOW_WITH_ID);
            if (targetPage != null) {
                targetPage = targetPage.replace("{showId}", showsKey);
            }
        } else if (!TextUtils.isEmpty(showsKey) && (TextUtils.indexOf(showsKey, "?sort=") >= 0)) {
            int ix = TextUtils.indexOf(showsKey, "?sort=");
            sortOption = TextUtils.substring(showsKey, ix + "?sort=".length(), showsKey.length());
        }

        if (targetPage != null) {
            gotoShowPage(null, showsKey, seasonKey, null);
        } else if (sortOption != null) {
            switch (sortOption) {
                case "name":
                    gotoHomeAllShowsPage(0);
                    break;
                case "airDate":
                    gotoHomeAllShowsPage(1);
                    break;
                default:
                    gotoHomeAllShowsPage(0);
                    break;
            }
        } else {
            gotoHomePage(1);
        }
        finish();
    }

    /**
     * A genre or browse id filled into GENRE_WITH_ID opens that genre's shows. Without one, phones
     * open the genres page and any other device form opens home with 2; the activity finishes
     * either way.
     */
    private void gotoGenresPage2(String genreKey) {
        String.format("gotoDeeplinkGenresPage(%s)", genreKey);
        String targetPage = null;
        if (!TextUtils.isEmpty(genreKey)) {
            targetPage = FrontDoorLoader.getInstance().getLink(RelEnum.GENRE_WITH_ID);
            if (targetPage != null) {
                targetPage = targetPage.replace("{genreId}", genreKey);
            }
        }

        if (targetPage != null) {
            gotoGenreShowsPage(targetPage);
        } else {
            if (getDeviceForm() == DeviceType.Phone) {
                gotoGenresPage();
            } else {
                gotoHomePage(2);
            }
        }
        finish();
    }

    @Override
    public void onRetry() {
        // Re-runs the whole parse and dispatch from the stored Uri, including campaign tracking.
        super.onRetry();
        processDeeplinkUri();
    }

}
