/*
 * Tablet sign-in screen: after the base setup it shows the affiliate panel and wires a close
 * button and a go-back button to itself as click listener. The go-back button is visible only
 * while the web view is shown, which this class keeps in step by overriding setWebViewVisible.
 * Go-back reuses the base Back logic, while close either returns to the road block or finishes.
 */
package com.veltavo.discoverygo.activities.signin;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.fragments.signin.AffiliatePanelFragment;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

/**
 * This activity for the tablet sign in authorizes a user.
 */
public class SignInTabletActivity extends SignInBaseActivity implements View.OnClickListener {

    private AffiliatePanelFragment mSignInTabletFragment;
    private TextView               mHeaderTextView;
    private ImageButton            mGoBackButton;
    private RelativeLayout mSignInToolBarContainer;
    private               String              TAG = TagUtils.getTag(getClass());


    // LIFECYCLE callbacks

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (validateBundles()) {
            mSignInTabletFragment = AffiliatePanelFragment.newInstance();
            // The panel replaces any fragment already in the affiliate container.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_sign_in_affiliates, mSignInTabletFragment).commit();

            final ImageButton button = (ImageButton) findViewById(R.id.btn_sign_in_close);
            button.setOnClickListener(this);

            mSignInToolBarContainer = (RelativeLayout) findViewById(R.id.container_header_layout);
            mHeaderTextView = (TextView) findViewById(R.id.tv_sign_in_to_watch_full_episodes);
            mGoBackButton = (ImageButton) findViewById(R.id.btn_sign_in_go_back);
            // The go-back button must be found here before setWebViewVisible runs, because the
            // override uses it without a null check.
            mGoBackButton.setOnClickListener(this);
        }
    }

    @Override
    protected final void setWebViewVisible(boolean visible) {
        super.setWebViewVisible(visible);
        // Follows the web view: for example, selecting an affiliate calls this with true and shows
        // the button, and Back calls it with false and hides it.
        mGoBackButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        mSignInTabletFragment = null;
        // After this, a setWebViewVisible call would fail on the null button.
        mGoBackButton = null;

        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_sign_in_go_back:
                // Goes through the base Back logic, which first closes the web view if it is open.
                onBackPressed();
                break;
            case R.id.btn_sign_in_close:
                // Close skips the web view step: it returns to the road block when sign-in came
                // from there and the feature is enabled, and otherwise finishes.
                if (DiscoveryApplication.isEnabled() && mIsSignInRoadBlockInitiated) {
                    gotoRoadBlockWebViewActivity(false);
                } else {
                    finish();
                }
                break;
        }

    }



}
