/*
 * Shows a list of further shows related to one show passed in through the intent. onCreate reads
 * that show from the extras, and onPostCreate then checks it. A missing show brings up a tracked
 * error instead of content. Otherwise the action bar is configured and a MoreShowsFragment is
 * built from the show's more-shows link. Selecting a show in the fragment opens that show's page,
 * and onRetry forwards to the fragment when one exists or reports the error again.
 */
package com.veltavo.discoverygo.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.callbacks.ShowListener;
import com.veltavo.discoverygo.fragments.MoreShowsFragment;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

/** Activity that displays the content contained within a {@link MoreShowsFragment MoreShowsFragment}. */
public class MoreShowsActivity extends BaseDiscoveryActivity implements ShowListener {

    // ====================================================
    // Constant Declarations
    // ====================================================
    /** String constant for the bundle containing the Show being more_show for. */
    public static final String BUNDLE_SHOW = "show";

    // ====================================================
    // Prop Variable declarations
    // ====================================================
    private String TAG = TagUtils.getTag(getClass());
    /**
     * Read from the BUNDLE_SHOW extra in onCreate; stays null when the intent has no extras or no
     * such parcelable.
     */
    private Show mShow;
    private MoreShowsFragment mMoreShowsFragment;

    // ====================================================
    // Protected Methods Overrides
    // ====================================================

    @Override
    protected boolean validateBundles() {
        // Relies on onCreate having already read the extras, which holds because onPostCreate runs
        // after onCreate.
        if (mShow == null) {
            showAndTrackErrorView(ErrorCode.MORE_SHOWS_ERROR, "Show bundle is null");
            return false;
        }
        else return true;
    }

    // ====================================================
    // Lifecycle & DiscoveryActivity methods
    // ====================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_shows);

        // Handle any bundles
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mShow = bundle.getParcelable(BUNDLE_SHOW);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // On failure the error view is already showing, so nothing else is set up and
        // mMoreShowsFragment stays null.
        if (validateBundles()) {
            // Add the toolbar into the activity
            setSupportActionBar(getToolbar());
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setDisplayUseLogoEnabled(true);

                getSupportActionBar().setTitle(R.string.more_shows_title);
            }
            else {
                throw new NullPointerException("Toolbar is missing");
            }

            // mShow is non-null here because validateBundles passed; the fragment receives only
            // the href of the MORE_SHOWS link, not the whole show.
            mMoreShowsFragment = MoreShowsFragment.newInstance(mShow.getLinksHref(RelEnum.MORE_SHOWS));
            getSupportFragmentManager().beginTransaction().replace(R.id.container_more_shows, mMoreShowsFragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        mMoreShowsFragment = null;

        super.onDestroy();
    }

    // ====================================================
    // Dispatching & Interaction Callbacks
    // ====================================================

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Affiliate items are added to the menu before the superclass fills it.
        createMenuForAffiliate(menu, false);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        prepareMenuWithAffiliate();
        // Returns true whatever the superclass returned, so the menu is always shown.
        return true;
    }

    @Override public void onBackPressed() {
        finish(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override // ShowListener
    public final void onShowSelected(Show show) {
        gotoShowPage(show);
    }

    @Override public void onRetry() {
        super.onRetry();

        // The fragment is null when validation failed in onPostCreate, so a retry then shows the
        // same error code with a different message.
        if (mMoreShowsFragment != null)
            mMoreShowsFragment.onComplete();
        else
            showAndTrackErrorView(ErrorCode.MORE_SHOWS_ERROR, "Fragment missing");
    }

}
