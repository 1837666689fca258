/*
 * Fetches a support page for the href argument with a background task and shows the returned
 * content in the WebView, either as inline markup or as a URL to load. onResume calls onComplete
 * until the page has finished. onComplete cancels any earlier task, shows the loader and starts a
 * SupportPageTask. The task's success callback stores the content and format and calls
 * onFragmentDataLoaded, which chooses between loadData and loadPage. Only the WebView's finish
 * event marks the fragment loaded, and an href equal to the contact link makes the base class open
 * loaded URLs in an outside activity.
 */
package com.veltavo.discoverygo.fragments.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.loaders.PageLoader;
import com.veltavo.discoverygo.loaders.SupportPageTask;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.models.api.SupportPage;
import com.veltavo.discoverygo.models.api.enums.FormatEnum;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.util.TagUtils;

public class SupportPageFragment extends WebViewFragmentBase implements SimpleCallback {

    private static final String TAG = TagUtils.truncateTag(SupportPageFragment.class.getSimpleName());

    private String mHref;
    private String mHrefAnchor;
    private String mContent;
    /**
     * Format of mContent from the last successful fetch; it is null until a fetch succeeds, and
     * onFragmentDataLoaded switches on it.
     */
    private FormatEnum mFormat;

    /**
     * Loader whose worker runs the fetch; cancelTask cancels it and drops the reference.
     */
    private PageLoader mSupportPageTask;

    public SupportPageFragment() {

    }

    public static SupportPageFragment newInstance(String href, String hrefAnchor) {
        SupportPageFragment fragment = new SupportPageFragment();
        Bundle args = new Bundle();
        args.putString("href", href);
        args.putString("href_anchor", hrefAnchor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args == null){
            String errText = "No arguments provided to "+TAG;
            showAndTrackErrorView(ErrorCode.UNKNOWN_APPLICATION_ERROR, errText);
        } else {
            mHref = args.getString("href");
            // the contact page is opened outside of the app
            if (mHref != null && mHref.equals(FrontDoorLoader.getInstance().getLink(RelEnum.CONTACT)))
            {
                // Makes loadPage hand the URL to an ACTION_VIEW intent and finish the activity
                // instead of loading it here.
                mOpenOutsideOfApp = true;
            }
            // Anchor that getHref returns, appended by loadPage to the first URL it opens.
            mHrefAnchor = args.getString("href_anchor");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(!isFragmentDataLoaded()){
            // Cancels both the WebView load and the pending fetch, so an unfinished fetch starts
            // over on resume.
            cancelTask();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(!isFragmentDataLoaded()) {
            onComplete();
        }
    }

    @Override
    protected void onFragmentDataLoaded() {
        String.format("mFormat: %s", mFormat);
        String.format("mContent Length: %d", mContent == null ? 0 : mContent.length());
        // MARKUP content is HTML rendered inline with loadData; any other format is passed to
        // loadPage as a URL.
        switch (mFormat) {
            case MARKUP:
                loadData(mContent);
                break;
            default:
                loadPage(mContent);
            break;
        }
    }

    @Override
    public final void onWebViewPageFinished(WebView view, String url) {
        super.onWebViewPageFinished(view, url);

        if (isPageLoadFailed()) {
            return;
        }

        // remove spinning circle
        showContentView();
        // The loaded flag is set here, when the WebView finishes, rather than when the fetch
        // succeeds, so a pause between the two triggers a new fetch.
        setIsFragmentDataLoaded(true);
    }

    @Override
    public final void onWebViewReceivedError(
            WebView view,
            int errorCode,
            String description,
            String failingUrl)
    {
        super.onWebViewReceivedError(view, errorCode, description, failingUrl);
        setIsFragmentDataLoaded(false);
        showAndTrackErrorView(ErrorCode.SETTINGS_ERROR, description);
    }

    // Interface Methods

    @Override
    public final String getHref() {
        // A non-null anchor makes loadPage append it once; for example content "page" with anchor
        // "#faq" loads "page#faq".
        return mHrefAnchor;
    }

    private void cancelTask() {
        stopLoading();

        if (mSupportPageTask != null) {
            mSupportPageTask.cancel();
            mSupportPageTask = null;
        }
    }

    @Override
    public final void onComplete() {
        cancelTask();
        showLoaderView();
        setIsFragmentDataLoaded(false);

        // cancelTask has just set the field to null, so this is always true and every call builds
        // a new loader.
        if (mSupportPageTask == null) {
            mSupportPageTask = new PageLoader();
        }

        PageLoader task = mSupportPageTask;
        FragmentActivity activity = getActivity();
        String href = mHref;
        // onSuccess fills the fields that onFragmentDataLoaded reads; a SignInRequiredException
        // leads to session invalidation instead of the error view.
        TaskCallback<SupportPage> callback = new TaskCallback<SupportPage>() {
            @Override
            public final void onSuccess(SupportPage page) {
                mContent = page.getContent();
                mFormat = page.getFormat();
                onFragmentDataLoaded();
            }
            @Override
            public final void onError(Exception error) {
                if (error instanceof SignInRequiredException) {
                    onSessionInvalidated();
                } else {
                    showAndTrackErrorView(ErrorCode.SETTINGS_ERROR, error.getMessage());
                }
            }
            @Override
            public final void onCancelled() {
                // nothing to do when the request is cancelled
            }
        };
        String.format("getSupportPageByHref(%s)", href);
        // A missing href goes straight to onError, which shows the error view without starting a
        // task.
        if (href == null) {
            callback.onError(new Exception("Support Page Href is null"));
        } else {
            // The task runs on the loader's worker; the loader stays in mSupportPageTask so that
            // cancelTask can cancel it.
            task.mAsyncWorker.execute(new SupportPageTask(task, task.mAsyncWorker,
                    callback, activity, href));
        }
    }
}
