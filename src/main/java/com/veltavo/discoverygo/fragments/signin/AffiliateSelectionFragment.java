/*
 * Runs the sign-in screen where a user picks a TV provider. It inflates the shared layout, sets up
 * a by-name list and a search-results list, and passes picks, FAQ, forgot-password and
 * missing-provider taps to the hosting activity. onComplete starts loading with a preferred pager,
 * whose callback decides whether the screen counts as loaded, and a by-name pager. A search pager
 * is built per query. Typing switches to search mode, and a pause after three or more characters
 * restarts the search. Subclasses attach the by-name adapter after calling onCreateDelegateView.
 */
package com.veltavo.discoverygo.fragments.signin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.discoverygo.adapters.AffiliateAdapter;
import com.veltavo.discoverygo.controls.pagination.AffiliatesPager;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.spacing.BottomSpaceDecoration;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.listeners.AffiliateListener;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.discoverygo.util.StringUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.Backend;
import com.veltavo.scigo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AffiliateSelectionFragment extends BaseDiscoveryFragment implements AffiliateListener, SimpleCallback
{
    private String TAG = TagUtils.getTag(getClass());

    /*
        SEARCH
     */
    protected final int mSearchDelay = 750;
    /**
     * Time of the latest text change in System.currentTimeMillis() units. Each posted search
     * compares against it, so only the runnable from the last keystroke searches.
     */
    protected long mLastPress = 0;
    /**
     * True while search results replace the by-name list; always passed straight to
     * setSearchVisible.
     */
    public boolean mIsSearchVisible;
    protected EditText mSearchMVPDEditText;
    /**
     * Last by-name page, or the adapter's items saved in onPause; subclasses replay it into a new
     * adapter. Nulled in onDestroyView.
     */
    protected List<Affiliate> mAffiliatesByName;
    /**
     * Search results. resetSearchResults empties it rather than nulling it, and onPause replaces
     * it with the search adapter's items.
     */
    protected List<Affiliate> mAffiliatesBySearch;
    /**
     * Filled only by the preferred callback. A null or empty list makes onFragmentDataLoaded show
     * the error view.
     */
    protected List<Affiliate> mAffiliatesPreferred;
    protected LinearLayout mAffiliatesContainer;
    protected LinearLayout mDontSeeYourProviderContainer;
    protected TextView mMissingProviderTextView;
    protected TextView mSigninForgotPasswordTextView;
    protected RecyclerView mAffiliatesByNameRecyclerView;
    /**
     * Never assigned in this class. Each subclass creates it after the base view exists, and the
     * preferred callback expects it by the time preferred data arrives.
     */
    protected AffiliateAdapter mAffiliateByNameAdapter;
    protected TextView mSigninTextView;
    protected TextView mSigninFAQTextView;
    protected TextView mCancelTextView;
    protected RecyclerView mAffiliatesBySearchRecyclerView;
    protected AffiliateAdapter mAffiliateBySearchAdapter;
    protected ImageView mClearSearchImageView;
    protected ImageView[] mAffiliateThumbnails;

    /**
     * The hosting activity, cast in onAttach and cleared in onDetach; every outward navigation
     * goes through it.
     */
    protected com.veltavo.discoverygo.callbacks.AffiliateListener mSignInActivityListener;
    /**
     * A page with at least this many items counts as full, so more may follow and an
     * endless-scroll listener is attached. A smaller page is treated as the last, and the footer
     * is shown.
     */
    public final int mAffiliateDisplayThreshold = 50;
    /**
     * Minimum query length before a search is scheduled.
     */
    public final int mCharacterThreshold = 3;

    /**
     * The preferred pager is not touched by this class's cancelPagination, and onComplete reuses
     * it while it is non-null.
     */
    protected BasePager mAffiliatesPreferredPagination;
    protected BasePager mAffiliatesByNamePagination;
    protected BasePager mAffiliatesBySearchPagination;

    protected final int AFFILIATE_THUMBNAIL_GRID_SIZE = 12;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // The host must implement the callbacks listener. If it does not, attaching fails at
            // once with a ClassCastException naming the activity.
            mSignInActivityListener = (com.veltavo.discoverygo.callbacks.AffiliateListener)activity;
        }
        catch (ClassCastException ex)
        {
            throw new ClassCastException(activity.toString() + " must implement ISignInActivityListener");
        }
    }

    @Override
    public void onDetach()
    {
        mSignInActivityListener = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView()
    {
        // View-bound state and the by-name list are dropped and in-flight pagers cancelled. The
        // search list is kept.
        mAffiliatesByName = null;
        mAffiliatesByNameRecyclerView = null;
        mAffiliateByNameAdapter = null;

        mAffiliatesContainer = null;

        cancelPagination();
        super.onDestroyView();
    }

    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated without attaching; the returned view is added to container by the fragment
        // framework.
        View v = inflater.inflate(R.layout.fragment_sign_in, container, false);

        // The same pixel gap is used as bottom spacing on both lists.
        int dividerSpacePx = getActivity().getResources().getDimensionPixelSize(R.dimen.row_affiliate_divider_space);

        LinearLayoutManager mgrAffiliatesByName = new LinearLayoutManager(getActivity());
        mgrAffiliatesByName.setOrientation(LinearLayoutManager.VERTICAL);

        LinearLayoutManager mgrAffiliatesBySearch = new LinearLayoutManager(getActivity());
        mgrAffiliatesBySearch.setOrientation(LinearLayoutManager.VERTICAL);

        mAffiliatesContainer = (LinearLayout) v.findViewById(R.id.container_affiliates);
        mDontSeeYourProviderContainer = (LinearLayout) v.findViewById(R.id.container_subheader_layout);

        //Set up the affiliates recycler view
        mAffiliatesByNameRecyclerView = (RecyclerView) v.findViewById(R.id.rv_affiliates);
        mgrAffiliatesByName.setOrientation(LinearLayoutManager.VERTICAL);

        // Change animations are turned off, so rows refreshed by notifyDataSetChanged after each
        // appended page are not redrawn with a change animation.
        RecyclerView.ItemAnimator affiliatesAnimator = mAffiliatesByNameRecyclerView.getItemAnimator();
        if (affiliatesAnimator instanceof SimpleItemAnimator)
        {
            ((SimpleItemAnimator)affiliatesAnimator).setSupportsChangeAnimations(false);
        }

        mAffiliatesByNameRecyclerView.setLayoutManager(mgrAffiliatesByName);
        mAffiliatesByNameRecyclerView.addItemDecoration(new BottomSpaceDecoration(dividerSpacePx));

        mAffiliatesBySearchRecyclerView = (RecyclerView) v.findViewById(R.id.rv_affiliates_search);
        RecyclerView.ItemAnimator affiliatesAnimatorBySearch = mAffiliatesBySearchRecyclerView.getItemAnimator();

        if (affiliatesAnimatorBySearch instanceof SimpleItemAnimator)
        {
            ((SimpleItemAnimator)affiliatesAnimatorBySearch).setSupportsChangeAnimations(false);
        }

        mAffiliatesBySearchRecyclerView.setLayoutManager(mgrAffiliatesBySearch);
        mAffiliatesBySearchRecyclerView.addItemDecoration(new BottomSpaceDecoration(dividerSpacePx));

        //Set up the sign-in text with its highlighted part
        mSigninTextView = (TextView) v.findViewById(R.id.tv_sign_in_select_tv_provider);
        // Wraps the middle string in a font tag with the highlight color, so Html.fromHtml renders
        // it set off between the first and last parts.
        String simpleSigninRequirements = getString(R.string.sign_in_select_tv_provider_a) + " <font color='" + ContextCompat.getColor(getContext(), R.color.signin_free_color) + "'>"
                                        + getString(R.string.sign_in_select_tv_provider_b) + "</font> "
                                        + getString(R.string.sign_in_select_tv_provider_c) + " ";
        mSigninTextView.setText(Html.fromHtml(simpleSigninRequirements), TextView.BufferType.SPANNABLE);

        mSigninForgotPasswordTextView = (TextView) v.findViewById(R.id.tv_sign_in_forgot_password);
        mSigninFAQTextView = (TextView) v.findViewById(R.id.tv_sign_in_faq);
        mMissingProviderTextView = (TextView) v.findViewById(R.id.tv_sign_in_select_tv_provider_missing_link);
        mCancelTextView = (TextView) v.findViewById(R.id.cancel_text);


        // Leaving search mode shows the by-name list again but keeps the query text and search
        // results.
        mCancelTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mIsSearchVisible = false;
                setSearchVisible(mIsSearchVisible);
            }
        });
        // This class owns the search adapter, unlike the by-name one. It is refilled from results
        // kept by onPause.
        mAffiliateBySearchAdapter = new AffiliateAdapter(getActivity(), this);
        mAffiliatesBySearchRecyclerView.setAdapter(mAffiliateBySearchAdapter);

        if (mAffiliateBySearchAdapter != null)
        {
            updateAffiliatesBySearch(mAffiliatesBySearch);
        }

        // Each link-style text is underlined once from its current layout text.
        mMissingProviderTextView.setText(StringUtils.underline(mMissingProviderTextView.getText().toString()));
        mSigninForgotPasswordTextView.setText(StringUtils.underline(mSigninForgotPasswordTextView.getText().toString()));
        mSigninFAQTextView.setText(StringUtils.underline(mSigninFAQTextView.getText().toString()));

        mSigninForgotPasswordTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes the FAQ link from the front-door loader to the host's forgot-password
                // handler.
                mSignInActivityListener.onForgotPasswordSelected(FrontDoorLoader.getInstance().getLink(RelEnum.FAQ));
            }
        });

        mSigninFAQTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mSignInActivityListener.onUrlSelected(FrontDoorLoader.getInstance().getLink(RelEnum.FAQ));
            }
        });

        mMissingProviderTextView.setOnClickListener(new TextView.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // A stored flag means the analytics attribute is sent only on the first
                        // tap; later taps just open the page.
                        if (AppPreferences.getFlag(getActivity(), "appboy_clicked_provider_not_listed") == false)
                        {
                            AppPreferences.setFlag(getActivity(), "appboy_clicked_provider_not_listed");
                            AnalyticsManager.setAppboyBoolean(getActivity(), getString(R.string.ab_custom_attributes_clicked_dont_see_provider), true);
                        }

                        // Opens the backend URL built from the missing-link string resource.
                        mSignInActivityListener.onWebPageSelected(Backend.url(getString(R.string.sign_in_select_tv_provider_missing_link)));
                    }
                }
        );

        //search view
        mSearchMVPDEditText = (EditText) v.findViewById(R.id.MVPDEditText);
        mSearchMVPDEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int removeCount, int addedCount)
            {
                // Any insertion enters search mode, even before the query reaches the threshold.
                // Pure deletions never do.
                if (addedCount > 0)
                {
                    mCancelTextView.setVisibility(View.VISIBLE);
                    mIsSearchVisible = true;
                    setSearchVisible(mIsSearchVisible);
                }
            }

            @Override
            public void onTextChanged(final CharSequence s, int i, int i1, int i2)
            {
                // Every change is recorded, short queries included, so a search posted by an
                // earlier keystroke sees a newer press and skips.
                mLastPress = System.currentTimeMillis();

                // Example: "abc" typed at 400 ms posts a check for 1150 ms, and "d" at 900 ms
                // posts one for 1650 ms. At 1150, 1150 minus 900 is 250, under 750, so it skips.
                // At 1650 the gap is exactly 750, so "abcd" is searched.
                if (s.length() >= mCharacterThreshold)
                {
                    mIsSearchVisible = true;
                    setSearchVisible(mIsSearchVisible);
                    // Search only once typing has paused for the search delay
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (System.currentTimeMillis() - mLastPress >= mSearchDelay)
                            {
                                // Moving the press time to now makes any other check that fires
                                // soon after see a short gap and skip, so one pause starts one
                                // search.
                                mLastPress = System.currentTimeMillis();
                                // The list and adapter are emptied before the new query's first
                                // page is appended.
                                resetSearchResults();

                                searchAffiliates(s.toString()).begin();
                            }
                        }
                    }, mSearchDelay);
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });

        mClearSearchImageView = (ImageView) v.findViewById(R.id.clear_search_image_view);
        mClearSearchImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Empty text still passes through the watcher. It records a press, so any pending
                // search skips, but search mode stays on.
                mSearchMVPDEditText.setText("");
            }
        });

        return v;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // If loading has not finished, the pagers are stopped and onResume starts over. If it has,
        // the adapters' items are kept so a rebuilt view can refill its adapters.
        if (!isFragmentDataLoaded())
        {
            cancelPagination();
        }
        else
        {
            if(mAffiliateBySearchAdapter != null)
            mAffiliatesBySearch = mAffiliateBySearchAdapter.getItems();
            if(mAffiliateByNameAdapter != null)
            mAffiliatesByName = mAffiliateByNameAdapter.getItems();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AnalyticsManager.trackShowView(getActivity(), getString(R.string.analytics_t_login), getString(R.string.analytics_screentype_login), null);

        // Starts loading on the first resume, and again after any pause that came before loading
        // finished.
        if (!isFragmentDataLoaded())
        {
            onComplete();
        }
    }

    @Override
    public final void onAffiliateSelected(final Affiliate affiliate)
    {
        new StringBuilder("onAffiliateClicked(").append(affiliate.getId()).append(", ").append(affiliate.getName()).append(")");

        //Send analytics
        final HashMap<String, Object> mAffiliateClickedData = new HashMap<>();
        mAffiliateClickedData.put(getString(R.string.analytics_dlv_utc_time_offset), DateUtils.getTimezoneOffset());
        mAffiliateClickedData.put(getString(R.string.analytics_dlv_mso_name), affiliate.getName());
        mAffiliateClickedData.put(getString(R.string.analytics_dlv_visit_type), getString(R.string.analytics_t_authenticated));
        mAffiliateClickedData.put(getString(R.string.analytics_dlv_user_id), AnalyticsManager.getUserId(getActivity()));
        AnalyticsManager.pushEvent2(getActivity(), getActivity().getString(R.string.analytics_t_mso_provider_selection), mAffiliateClickedData);

        mSignInActivityListener.onAffiliateSelected(affiliate);
    }

    /**
     * Stops and nulls the search and by-name pagers so that onComplete and searchAffiliates build
     * new ones. The preferred pager is left for subclasses to cancel.
     */
    public void cancelPagination()
    {
        if (mAffiliatesBySearchPagination != null)
        {
            mAffiliatesBySearchPagination.cancel();
            mAffiliatesBySearchPagination = null;
        }

        if (mAffiliatesByNamePagination != null)
        {
            mAffiliatesByNamePagination.cancel();
            mAffiliatesByNamePagination = null;
        }

    }

    /**
     * Restarts loading from scratch. Clearing the loaded flag lets the preferred callback accept
     * its result again.
     */
    @Override
    public final void onComplete()
    {
        cancelPagination();
        showLoaderView();
        setIsFragmentDataLoaded(false);

        resetSearchResults();

        // Reused when still set, because this class's cancelPagination never clears it.
        if (mAffiliatesPreferredPagination == null)
        {
            mAffiliatesPreferredPagination = new AffiliatesPager(FrontDoorLoader.getInstance().getLink(RelEnum.AFFILIATES), new AffiliatesPreferredCallback(this));
        }

        mAffiliatesPreferredPagination.begin();

        if (mAffiliatesByNamePagination == null)
        {
            // Scroll listeners from any previous by-name pager are removed before a new pager,
            // whose callback adds its own, is made.
            if (mAffiliatesByNameRecyclerView != null)
            {
                mAffiliatesByNameRecyclerView.clearOnScrollListeners();
            }
            mAffiliatesByNamePagination = new AffiliatesPager(FrontDoorLoader.getInstance().getLink(RelEnum.AFFILIATES_BY_NAME), new AffiliatesByNameCallback(this));
        }

        mAffiliatesByNamePagination.begin();
    }

    /**
     * Keeps an existing list object and clears it, so code holding the same reference sees it
     * empty.
     */
    private void resetSearchResults()
    {
        if (mAffiliatesBySearch == null)
        {
            mAffiliatesBySearch = new ArrayList<>();
        }
        else
        {
            mAffiliatesBySearch.clear();
        }

        //reset our search adapter if we haven't
        if (mAffiliateBySearchAdapter != null)
        {
            mAffiliateBySearchAdapter.clearItems();;
            mAffiliateBySearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFragmentDataLoaded()
    {
        // The loaded state depends only on preferred affiliates. At least one leaves search mode
        // and shows content; none shows the sign-in error view and leaves the flag false.
        if (mAffiliatesPreferred != null && mAffiliatesPreferred.size() != 0)
        {
            mIsSearchVisible = false;
            setSearchVisible(mIsSearchVisible);
            showContentView();

            setIsFragmentDataLoaded(true);
        }
        else
        {
            showAndTrackErrorView(ErrorCode.SIGN_IN_ERROR, "Affiliates Preferred is null or empty");
        }
    }

    /**
     * Same three-character minimum as mCharacterThreshold, written as a literal. A null query
     * throws.
     */
    public static boolean isQueryLongEnough(String query)
    {
        return query.length() >= 3;
    }

    /**
     * Builds a new pager unless one exists and the query has fewer than three characters; in that
     * case the current pager is returned for the caller to begin again.
     */
    private BasePager searchAffiliates(final String query)
    {
        String encoded;

        if (mAffiliatesBySearchPagination == null || isQueryLongEnough(query))
        {
            try
            {
                // Example: "at&t" encodes to "at%26t", so the ampersand does not start a new query
                // parameter. Java always supports UTF-8, so the fallback to the raw query does not
                // normally run.
                encoded = URLEncoder.encode(query, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                encoded = query;
            }

            if (mAffiliatesBySearchPagination != null)
            {
                // Stops the previous query's pager so its later pages cannot land in the reset
                // list.
                mAffiliatesBySearchPagination.cancel();
            }
            // Removes the previous pager's scroll listener before a new pager exists.
            mAffiliatesBySearchRecyclerView.clearOnScrollListeners();

            // The name filter is appended with an ampersand, so the by-name link must already
            // contain a query string.
            mAffiliatesBySearchPagination = new AffiliatesPager(FrontDoorLoader.getInstance().getLink(RelEnum.AFFILIATES_BY_NAME) + "&name=" + encoded,
                    new DefaultCallback<Affiliate>()
                    {
                        @Override
                        public void onSuccess(List<Affiliate> items)
                        {
                            super.onSuccess(items);
                            updateAffiliatesBySearch(items);
                            if (items.size() >= mAffiliateDisplayThreshold)
                            {
                                // The pager hands back the same listener each page, so it is
                                // removed before being added to keep one copy on the list.
                                RecyclerView.OnScrollListener scrollListener = mAffiliatesBySearchPagination.getScrollListener(mAffiliatesBySearchRecyclerView.getLayoutManager());
                                mAffiliatesBySearchRecyclerView.removeOnScrollListener(scrollListener);
                                mAffiliatesBySearchRecyclerView.addOnScrollListener(scrollListener);
                            }
                            else
                            {
                                // A short page is the last one, so the loader row is hidden and
                                // the footer shown.
                                mAffiliateBySearchAdapter.hideLoader();
                                mAffiliateBySearchAdapter.setFooterVisible(true);
                            }

                            // Holds only the latest page, not everything appended; onPause later
                            // replaces it with the adapter's full list.
                            mAffiliatesBySearch = items;
                            // Content is shown only for queries that meet the three-character
                            // minimum.
                            if (isQueryLongEnough(query))
                            {
                                showContentView();
                            }
                        }

                        @Override
                        public void onFailure(Exception e)
                        {
                            super.onFailure(e);
                            // The error view appears only before the preferred load succeeds;
                            // after that a failed search leaves the screen as it is.
                            if (!isFragmentDataLoaded())
                            {
                                showAndTrackErrorView(ErrorCode.SIGN_IN_ERROR, e.getMessage());
                            }
                        }

                        @Override
                        public void onComplete()
                        {
                            super.onComplete();

                            // The adapter may already be gone if the view was destroyed before the
                            // request ended.
                            if (mAffiliateBySearchAdapter != null)
                            {
                                mAffiliateBySearchAdapter.hideLoader();
                                mAffiliateBySearchAdapter.setFooterVisible(true);
                            }
                        }

                        @Override
                        public Context getContext()
                        {
                            // Gives the callback base a null context once the activity is
                            // destroyed.
                            return isActivityDestroyed() ? null : getActivity();
                        }
                    });
        }

        return mAffiliatesBySearchPagination;
    }

    /**
     * Search mode shows the search list and cancel text and hides the by-name list and subheader;
     * the other branch reverses each of these. Only the subheader is null-checked.
     */
    private void setSearchVisible(boolean isVisible)
    {
        if (isVisible)
        {
            mAffiliatesBySearchRecyclerView.setVisibility(View.VISIBLE);
            mAffiliatesByNameRecyclerView.setVisibility(View.GONE);
            if (mDontSeeYourProviderContainer!=null)
            {
                mDontSeeYourProviderContainer.setVisibility(View.GONE);
            }
            mCancelTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            mAffiliatesBySearchRecyclerView.setVisibility(View.GONE);
            mAffiliatesByNameRecyclerView.setVisibility(View.VISIBLE);
            mCancelTextView.setVisibility(View.GONE);
            if (mDontSeeYourProviderContainer !=null)
                mDontSeeYourProviderContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends rather than replaces, so each page grows the list. A missing adapter, or a null or
     * empty list, is ignored.
     */
    protected final void updateAffiliatesByName(List<Affiliate> affiliates)
    {
        if (mAffiliateByNameAdapter != null && affiliates != null && affiliates.size() > 0)
        {
            mAffiliateByNameAdapter.appendItems(affiliates);;
            mAffiliateByNameAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends one page of search results; a missing adapter or a null or empty list does nothing.
     */
    private void updateAffiliatesBySearch(List<Affiliate> affiliates)
    {
        if(mAffiliateBySearchAdapter != null && affiliates != null && affiliates.size() > 0)
        {
            mAffiliateBySearchAdapter.appendItems(affiliates);
            mAffiliateBySearchAdapter.notifyDataSetChanged();
        }
    }

}
