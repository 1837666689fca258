/*
 * Shows the detail screen for one show. It reads a show href or show id from its arguments,
 * fetches the show page (first resolving an id to an href when no href was given), then fetches
 * the clip categories, and fills the header, seasons, episodes and extras only after both requests
 * succeed. onComplete starts every load and is rerun from onResume while no load has finished;
 * cancelTasks stops the pending loaders on pause, on view destruction and on each reload. Episodes
 * come either from the latest episodes bundled with the show page or from a pager for one season.
 * Each source has its own endless-scroll listener, and only one is attached to the episodes list
 * at a time. Video and button actions are passed on to the hosting activity.
 */
package com.veltavo.discoverygo.fragments.roadblockcallbacks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltavo.discoverygo.activities.BaseDiscoveryActivity;
import com.veltavo.discoverygo.adapters.EpisodesAdapter;
import com.veltavo.discoverygo.adapters.ShowCategoryDropDownAdapter;
import com.veltavo.discoverygo.adapters.ShowSeasonAdapter;
import com.veltavo.discoverygo.adapters.ShowVideoAdapter;
import com.veltavo.discoverygo.controls.api.SignInRequiredException;
import com.veltavo.discoverygo.controls.pagination.BasePager;
import com.veltavo.discoverygo.controls.pagination.VideosLoader;
import com.veltavo.discoverygo.controls.paging.listener.EndlessScrollListener;
import com.veltavo.discoverygo.controls.slidingpanel.SlidingUpPanelLayout;
import com.veltavo.discoverygo.controls.spacing.BottomGapDecoration;
import com.veltavo.discoverygo.controls.views.CustomImageView;
import com.veltavo.discoverygo.controls.views.CustomSwitchView;
import com.veltavo.discoverygo.controls.views.ShowActionButtonsView;
import com.veltavo.discoverygo.controls.views.ShowInfoLozengesView;
import com.veltavo.discoverygo.loaders.ContentLoader;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.base.DefaultCallback;
import com.veltavo.discoverygo.base.ResultCallback2;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.callbacks.ShowVideoEventListener;
import com.veltavo.discoverygo.listeners.PlaybackStateListener;
import com.veltavo.discoverygo.listeners.ShowVideoActionListener;
import com.veltavo.discoverygo.listeners.ViewStateListener;
import com.veltavo.discoverygo.listeners.VisibilityListener;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.mycontent.MyVideosManagerHub;
import com.veltavo.discoverygo.models.api.Category;
import com.veltavo.discoverygo.models.api.Moreshows;
import com.veltavo.discoverygo.models.api.Season;
import com.veltavo.discoverygo.models.api.SeasonEpisode;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.api.parsers.pages.ShowPageParser;
import com.veltavo.discoverygo.models.myvideos.MyVideosItem;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.DateUtils;
import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.ShowPayload;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.api.IMediaContent;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A fragment that displays the details of a Show.
 */
