/*
 * Reads a page URL, an optional anchor and a page type from the extras, then puts one web-view
 * fragment into the container. NIELSEN gets the zoomable fragment, SUPPORT_PAGE gets the support
 * page with its anchor, and every other type gets the plain href page. As a StringListener it
 * receives a title string from the page and shows it in the toolbar. With no href it finishes at
 * once.
 */
package com.veltavo.discoverygo.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.veltavo.discoverygo.callbacks.StringListener;
import com.veltavo.discoverygo.fragments.webview.HrefWebViewFragment;
import com.veltavo.discoverygo.fragments.webview.SupportPageFragment;
import com.veltavo.discoverygo.fragments.webview.ZoomWebViewFragment;
import com.veltavo.scigo.R;

/**
 * An in-app web page (extras href, href_anchor, page_type): a plain page, the zoomable audience
 * measurement page, or a support page scrolled to its anchor. The page's title becomes the screen's.
 */
public class WebViewActivity extends BaseDiscoveryActivity implements StringListener {
    public enum PageType {GENERIC, NIELSEN, SUPPORT_PAGE}

    private String mHref;
    private String mHrefAnchor;
    private PageType mPageType;

    @Override
    protected boolean validateBundles() {
        Bundle extras = getIntent().getExtras();
        if (extras == null || extras.getString("href") == null) {
            return false;
        }
        mHref = extras.getString("href");
        mHrefAnchor = extras.getString("href_anchor");
        // A missing page_type falls back to GENERIC; the second getSerializable call is only there
        // to cast the same value.
        mPageType = extras.getSerializable("page_type") == null ? PageType.GENERIC : (PageType) extras.getSerializable("page_type");
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Validation runs after setContentView, and the early return after finish() keeps the
        // fragment code from running with a null mHref.
        if (!validateBundles()) {
            finish();
            return;
        }
        setSupportActionBar(getToolbar());
        // On a restore the fragment manager brings back the earlier page fragment, so a new one is
        // added only on the first create.
        if (savedInstanceState == null) {
            Fragment page;
            switch (mPageType) {
                case NIELSEN:
                    page = ZoomWebViewFragment.newInstance(mHref);
                    break;
                case SUPPORT_PAGE:
                    page = SupportPageFragment.newInstance(mHref, mHrefAnchor);
                    break;
                default:
                    page = HrefWebViewFragment.newInstance(mHref);
                    break;
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container_webview, page).commit();
        }
    }

    @Override
    public void onStringSelected(String title) {
        // The action bar exists only after setSupportActionBar has run; a title that arrives with
        // no action bar is dropped.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
