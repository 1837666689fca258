/*
 * Phone sign-in screen: after the base setup it takes the toolbar as the action bar, pads the
 * title's end by the width of the navigation icon, and puts the affiliate-by-name list into the
 * affiliate container.
 */
package com.veltavo.discoverygo.activities.signin;

import android.os.Bundle;
import android.widget.TextView;

import com.veltavo.discoverygo.fragments.signin.AffiliateByNameFragment;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

/**
 * This activity for the phone sign in authorizes a user.
 */
public class SignInPhoneActivity extends SignInBaseActivity {

    private AffiliateByNameFragment mSignInPhoneFragment;
    private TextView mSignInToolbarTitleTextView;
    private               String                   TAG = TagUtils.getTag(getClass());


    // LIFECYCLE callbacks

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (validateBundles()) {
            setSupportActionBar(getToolbar());
            if (getSupportActionBar() != null){
                mSignInToolbarTitleTextView = (TextView)findViewById(R.id.txt_signin);
                // Needs a navigation icon; the base onPostCreate enables the up button when the
                // toolbar exists, which supplies it.
                mSignInToolbarTitleTextView.setPadding(0,0, getToolbar().getNavigationIcon().getIntrinsicWidth(),0);
            }else
                throw new NullPointerException("Toolbar is missing");

            mSignInPhoneFragment = AffiliateByNameFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.container_sign_in_affiliates, mSignInPhoneFragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the fragment reference before the base teardown.
        mSignInPhoneFragment = null;

        super.onDestroy();
    }




}