public final class ShowFragment extends BaseDiscoveryFragment implements SimpleCallback,
                                                                                ViewStateListener,
                                                                                VisibilityListener,
                                                                                PlaybackStateListener,
                                                                                ShowVideoActionListener
{
    // ------------------------------------------
    // Static Variables
    // ------------------------------------------

    public static final String KEY_SHOW_HREF = "show_href";
    /**
     * The argument keys are private, so only newInstance writes them and onCreate reads them back;
     * KEY_SHOW_HREF is public so other classes can read or build the same bundle entry.
     */
    private static final String KEY_SHOW_ID = "show_id";
    private static final String KEY_SHOW_EXTRAS_HREF = "clips";
    private static final String KEY_SEASON_ID = "season_id";

    // ------------------------------------------
    // Instance Variables
    // ------------------------------------------

    // Member variables
    String TAG = TagUtils.getTag(getClass());
    /**
     * When this is null, onComplete first resolves the show by id. The by-id callback then stores
     * the resolved href here, so any later reload goes straight to loadShowPage.
     */
    String mShowHref;
    /**
     * Season to preselect once the show page arrives. loadShowPage compares it with each Season's
     * getId; if no season matches, mCurrentSeason keeps whatever value it already had.
     */
    String mSeasonId;
    private String mShowId;
    private String mShowExtrasHref;
    /**
     * Pager for the pages that follow the latest episodes bundled with the show page. It is never
     * begun; pages load only when the latest-episodes scroll listener calls loadNextUrl.
     */
    BasePager mLatestEpisodesPagination;
    /**
     * Pager for one chosen season. loadEpisodes cancels and replaces it each time, so pages from
     * an earlier season cannot reach the adapter.
     */
    private BasePager mEpisodesPagination;
    /**
     * Both ContentLoaders are created lazily and reused across requests. cancelTasks cancels them
     * and sets them to null, so the next load gets new instances. mShowPageTask also makes the
     * categories request that follows the page request.
     */
    private ContentLoader mShowByIdTask;
    ContentLoader mShowPageTask;

    // Data model variables
    protected Show mShow;
    protected Moreshows mMoreshows;
    protected Video mPreview;
    /**
     * Holds the episodes bundled with the show page. Pages fetched through
     * mLatestEpisodesPagination are appended to it, so a later call to showLatestEpisodes copies
     * them as well.
     */
    protected SeasonEpisode mLatestEpisodes;
    /**
     * Null when the show page has no season list; for a series, onFragmentDataLoaded then hides
     * the season spinner.
     */
    protected List<Season> mSeasons;
    protected Season mCurrentSeason;
    /**
     * The episode list last given to the adapter. The season pager's callbacks treat a null or
     * empty list as the sign that no page has been shown yet.
     */
    protected List<Video> mEpisodes;
    protected List<Video> mExtras;
    /**
     * The extras pager callbacks compare their captured category with this field and drop any
     * result that belongs to an earlier selection.
     */
    protected Category mCurrentCategory;
    /**
     * Set in onAttach. Every preview, video, share and show action is passed on to it.
     */
    protected ShowVideoEventListener mShowActivityListener;

    // UI variables
    protected View mOverlayLayout;
    protected SlidingUpPanelLayout mSlidingUpPanelLayout;
    protected CustomImageView mShowBackground;
    protected View mShowBackgroundGradient;
    protected RelativeLayout mShowMetadataContainer;
    protected TextView mShowNameTextView;
    protected TextView mCategoryTextView;
    protected TextView mSeasonNumberTextView;
    protected ShowInfoLozengesView mShowInfoLozenges;
    protected RelativeLayout mEpisodesContainer;
    protected RecyclerView mEpisodesRecyclerView;
    protected EpisodesAdapter mEpisodesAdapter;
    protected LinearLayoutManager mEpisodesLayoutManager;
    protected RelativeLayout mExtrasContainer;
    protected RecyclerView mExtrasRecyclerView;
    protected ShowVideoAdapter mEpisodesExtrasAdapter;
    protected LinearLayoutManager mExtrasLayoutManager;
    protected Spinner mShowSeasonSpinner;
    protected Spinner mExtrasSpinner;
    protected RelativeLayout mShowSeasonHeader;
    protected RelativeLayout mShowCategoriesHeader;
    protected ShowCategoryDropDownAdapter mShowCategoryAdapter;
    protected ShowSeasonAdapter mShowSeasonAdapter;
    /**
     * Pixel gap that BottomGapDecoration puts below each row in both the episodes list and the
     * extras list.
     */
    protected int mDividerSpace;
    private CustomSwitchView mCustomSwitchView;
    protected RelativeLayout mCategoryTextLayout;
    protected RelativeLayout mSeasonNumberTextLayout;

    /**
     * Each listener is created lazily, at most once, and then reset and reattached whenever its
     * episode source becomes active, so its paging state starts over.
     */
    private EndlessScrollListener mLatestEpisodesEndlessOnScrollListener;
    private EndlessScrollListener mEpisodesEndlessOnScrollListener;

    // ------------------------------------------
    // Framework Methods
    // ------------------------------------------

    /**
     * Factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param showHref  the show href to be displayed (optional as long as the showId is non-null and non-empty).
     * @param showId    the show id to be displayed (optional as long as the showHref is non-null and non-empty).
     * @return          a new instance of ShowFragment.
     */
    public static ShowFragment newInstance( @Nullable String showHref, @Nullable String showId,
                                            @Nullable String seasonId, @Nullable String clips )
    {
        // All four values go into the bundle, even the null ones. onCreate rejects the fragment
        // only when the href and the id are both null or blank.
        ShowFragment fragment = new ShowFragment();
        Bundle args = new Bundle();
        args.putString( KEY_SHOW_HREF, showHref );
        args.putString( KEY_SHOW_ID, showId );
        args.putString( KEY_SEASON_ID, seasonId );
        args.putString( KEY_SHOW_EXTRAS_HREF, clips );
        fragment.setArguments( args );
        return fragment;
    }

    /**
     * Casting the activity at attach time fails at once when the host does not implement
     * ShowVideoEventListener, so the forwarding methods below can call mShowActivityListener
     * without a type check. The rethrown exception's message names the activity.
     */
    @Override
    public void onAttach( final Activity activity )
    {
        super.onAttach( activity );
        try
        {
            mShowActivityListener = ( ShowVideoEventListener )activity;
        }
        catch( ClassCastException e )
        {
            throw new ClassCastException( activity.toString()
                                          + " must implement IShowActivityListener" );
        }
    }

    /**
     * Inflates the layout and binds the views, then sets up the two recycler lists, the sliding
     * panel and both spinner listeners. The season adapter and the category adapter start empty
     * and are filled only after the show page and categories have loaded.
     */
    @Override
    protected View onCreateDelegateView( final LayoutInflater inflater, @Nullable final ViewGroup container,
                                         @Nullable final Bundle savedInstanceState )
    {
        View delegateView = inflater.inflate( R.layout.fragment_show, container, false );
        mShowBackgroundGradient = delegateView.findViewById( R.id.background_gradient );
        mShowBackground = ( CustomImageView )delegateView.findViewById( R.id.img_show_bg );
        mShowMetadataContainer = ( RelativeLayout )delegateView.findViewById( R.id.container_show_metadata );
        mShowNameTextView = ( TextView )delegateView.findViewById( R.id.txt_show_name );
        mShowInfoLozenges = ( ShowInfoLozengesView )delegateView.findViewById( R.id.action_lozenge_show );
        mOverlayLayout = delegateView.findViewById( R.id.layout_watchlist_overlay );
        mShowSeasonHeader = ( RelativeLayout )delegateView.findViewById( R.id.header_sticky );
        // Both headers take the secondary color set through ColorHelper.
        mShowSeasonHeader.setBackgroundColor( ColorHelper.getSecondaryColor() );
        // The season header and the extras header contain children with the same ids. Each lookup
        // therefore searches inside its own header; a search from delegateView would return the
        // first match in the whole tree.
        mSeasonNumberTextLayout = ( RelativeLayout )mShowSeasonHeader.findViewById( R.id.layout_show_dropdown_text );
        mSeasonNumberTextView = ( TextView )mShowSeasonHeader.findViewById( R.id.txt_dropdown_selected );
        mShowSeasonSpinner = ( Spinner )mShowSeasonHeader.findViewById( R.id.show_spinner );
        mShowSeasonAdapter = new ShowSeasonAdapter( getActivity() );
        mShowSeasonSpinner.setAdapter( mShowSeasonAdapter );
        mShowCategoriesHeader = ( RelativeLayout )delegateView.findViewById( R.id.header_extras );
        mShowCategoriesHeader.setBackgroundColor( ColorHelper.getSecondaryColor() );
        mCategoryTextLayout = ( RelativeLayout )mShowCategoriesHeader.findViewById( R.id.layout_show_dropdown_text );
        mCategoryTextView = ( TextView )mShowCategoriesHeader.findViewById( R.id.txt_dropdown_selected );
        mExtrasSpinner = ( Spinner )mShowCategoriesHeader.findViewById( R.id.show_spinner );
        mShowCategoryAdapter = new ShowCategoryDropDownAdapter( getActivity() );
        mExtrasSpinner.setAdapter( mShowCategoryAdapter );
        mEpisodesContainer = ( RelativeLayout )delegateView.findViewById( R.id.episodes_container );
        mExtrasContainer = ( RelativeLayout )delegateView.findViewById( R.id.extras_container );

        // Converted to pixels once here and reused by both item decorations.
        mDividerSpace = getActivity().getResources().getDimensionPixelSize( R.dimen.row_show_video_divider_space );

        // Each list gets its own LinearLayoutManager, because a layout manager can be attached to
        // only one RecyclerView. The episode scroll listeners are built on mEpisodesLayoutManager
        // and return null until it exists.
        mEpisodesLayoutManager = new LinearLayoutManager( getActivity() );
        mEpisodesLayoutManager.setOrientation( LinearLayoutManager.VERTICAL );

        mExtrasLayoutManager = new LinearLayoutManager( getActivity() );
        mExtrasLayoutManager.setOrientation( LinearLayoutManager.VERTICAL );

        mEpisodesRecyclerView = ( RecyclerView )delegateView.findViewById( R.id.rv_videos );
        // Change animations are turned off, so an item changed through the adapter is redrawn in
        // place instead of cross-fading.
        final RecyclerView.ItemAnimator itemAnimator = mEpisodesRecyclerView.getItemAnimator();
        if( itemAnimator instanceof SimpleItemAnimator )
        {
            ( ( SimpleItemAnimator )itemAnimator ).setSupportsChangeAnimations( false );
        }
        mEpisodesRecyclerView.setLayoutManager( mEpisodesLayoutManager );
        mEpisodesRecyclerView.addItemDecoration( new BottomGapDecoration( mDividerSpace ) );

        mCustomSwitchView = ( CustomSwitchView )delegateView.findViewById( R.id.custom_switchview );
        // Registers the fragment as the listener of the episodes and extras switch.
        mCustomSwitchView.setCustomSwitchListener( this );
        mExtrasRecyclerView = ( RecyclerView )delegateView.findViewById( R.id.rv_extra_videos );
        final RecyclerView.ItemAnimator extraItemAnimator = mExtrasRecyclerView.getItemAnimator();
        if( extraItemAnimator instanceof SimpleItemAnimator )
        {
            ( ( SimpleItemAnimator )extraItemAnimator ).setSupportsChangeAnimations( false );
        }
        mExtrasRecyclerView.setLayoutManager( mExtrasLayoutManager );
        mExtrasRecyclerView.addItemDecoration( new BottomGapDecoration( mDividerSpace ) );

        // The fragment is passed in as the adapter's listener, so row actions come back to
        // onVideoSelected, onVideoPlayed, onVideoShared and the other listener methods below.
        mEpisodesAdapter = new EpisodesAdapter( inflater.getContext(), getDeviceForm( inflater.getContext() ), this );
        mEpisodesRecyclerView.setAdapter( mEpisodesAdapter );

        mEpisodesExtrasAdapter = new ShowVideoAdapter( getDeviceForm( inflater.getContext() ), this,
                                                       ShowVideoAdapter.ExtraDisplayType.DISPLAY_FULL
                                                       );
        mExtrasRecyclerView.setAdapter( mEpisodesExtrasAdapter );

        // Setup the sliding layout
        mSlidingUpPanelLayout = ( SlidingUpPanelLayout )delegateView.findViewById( R.id.sliding_layout );
        // The panel starts with the episodes list as its scrollable view. onEpisodesTabSelected
        // and onExtrasTabSelected swap it to match the visible list.
        mSlidingUpPanelLayout.setEnableDragViewTouchEvents( true );
        mSlidingUpPanelLayout.setScrollableView( mEpisodesRecyclerView );
        mSlidingUpPanelLayout.setPanelSlideListener( new SlidingUpPanelLayout.PanelSlideListener()
        {
            @Override
            public void onPanelSlide( final float slideOffset )
            {
                // Squaring the offset makes the fade non-linear: an offset of 0.5 gives alpha
                // 0.25, 0.8 gives 0.64 and 1 gives full opacity. The background is updated only
                // above 0.5, so below that it keeps the last alpha it was given, about 0.25 after
                // a slide past the midpoint.
                mShowMetadataContainer.setAlpha( slideOffset * slideOffset );
                if( slideOffset > 0.5f )
                {
                    mShowBackground.setAlpha( slideOffset * slideOffset );
                }
            }

            @Override
            public void onPanelCollapsed()
            {
                // View elevation exists only from Lollipop. When collapsed, the action bar keeps
                // the default elevation and the season header is flat; when expanded, the two
                // swap, so the shadow falls under whichever bar is on top.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
                {
                    ( ( BaseDiscoveryActivity )getActivity() ).getSupportActionBar()
                                                              .setElevation( mDefaultElevation );
                    mShowSeasonHeader.setElevation( 0 );
                }
            }

            @Override
            public void onPanelExpanded()
            {
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
                {
                    ( ( BaseDiscoveryActivity )getActivity() ).getSupportActionBar().setElevation( 0 );
                    mShowSeasonHeader.setElevation( mDefaultElevation );
                }
            }
        } );

        // Adds top padding equal to the theme's actionBarSize, so the content starts below the
        // action bar. getDimension(0, 0) falls back to zero when the theme does not define the
        // attribute.
        delegateView.setPadding( 0, ( int )getActivity().obtainStyledAttributes(
                new int[] { android.R.attr.actionBarSize } )
                .getDimension( 0, 0 ), 0, 0 );

        // Register a callback to be invoked when an item in the season drop down spinner is selected.
        mShowSeasonSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
        {
            // A new load starts only when the season number changes. For example,
            // onFragmentDataLoaded calls loadEpisodes for season 3 and then setSelection on season
            // 3; the callback sees the same number and skips a second load. A null item sets
            // mCurrentSeason to null, and loadEpisodes then shows the latest episodes.
            public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
            {
                final Season item = ( Season )parent.getItemAtPosition( position );
                if( mCurrentSeason == null || item == null || mCurrentSeason.getNumber() != item.getNumber() )
                {
                    mCurrentSeason = item;
                    loadEpisodes( mCurrentSeason );
                }
            }

            public void onNothingSelected( AdapterView<?> parent )
            {
            }
        } );

        // Register a callback to be invoked when an item in the extras category drop down spinner is selected.
        mExtrasSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
        {
            // Runs for each selection the spinner reports, including the first one after the
            // adapter is filled, and each run starts a new pager for the chosen category.
            public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
            {
                mCurrentCategory = ( Category )parent.getItemAtPosition( position );
                // The local copy lets the callbacks below recognise their own selection. For
                // example, if the user picks A and then B, a page of A that arrives late finds A
                // different from mCurrentCategory and is dropped. The earlier pager is not
                // cancelled; its results are only ignored.
                final Category category = mCurrentCategory;

                // Switching category replaces the extras list's scroll listeners, so the pages of
                // the previous category stop loading; the new category's pager adds its own below.
                mExtrasRecyclerView.clearOnScrollListeners();

                // The category's clips-by-category link is the first page URL for the pager.
                String href = mCurrentCategory.getLinksHref( RelEnum.CLIPS_BY_CATEGORY );
                // mExtras is reused and cleared rather than replaced; while it is empty the next
                // page is the category's first.
                if( mExtras == null )
                {
                    mExtras = new ArrayList<Video>();
                }
                else
                {
                    mExtras.clear();
                }

                BasePager endlessPager = new VideosLoader( href, new ResultCallback2<Video>()
                {
                    @Override
                    public void onItemLoaded( final Video video )
                    {
                        if( category != mCurrentCategory )
                        {
                            return;
                        }
                        mExtras.add( video );
                    }

                    @Override
                    public void onItemsLoaded( final List<Video> videos )
                    {
                        if( category != mCurrentCategory )
                        {
                            return;
                        }
                        // The category's first page replaces the adapter contents; later pages
                        // are added after it.
                        if( mExtras.isEmpty() )
                        {
                            mEpisodesExtrasAdapter.clearItems();
                        }
                        mExtras.addAll( videos );
                        mEpisodesExtrasAdapter.appendItems( videos );
                    }

                    // A failed extras page leaves the list as it is, and no error view is shown
                    // for the extras.
                    @Override
                    public void onFailure( final Exception ex )
                    {

                    }

                    @Override
                    public void onComplete()
                    {

                    }

                    // Once the activity is destroyed, the loader gets a null context instead of
                    // the activity.
                    @Override
                    public Context getContext()
                    {
                        return isActivityDestroyed() ? null : getActivity();
                    }
                } );
                // The listener is attached before begin(), so scrolling near the end asks this
                // pager for its next page.
                mExtrasRecyclerView.addOnScrollListener( endlessPager.getScrollListener( mExtrasLayoutManager ) );
                endlessPager.begin();
            }

            public void onNothingSelected( AdapterView<?> parent )
            {
            }
        } );

        return delegateView;
    }

    /**
     * Dropping the view references lets callbacks that arrive later see null; the episode pager
     * callbacks test mEpisodesAdapter for null for this reason. The pending loaders are cancelled
     * before the base class tears the view down.
     */
    @Override
    public void onDestroyView()
    {
        mShowBackground = null;
        mEpisodesAdapter = null;
        mEpisodesRecyclerView = null;
        mSlidingUpPanelLayout = null;
        mShowMetadataContainer = null;
        mShowSeasonHeader = null;
        mShowSeasonSpinner = null;
        mShowSeasonAdapter = null;
        mShowInfoLozenges = null;
        mShowNameTextView = null;
        mSeasonNumberTextLayout = null;
        mSeasonNumberTextView = null;
        mCategoryTextLayout = null;
        mCategoryTextView = null;
        mCustomSwitchView = null;
        cancelTasks();
        super.onDestroyView();
    }

    /**
     * Reads the four arguments. The blank check uses the trimmed length, so a value of only spaces
     * counts as missing. When both the href and the id are missing, the error view is shown and
     * nothing is fetched here.
     */
    @Override
    public void onCreate( @Nullable final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        Bundle args = getArguments();
        if( args == null )
        {
            showAndTrackErrorView( ErrorCode.SHOWS_ERROR, "No arguments provided to " + TAG );
        }
        else
        {
            mShowHref = args.getString( KEY_SHOW_HREF );
            mShowId = args.getString( KEY_SHOW_ID );
            mSeasonId = args.getString( KEY_SEASON_ID );
            mShowExtrasHref = args.getString( KEY_SHOW_EXTRAS_HREF );

            if( ( mShowHref == null || TextUtils.getTrimmedLength( mShowHref ) == 0 )
                && ( mShowId == null || TextUtils.getTrimmedLength( mShowId ) == 0 ) )
            {
                showAndTrackErrorView( ErrorCode.SHOWS_ERROR, "Show Href and Show id bundles are both null or empty" );
            }
        }
    }

    /**
     * Pending requests are cancelled only while the load is unfinished; onResume then starts it
     * again through onComplete. Data that has finished loading is kept across pause.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if( !isFragmentDataLoaded() )
        {
            cancelTasks();
        }
    }

    /**
     * Starts the load if none has finished. Otherwise the visible episode rows are redrawn so they
     * show state that may have changed while the fragment was paused.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if( !isFragmentDataLoaded() )
        {
            onComplete();
        }
        else if( mEpisodesAdapter != null )
        {
            mEpisodesAdapter.notifyVisibleItemsChanged( mEpisodesRecyclerView );
        }
        mEpisodesAdapter.isLoaderShown();
    }

    // ------------------------------------------
    // Methods
    // ------------------------------------------

    private void cancelTasks()
    {
        // Each loader is cancelled and then set to null, so the next load builds new pagers and
        // loaders. The scroll listeners stay attached but find null pagers and do nothing.
        if( mLatestEpisodesPagination != null )
        {
            mLatestEpisodesPagination.cancel();
            mLatestEpisodesPagination = null;
        }
        if( mEpisodesPagination != null )
        {
            mEpisodesPagination.cancel();
            mEpisodesPagination = null;
        }
        if( mShowByIdTask != null )
        {
            mShowByIdTask.cancel();
            mShowByIdTask = null;
        }
        if( mShowPageTask != null )
        {
            mShowPageTask.cancel();
            mShowPageTask = null;
        }
    }

    // ------------------------------------------
    // Data Load Methods
    // ------------------------------------------

    @Override
    public void onComplete()
    {
        // Restarts the whole load: earlier requests are cancelled, the loader view is shown and
        // the loaded flag is cleared. onPause and onResume then treat the screen as loading until
        // onFragmentDataLoaded's posted task sets the flag again.
        cancelTasks();
        showLoaderView();
        setIsFragmentDataLoaded( false );
        // Collapsing the panel and scrolling to the top make a reload start from the initial
        // layout.
        mSlidingUpPanelLayout.collapsePanel();
        mEpisodesRecyclerView.scrollToPosition( 0 );
        if( mShowHref != null )
        {
            loadShowPage();
        }
        else
        {
            // The front-door link is a template with a {showId} placeholder that is replaced by
            // the id. For example, a template ending in shows/{showId} with id 42 becomes
            // shows/42.
            String href = FrontDoorLoader.getInstance().getLink( RelEnum.SHOW_WITH_ID );
            href = href.replace( "{showId}", mShowId );
            if( mShowByIdTask == null )
            {
                mShowByIdTask = new ContentLoader();
            }
            mShowByIdTask.getSingleShowByHref(
                    getActivity(),
                    href,
                    new TaskCallback()
                    {
                        @Override
                        public void onSuccess( final Object result )
                        {
                            // The resolved show only provides the show-page href; the show itself
                            // is read again from the page in loadShowPage.
                            Show show = ( Show )result;
                            mShowHref = show.getShowPageHref( show.getLinksHref( RelEnum.SHOW_PAGE ) );
                            loadShowPage();
                        }

                        @Override
                        public void onError( final Exception ex )
                        {
                            // A SignInRequiredException goes to session handling instead of the
                            // error view. The other callbacks in this class follow the same rule.
                            if( ex instanceof SignInRequiredException )
                            {
                                onSessionInvalidated();
                            }
                            else
                            {
                                showAndTrackErrorView( ErrorCode.SHOWS_ERROR, ex.getMessage() );
                            }
                        }

                        @Override
                        public void onCancelled()
                        {
                        }
                    }
                                            );
        }
    }

    /**
     * Fetches the show page and then, using the same ContentLoader, the clip categories. The two
     * requests run one after the other, so onFragmentDataLoaded runs only after both succeed.
     */
    void loadShowPage()
    {
        if( mShowPageTask == null )
        {
            mShowPageTask = new ContentLoader();
        }
        mShowPageTask.getShowPage(
                getActivity(),
                mShowHref,
                new TaskCallback()
                {
                    @Override
                    public void onSuccess( final Object result )
                    {
                        ShowPageParser parser = ( ShowPageParser )result;
                        mShow = parser.getShow();
                        mMoreshows = parser.getMoreshows();
                        mSeasons = parser.getAllSeasons();
                        // Preselects the season whose id matches the argument. A null mSeasonId or
                        // a missing season list skips the search.
                        if( mSeasonId != null && mSeasons != null )
                        {
                            for( Season season : mSeasons )
                            {
                                if( mSeasonId.equals( season.getId() ) )
                                {
                                    mCurrentSeason = season;
                                    break;
                                }
                            }
                        }
                        mPreview = parser.getPreview();
                        mLatestEpisodes = parser.getEpisodes();
                        if( mLatestEpisodes != null )
                        {
                            // The bundled episodes are the first page, so this pager starts at the
                            // pagination's next link. The link is given both to the constructor
                            // and to setNextUrl. The pager is only stored here and is never begun;
                            // paging happens when the scroll listener asks for more.
                            final String next = mLatestEpisodes.getEmbedPagination().getNext();
                            BasePager pager = new VideosLoader( next, new DefaultCallback<Video>()
                            {
                                @Override
                                public void onItemsLoaded( final List<Video> videos )
                                {
                                    // Later pages are added to both the model and the adapter
                                    // directly, without going through mEpisodes.
                                    mLatestEpisodes.addItems( videos );
                                    mEpisodesAdapter.appendItems( videos );
                                    showContentView();
                                }

                                @Override
                                public void onFailure( final Exception ex )
                                {
                                    // A failure resets the episodes view only when nothing has
                                    // been shown yet; after a page has been shown, a failed later
                                    // page leaves the list as it is.
                                    if( ex instanceof SignInRequiredException )
                                    {
                                        onSessionInvalidated();
                                    }
                                    else if( mEpisodes == null
                                             || mEpisodes.size() == 0 )
                                    {
                                        mEpisodes = null;
                                        updateEpisodesView();
                                    }
                                }

                                @Override
                                public Context getContext()
                                {
                                    return isActivityDestroyed() ? null : getActivity();
                                }

                                // When paging ends, the adapter's loading row is hidden and its
                                // footer is shown. The null check covers a view that has already
                                // been destroyed.
                                @Override
                                public void onComplete()
                                {
                                    super.onComplete();
                                    if( mEpisodesAdapter != null )
                                    {
                                        mEpisodesAdapter.hideLoader();
                                        mEpisodesAdapter.setFooterVisible( true );
                                    }
                                }
                            } );
                            pager.setNextUrl( next );
                            mLatestEpisodesPagination = pager;
                        }
                        // The categories request needs the parsed show's CLIPS_CATEGORIES link, so
                        // it can start only after the page has been parsed.
                        mShowPageTask.getShowPageCategories( getActivity(),
                                                             mShow.getLinksHref( RelEnum.CLIPS_CATEGORIES ),
                                                             new TaskCallback()
                                                             {
                                                                 @Override
                                                                 public void onSuccess( final Object result )
                                                                 {
                                                                     // The result is cast through the raw List type to a
                                                                     // list of categories.
                                                                     List<Category> categories = ( List )result;
                                                                     mShowCategoryAdapter.addAll( categories );
                                                                     // Screen setup starts only here, after both the page
                                                                     // and the categories have loaded; a failed
                                                                     // categories request shows the error view instead.
                                                                     onFragmentDataLoaded();
                                                                 }

                                                                 @Override
                                                                 public void onError( final Exception ex )
                                                                 {
                                                                     if( ex instanceof SignInRequiredException )
                                                                     {
                                                                         onSessionInvalidated();
                                                                     }
                                                                     else
                                                                     {
                                                                         showAndTrackErrorView( ErrorCode.SHOWS_ERROR, ex.getMessage() );
                                                                     }
                                                                 }

                                                                 @Override
                                                                 public void onCancelled()
                                                                 {
                                                                 }
                                                             }
                                                           );
                    }

                    @Override
                    public void onError( final Exception ex )
                    {
                        if( ex instanceof SignInRequiredException )
                        {
                            onSessionInvalidated();
                        }
                        else
                        {
                            showAndTrackErrorView( ErrorCode.SHOWS_ERROR, ex.getMessage() );
                        }
                    }

                    @Override
                    public void onCancelled()
                    {
                    }
                }
                               );
    }

    /**
     * Fills the screen from the loaded data. The season branch chooses which episodes appear, and
     * a posted task then sizes the panel, loads the background image and marks the load as
     * finished. A null show or a destroyed view reports an error instead.
     */
    @Override
    protected void onFragmentDataLoaded()
    {
        if( mShow == null )
        {
            showAndTrackErrorView( ErrorCode.SHOWS_ERROR, "Show is null" );
        }
        else
        {
            // the view may be destroyed before the show page requests complete
            final View view = getView();
            if( view == null )
            {
                String show_slug = mShow.getSlug();
                showAndTrackErrorView( ErrorCode.SHOWS_ERROR, "View has been destroyed", null, show_slug );
            }
            else
            {
                // Without a preview, the lozenge's preview text is hidden; onPreviewClicked would
                // still pass a null preview.
                if( mPreview == null )
                {
                    mShowInfoLozenges.setPreviewTextVisibility( View.GONE );
                }

                // Two event maps are built with the same show name, id and genre entries. Only the
                // key of the show-type entry differs, because each map is sent to a different
                // analytics call.
                final HashMap<String, String> eventProps = new HashMap<>();
                eventProps.put( getString( R.string.ab_event_show_name_property ), mShow.getName() );
                eventProps.put( getString( R.string.ab_event_show_id_property ), mShow.getId() );
                eventProps.put( getString( R.string.ab_event_type_property ), mShow.getTypeEnum().toString() );
                eventProps.put( getString( R.string.ab_event_genre_property ),
                                AnalyticsManager.joinSortedNames( mShow.getGenres(), "," )
                              );
                AnalyticsManager.logAppboyEvent( getString( R.string.ab_event_visited_show ), eventProps,
                                                 getActivity()
                                               );

                final HashMap<String,String> eventProperties = new HashMap<>();
                eventProperties.put( getString( R.string.ab_event_show_name_property ), mShow.getName() );
                eventProperties.put( getString( R.string.ab_event_show_id_property ), mShow.getId() );
                eventProperties.put( getString( R.string.k_show_type ), mShow.getTypeEnum().toString() );
                eventProperties.put( getString( R.string.ab_event_genre_property ),
                                     AnalyticsManager.joinSortedNames( mShow.getGenres(), "," )
                                   );
                AnalyticsManager.sendKochavaEvent(
                        eventProperties,
                        getResources().getString( R.string.ab_event_visited_show ) );

                AnalyticsManager.getDiscoveryEventTracker( getActivity() )
                                .getShowTracker()
                                .track( mShow.getId(), ShowPayload.ACTION_TYPE.VISITED );

                // The page name joins the primary network code, a page label string and the show
                // name.
                AnalyticsManager.trackShowView( getActivity(),
                                                mShow.getPrimaryNetwork().getCode() + getString(
                                                        R.string.analytics_pageview_show_page )
                                                + mShow.getName(),
                                                getString( R.string.analytics_screentype_show_page ),
                                                mShow
                                              );

                mShowNameTextView.setText( mShow.getName() );

                mShowInfoLozenges.setContentItem( mShow );
                // The favorite state comes from a lookup by show id; a non-null result means the
                // show is already a favorite.
                boolean inFavorites = MyVideosManagerHub.getInstance().getFavoriteById( mShow.getId() ) != null;
                mShowInfoLozenges.setFavoriteDisplay( inFavorites );
                mShowInfoLozenges.setShowInfoButtonsClickListener( this );

                // The episodes and extras switch is shown only when at least one category exists.
                // Otherwise the lozenges are aligned to the bottom of the background placeholder.
                if( mShowCategoryAdapter.getCount() > 0 )
                {
                    mCustomSwitchView.setVisibility( View.VISIBLE );
                }
                else
                {
                    RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams )mShowInfoLozenges.getLayoutParams();
                    layoutParams.addRule( RelativeLayout.ALIGN_BOTTOM, R.id.img_show_bg_placeholder );
                }

                mEpisodesAdapter.mMoreshows = mMoreshows;
                markLatestEpisode( ( List )null );
                // The season adapter, the episode rows and both scroll listeners are cleared or
                // reset, so a reload starts empty instead of adding to the previous contents.
                mShowSeasonAdapter.clear();
                mEpisodesAdapter.clearItems();
                getLatestEpisodesScrollListener().resetState();
                getEpisodesScrollListener().resetState();
                // There are three cases. A show that is not a series hides the season header and
                // loads mCurrentSeason, or the latest episodes when that is null. A series without
                // a season list hides the spinner and shows the latest episodes if there are any.
                // A series with seasons fills the spinner and selects a season.
                if( mShow.getTypeEnum() != TypeEnum.SERIES )
                {
                    mShowSeasonHeader.setVisibility( View.GONE );
                    loadEpisodes( mCurrentSeason );
                }
                else if( mSeasons == null )
                {
                    mShowSeasonSpinner.setVisibility( View.GONE );
                    if( mLatestEpisodes != null && mLatestEpisodes.getItems()
                                                                  .size() > 0 )
                    {
                        showLatestEpisodes();
                    }
                }
                else
                {
                    if( mShowSeasonAdapter.getCount() == 0 )
                    {
                        mShowSeasonAdapter.addAll( mSeasons );
                    }
                    // loadEpisodes runs before setSelection, so the spinner callback finds the
                    // same season number and does not start a second load.
                    if( mCurrentSeason != null )
                    {
                        loadEpisodes( mCurrentSeason );
                        int pos = mShowSeasonAdapter.getPosition( mCurrentSeason );
                        mShowSeasonSpinner.setSelection( pos );
                    }
                    // if we have the latest episode video object, try to match on the season number to the Season object's number property
                    // to find what position to set in the dropdown
                    else if( mLatestEpisodes != null )
                    {
                        for( Season season : mSeasons )
                        {
                            // Seasons numbered zero or less are never matched. When no season
                            // matches, no selection is made here. When one matches, mCurrentSeason
                            // is still null, so the spinner callback loads it, and for a series
                            // that season counts as the latest and shows the bundled episodes.
                            if( season.getNumber() > 0
                                && season.getNumber() == mLatestEpisodes.getSeasonnumber()
                                                                        .intValue() )
                            {
                                int pos = mShowSeasonAdapter.getPosition( season );
                                mShowSeasonSpinner.setSelection( pos );
                                break;
                            }
                        }
                    }
                }

                // Posting moves the work to a later message on the UI thread, by which time the
                // background view has normally been measured; before measurement getMeasuredWidth
                // returns zero.
                getUiHandler().post( new Runnable()
                {
                    public void run()
                    {
                        final int backgroundWidth = mShowBackground.getMeasuredWidth();
                        final int backgroundHeight = mShowBackground.getMeasuredHeight();
                        // Phones use a square image and the other device forms a 4:3 image, and
                        // the placeholder drawable has the same shape.
                        final RelEnum imageType =
                                getDeviceForm( mShowBackground.getContext() ) == DeviceType.Phone ?
                                        RelEnum.IMAGE_1x1
                                                                                                  : RelEnum.IMAGE_4x3;
                        final int placeholderResId =
                                getDeviceForm( mShowBackground.getContext() ) ==
                                DeviceType.Phone ?
                                        R.drawable.loading_1_x_1
                                                 : R.drawable.loading_4_x_3;
                        final String imageHref = mShow.getImageHref( imageType, backgroundWidth );

                        ImageLoader.loadImageWithPlaceholder( getActivity(), imageHref, mShowBackground,
                                                              placeholderResId
                                                            );

                        // The collapsed panel height depends on the device form. On a phone it is
                        // the screen height minus the background height minus 250 px: with a 1920
                        // px screen and a 1080 px background the panel is 590 px. Elsewhere it
                        // reaches from the bottom of the lozenges to the bottom of the screen:
                        // lozenges at y 900 and 120 px tall give 1920 minus 1020, which is 900.
                        int panelHeight;
                        if( getDeviceForm( mShowBackground.getContext() ) == DeviceType.Phone )
                        {
                            int deltaY = DeviceFormUtils.getScreenSize( getActivity() ).y - backgroundHeight;
                            FrameLayout.LayoutParams gradientParams = ( FrameLayout.LayoutParams )mShowBackgroundGradient.getLayoutParams();
                            // The height is 150 dp in pixels, for example 450 px at a density of
                            // 3.
                            gradientParams.height = DeviceFormUtils.dpToPx( getActivity(), 150 );
                            panelHeight = deltaY - 250;
                        }
                        else
                        {
                            int[] location = new int[ 2 ];
                            int lozengeHeight = mShowInfoLozenges.getMeasuredHeight();
                            mShowInfoLozenges.getLocationInWindow( location );
                            panelHeight = DeviceFormUtils.getScreenSize( getActivity() ).y
                                          - ( location[ 1 ] + lozengeHeight );
                        }
                        // The loaded flag is set only here, at the end of the posted task, so a
                        // pause before this point still cancels and restarts the load.
                        mSlidingUpPanelLayout.setPanelHeight( panelHeight );
                        showContentView();
                        setIsFragmentDataLoaded( true );
                    }
                } );
            }
        }
    }

    // ------------------------------------------
    // Listener Methods
    // ------------------------------------------

    @Override
    public void onPreviewClicked()
    {
        // Passes the show and its preview to the host; mPreview is null when the page had no
        // preview.
        mShowActivityListener.onPreviewClicked( mShow, mPreview );
    }

    /**
     * When checked, adds the show to favorites, sends the analytics events, plays the confirmation
     * overlay and records the one-time attribute and the favorite-shows list. When unchecked, only
     * removes the show by id.
     */
    @Override
    public void onFavoriteToggled( final boolean isChecked )
    {
        if( isChecked )
        {
            MyVideosManagerHub favoritesHub = MyVideosManagerHub.getInstance();
            Context activity = getActivity();
            // The show is wrapped as an IMediaContent item, and the list handed to addFavorites
            // holds that item's user-content form.
            MyVideosItem item = new MyVideosItem( ( IMediaContent )mShow );
            ArrayList list = new ArrayList<>();
            list.add( MyVideosItem.toUserContent( item ) );
            favoritesHub.mFavoritesManager.addFavorites( list );
            HashMap<String, Object> analyticsProps = new HashMap<>();
            analyticsProps.put( activity.getString( R.string.analytics_dlv_utc_time_offset ),
                                DateUtils.getTimezoneOffset() );
            analyticsProps.put( activity.getString( R.string.analytics_dlv_video_show_name ),
                                item.getItem().getName() );
            AnalyticsManager.trackAction( activity, activity.getString( R.string.analytics_t_add_to_watchlist ),
                                          analyticsProps );
            MyVideosManagerHub.trackShowEvent( activity, activity.getString( R.string.ab_event_favorited_show ),
                                                 item.getItem() );

            // Rearranges the overlay so the icon sits centered above the label. removeRule exists
            // only from API 17, so on older devices the vertical-centering and right-of rules stay
            // next to the new ones.
            TextView overlayTextView = ( TextView )mOverlayLayout.findViewById(
                    R.id.txt_watchlist_add_remove_label );
            ImageView overlayImageView = ( ImageView )mOverlayLayout.findViewById(
                    R.id.img_watchlist_overlay_icon );
            RelativeLayout.LayoutParams lpIconLayoutParams =
                    ( RelativeLayout.LayoutParams )overlayImageView.getLayoutParams();
            RelativeLayout.LayoutParams lpLabelLayoutParams =
                    ( RelativeLayout.LayoutParams )overlayTextView.getLayoutParams();

            lpIconLayoutParams.addRule( RelativeLayout.ABOVE, R.id.txt_watchlist_add_remove_label );
            lpIconLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );

            if( Build.VERSION.SDK_INT >= 17 )
            {
                lpIconLayoutParams.removeRule( RelativeLayout.CENTER_VERTICAL );
                lpLabelLayoutParams.removeRule( RelativeLayout.CENTER_VERTICAL );
                lpLabelLayoutParams.removeRule( RelativeLayout.RIGHT_OF );
            }

            overlayImageView.setLayoutParams( lpIconLayoutParams );
            overlayImageView.setImageDrawable(
                    getResources().getDrawable( R.drawable.ic_favorite_sow_added_check_icon ) );

            lpLabelLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
            overlayTextView.setLayoutParams( lpLabelLayoutParams );
            // The label is built as HTML, so the favorites word appears in bold after the added-to
            // text.
            overlayTextView.setText( Html.fromHtml( getString( R.string.added_to_favorites ) + "<b> "
                                                    + getString( R.string.favorites ) + "</b>" ) );

            // Animation fade-in & fade-out watchlist overlay
            Animation animationWatchlistOverlay = AnimationUtils.loadAnimation( getActivity(),
                                                                                R.anim.watchlist_overlay_fade_in_out
                                                                              );
            // The overlay is made visible when the animation starts and hidden when it ends. Each
            // change happens only if the layout reference is still set.
            animationWatchlistOverlay.setAnimationListener( new Animation.AnimationListener()
            {
                public void onAnimationStart( Animation animation )
                {
                    if( mOverlayLayout != null )
                    {
                        mOverlayLayout.setVisibility( View.VISIBLE );
                    }
                }

                public void onAnimationRepeat( Animation animation )
                {

                }

                public void onAnimationEnd( Animation animation )
                {
                    if( mOverlayLayout != null )
                    {
                        mOverlayLayout.setVisibility( View.GONE );
                    }
                }
            } );

            mOverlayLayout.startAnimation( animationWatchlistOverlay );

            // Adds "clicked_add_to_favorite_show" to appboy admin panel if this is the first
            // time the user has clicked "Add to Watchlist" for a show item.
            // This occurs only once for each user.
            if( !AppPreferences.getFlag( getActivity(), "appboy_clicked_add_to_favorite_show" ) )
            {
                AppPreferences.setFlag( getActivity(), "appboy_clicked_add_to_favorite_show" );
                AnalyticsManager.setAppboyBoolean( getActivity(),
                                                   getString( R.string.ab_custom_attributes_clicked_add_to_favorited ),
                                                   true
                                                 );
            }

            // Adds list of show display names to Appboy admin panel when the user adds a show item to
            // 'Favorites'.
            if( AppPreferences.addToList( getActivity(), "appboy_list_favorite_shows",
                                          mShow.getName()
                                        ) )
            {
                // This method gets executed if a view display name is not already within the list
                AnalyticsManager.setAppboyArray( getActivity(),
                                                 getString( R.string.ab_custom_attributes_favorite_shows ),
                                                 AppPreferences.getList( getActivity(), "appboy_list_favorite_shows" ) );
            }
        }
        else
        {
            // Removal uses the show id alone. The Boolean that removeFavorites returns is unboxed
            // and then discarded.
            MyVideosManagerHub favoritesHub = MyVideosManagerHub.getInstance();
            String id = mShow.getId();
            ArrayList<String> ids = new ArrayList<>();
            ids.add( id );
            favoritesHub.mFavoritesManager.removeFavorites( ids ).booleanValue();
        }
    }

    /**
     * Passes the current show to the host, which handles the more-shows action.
     */
    @Override
    public void onMoreShowsClicked()
    {
        mShowActivityListener.onShowMoreShowsClicked( mShow );
    }

    /**
     * Passes the show to the host first and then logs the tweet event. The one-time attribute is
     * set only when the stored flag is not set yet, and the flag is then stored.
     */
    @Override
    public void onTweetClicked()
    {
        mShowActivityListener.onShowTweetClicked( mShow );

        final HashMap<String, String> eventProps = new HashMap<>();
        eventProps.put( getString( R.string.ab_event_genre_property ),
                        AnalyticsManager.joinSortedNames( mShow.getGenres(), "," )
                      );
        eventProps.put( getString( R.string.ab_event_show_name_property ), mShow.getName() );
        eventProps.put( getString( R.string.ab_event_show_id_property ), mShow.getId() );
        AnalyticsManager.logAppboyEvent( getString( R.string.ab_event_tweeted_show ), eventProps,
                                         getActivity()
                                       );

        // Adds "clicked_social_share" to appboy admin panel when the user shares a show item.
        // This occurs only once for each user.
        if( !AppPreferences.getFlag( getActivity(), "appboy_clicked_social_share" ) )
        {
            AppPreferences.setFlag( getActivity(), "appboy_clicked_social_share" );
            AnalyticsManager.setAppboyBoolean( getActivity(),
                                               getString( R.string.ab_custom_attributes_clicked_shared_tweeted ),
                                               true
                                             );
        }
    }

    @Override
    public void onShareClicked()
    {
        // A new dialog is built on every click. Its action buttons report back to this fragment,
        // and the info button is hidden.
        final Dialog dialog = new Dialog( getActivity() );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_share_buttons );
        dialog.setCanceledOnTouchOutside( true );

        ImageView closeShareDialogButton = ( ImageView )dialog.findViewById( R.id.dialog_close_btn );
        closeShareDialogButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                dialog.dismiss();
            }
        } );

        ShowActionButtonsView actionButtonsView = ( ShowActionButtonsView )dialog.findViewById(
                R.id.action_buttons_show );
        actionButtonsView.setActionButtonsClickListener( this );
        actionButtonsView.setInfoButtonVisibility( View.GONE );

        // The like button is hidden when the show has no social page object, a null page or an
        // empty page string; otherwise it is pointed at that page. For example, a page value of ""
        // hides the button.
        if( mShow.getFacebook() == null
            || mShow.getFacebook()
                    .getPage() == null
            || mShow.getFacebook()
                    .getPage()
                    .equals( "" )
          )
        {
            actionButtonsView.setFacebookLikeButtonVisibility( View.GONE );
        }
        else
        {
            actionButtonsView.setFacebookLikeButtonPage(
                    mShow.getFacebook()
                         .getPage() );
        }

        final HashMap<String, String> eventProps = new HashMap<>();
        eventProps.put( getString( R.string.ab_event_genre_property ),
                        AnalyticsManager.joinSortedNames( mShow.getGenres(), "," )
                      );
        eventProps.put( getString( R.string.ab_event_show_name_property ), mShow.getName() );
        eventProps.put( getString( R.string.ab_event_show_id_property ), mShow.getId() );
        AnalyticsManager.logAppboyEvent( getString( R.string.ab_event_shared_show ), eventProps,
                                         getActivity()
                                       );

        dialog.show();
    }

    /**
     * Passes the clip to the host and records it as the last clicked video through the base class.
     */
    @Override
    public void onVideoSelected( final Video clip )
    {

        mShowActivityListener.onVideoSelected( clip );
        setLastVideoClicked( clip );
    }

    /**
     * Passed unchanged to the host, like the other video and show actions that follow.
     */
    @Override
    public void onVideoPlayed( final Video clip )
    {
        mShowActivityListener.onVideoPlayed( clip );
    }

    @Override
    public void onVideoShared( final Video clip )
    {
        mShowActivityListener.onVideoShared( clip );
    }

    @Override
    public void onAddClicked()
    {
        mShowActivityListener.onShowAddClicked( mShow );
    }

    @Override
    public void onShowSelected( final Show show )
    {
        mShowActivityListener.onShowSelected( show );
    }

    @Override
    public void onVideoAdded( Video video )
    {
        mShowActivityListener.onVideoAdded( video );
    }

    // ------------------------------------------
    // Utility Methods
    // ------------------------------------------

    private void loadEpisodes( final Season season )
    {
        // The previous season's pager is cancelled first, so its late pages cannot be appended to
        // the new season's list. A new mEpisodes list and a cleared adapter let the first page
        // below replace the contents.
        if( mEpisodesPagination != null )
        {
            mEpisodesPagination.cancel();
            mEpisodesPagination = null;
        }
        mEpisodes = new ArrayList<Video>();
        mEpisodesAdapter.clearItems();
        showLoaderView();
        // Without a usable season, or for the latest season of a series, the episodes
        // delivered with the show page are shown.
        if( season == null || season.getId()
                                    .length() <= 0
            || ( mShow.getTypeEnum() == TypeEnum.SERIES &&
            isLatestSeason( season ) ) )
        {
            showLatestEpisodes();
        }
        else
        {
            // Seasons that do not use the bundled episodes are paged from their own EPISODES link.
            mEpisodesPagination =
                    new VideosLoader( season.getLinksHref( RelEnum.EPISODES ), new DefaultCallback<Video>()
                    {
                        @Override
                        public void onItemsLoaded( final List<Video> episodes )
                        {
                            // The first page becomes mEpisodes itself and goes through
                            // updateEpisodesView. Later pages are appended only to the adapter.
                            // For example, two pages of 20 leave 40 rows in the adapter while
                            // mEpisodes refers to the first 20.
                            if( mEpisodes == null || mEpisodes.size() == 0 )
                            {
                                mEpisodes = episodes;
                                // For a series the latest season already takes the bundled path
                                // above, so this marking applies to other show types whose season
                                // number matches.
                                if( isLatestSeason( season ) )
                                {
                                    markLatestEpisode( mEpisodes );
                                }
                                updateEpisodesView();
                            }
                            else
                            {
                                mEpisodesAdapter.appendItems( episodes );
                                showContentView();
                            }

                        }

                        @Override
                        public void onFailure( final Exception ex )
                        {
                            if( ex instanceof SignInRequiredException )
                            {
                                onSessionInvalidated();
                            }
                            else if( mEpisodes == null || mEpisodes.size() == 0 )
                            {
                                mEpisodes = null;
                                updateEpisodesView();
                            }
                        }

                        @Override
                        public void onComplete()
                        {
                            super.onComplete();
                            if( mEpisodesAdapter != null )
                            {
                                // The adapter is checked again inside the posted task, because the
                                // view can be destroyed between the post and its run.
                                mEpisodesRecyclerView.post( new Runnable()
                                {
                                    public void run()
                                    {
                                        if( mEpisodesAdapter != null )
                                        {
                                            mEpisodesAdapter.hideLoader();
                                            mEpisodesAdapter.setFooterVisible( true );
                                        }
                                    }
                                } );
                            }
                        }

                        @Override
                        public Context getContext()
                        {
                            return isActivityDestroyed() ? null : getActivity();
                        }

                    } );
            // The shared episodes listener is reset so paging starts over for the new season.
            // Clearing the list's listeners first removes the latest-episodes listener, so a
            // scroll reaches only this season's pager.
            EndlessScrollListener endlessScrollListener = getEpisodesScrollListener();
            endlessScrollListener.resetState();
            mEpisodesRecyclerView.clearOnScrollListeners();
            mEpisodesRecyclerView.addOnScrollListener( endlessScrollListener );
            mEpisodesPagination.begin();
        }
    }

    /**
     * Attaches the latest-episodes scroll listener, copies the bundled episodes into mEpisodes,
     * marks the newest one and shows them. When mLatestEpisodes is null, the list stays empty and
     * an empty episode view is shown.
     */
    private void showLatestEpisodes()
    {
        EndlessScrollListener endlessScrollListener = getLatestEpisodesScrollListener();
        endlessScrollListener.resetState();
        // The other scroll listeners are cleared before this one is added. The same instance is
        // reset and reused each time it is requested.
        mEpisodesRecyclerView.clearOnScrollListeners();
        mEpisodesRecyclerView.addOnScrollListener( endlessScrollListener );

        if( mEpisodes == null )
        {
            mEpisodes = new ArrayList<Video>();
        }
        else
        {
            mEpisodes.clear();
        }
        if( mLatestEpisodes != null )
        {
            for( Video video : mLatestEpisodes.getItems() )
            {
                mEpisodes.add( video );
            }
        }
        markLatestEpisode( mEpisodes );
        updateEpisodesView();
        showContentView();
    }

    /**
     * Marks the episode with the highest episode number. On a tie the earlier one is kept, because
     * only a strictly greater number replaces it. For example, numbers 3, 5, 5, 2 mark the first
     * 5. Null or empty lists are left alone.
     */
    private static void markLatestEpisode( List<Video> episodes )
    {
        if( episodes != null && episodes.size() != 0 )
        {
            Video mLatestEpisode = episodes.get( 0 );
            for( Video episode : episodes )
            {
                if( mLatestEpisode == null
                    || episode.getEpisodeNumber() > mLatestEpisode.getEpisodeNumber() )
                {
                    mLatestEpisode = episode;
                }
            }
            mLatestEpisode.setIsLatest( true );
        }
    }

    /**
     * True only when the latest episodes are known and the season's positive number equals their
     * season number. For example, season 3 matches latest episodes from season 3, while a season
     * numbered 0 never matches.
     */
    private boolean isLatestSeason( Season season )
    {
        return season != null && mLatestEpisodes != null && season.getNumber() > 0
               && season.getNumber() == mLatestEpisodes.getSeasonnumber()
                                                       .intValue();
    }

    /**
     * Appends mEpisodes to the adapter, so its callers clear the adapter first. With exactly one
     * season, the spinner is made INVISIBLE, so it keeps its space, and that season's name is
     * shown as a static label.
     */
    void updateEpisodesView()
    {
        mEpisodesAdapter.appendItems( mEpisodes );

        if( mSeasons != null && mSeasons.size() == 1 )
        {
            mShowSeasonSpinner.setVisibility( View.INVISIBLE );
            mSeasonNumberTextLayout.setVisibility( View.VISIBLE );
            mSeasonNumberTextView.setText( mSeasons.get( 0 ).getName() );
        }
        else
        {
            mSeasonNumberTextLayout.setVisibility( View.GONE );
        }

        showContentView();
    }

    /**
     * Returns null until mEpisodesLayoutManager exists. Its onLoadMore asks the latest-episodes
     * pager for the next page and does nothing while that pager is null, for example after
     * cancelTasks.
     */
    private EndlessScrollListener getLatestEpisodesScrollListener()
    {
        if( mEpisodesLayoutManager != null && mLatestEpisodesEndlessOnScrollListener == null )
        {
            mLatestEpisodesEndlessOnScrollListener = new EndlessScrollListener(
                    mEpisodesLayoutManager )
            {
                @Override
                public void onLoadMore()
                {
                    if( mLatestEpisodesPagination != null )
                    {
                        mLatestEpisodesPagination.loadNextUrl();
                    }
                }
            };
        }
        return mLatestEpisodesEndlessOnScrollListener;
    }

    /**
     * onLoadMore asks the current season's pager for its next page. loadEpisodes replaces that
     * pager for each season, so the same listener always pages the season being shown.
     */
    protected EndlessScrollListener getEpisodesScrollListener()
    {
        // This uses the same lazy, single-instance rule as the latest-episodes listener; the
        // extras list pages through its own pager's listener.
        if( mEpisodesLayoutManager != null && mEpisodesEndlessOnScrollListener == null )
        {
            mEpisodesEndlessOnScrollListener = new EndlessScrollListener(
                    mEpisodesLayoutManager )
            {
                @Override
                public void onLoadMore()
                {
                    if( mEpisodesPagination != null )
                    {
                        mEpisodesPagination.loadNextUrl();
                    }
                }
            };
        }
        return mEpisodesEndlessOnScrollListener;
    }

    // ------------------------------------------
    // Listeners
    // ------------------------------------------

    @Override
    public void onEpisodesTabSelected()
    {
        // Only one container is visible at a time. The panel's scrollable view is switched to the
        // list being shown.
        mEpisodesContainer.setVisibility( View.VISIBLE );
        mExtrasContainer.setVisibility( View.GONE );
        mSlidingUpPanelLayout.setScrollableView( mEpisodesRecyclerView );
    }

    @Override
    public void onExtrasTabSelected()
    {
        mEpisodesContainer.setVisibility( View.GONE );
        mExtrasContainer.setVisibility( View.VISIBLE );
        mSlidingUpPanelLayout.setScrollableView( mExtrasRecyclerView );

        // With exactly one category, its name is shown as a static label and the spinner is made
        // INVISIBLE, so it keeps its space. For example, a single category shows its name; zero
        // categories or two or more hide the label.
        if( mShowCategoryAdapter.getCount() == 1 )
        {
            mCategoryTextLayout.setVisibility( View.VISIBLE );
            mCategoryTextView.setText( mShowCategoryAdapter.getItem( 0 )
                                                           .getName() );
            mExtrasSpinner.setVisibility( View.INVISIBLE );
        }
        else
        {
            mCategoryTextLayout.setVisibility( View.GONE );
        }
    }
}
