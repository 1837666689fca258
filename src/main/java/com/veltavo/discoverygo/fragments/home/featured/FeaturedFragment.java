/*
 * Renders one featured item from a carousel list and passes taps on it to the hosting activity.
 * newInstance packs the list and a position into the arguments. onCreate unpacks them along with
 * the context and screen density, and onCreateDelegateView caches the row's views. onComplete runs
 * from onResume whenever data is not marked loaded: it picks the item at the stored position,
 * posts image loading to the UI handler, fills the text and call-to-action views directly, and
 * installs a touch listener that turns a single tap into a selection callback. Each pass moves
 * from showLoaderView to showContentView, even when no item can be shown.
 */
package com.veltavo.discoverygo.fragments.home.featured;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.interfaces.callbacks.content.FeaturedItemListener;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.controls.views.settings.DynamicSizeImageView;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.models.api.FeaturedItem;
import com.veltavo.discoverygo.models.api.Image;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.discoverygo.models.api.interfaces.IContentModel;
import com.veltavo.discoverygo.models.api.interfaces.IVideoContentModel;
import com.veltavo.discoverygo.util.ColorHelper;
import com.veltavo.discoverygo.util.DeviceFormUtils;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.List;

/** Single Featured Item Fragment */
public class FeaturedFragment extends BaseFeaturedFragment implements SimpleCallback {
    private static final String TAG = TagUtils.getTag(FeaturedFragment.class);
    /**
     * Argument keys shared by newInstance and onCreate; both must use the same strings or onCreate
     * finds no list and shows the error view.
     */
    public static final String BUNDLE_FEATURED_ITEMS = "featured";
    public static final String BUNDLE_CAROUSEL_POSITION = "carousel_position";
    /**
     * The phone width is put into the show-logo URL on every device. Each width is also multiplied
     * by screen density before dpToPx to cap the logo view's width.
     */
    public static final int PHONE_SHOW_LOGO_WIDTH = 230;
    public static final int TABLET_SHOW_LOGO_WIDTH = 312;
    private ViewGroup mContainer;
    private Context mContext;
    /**
     * Set only in onCreate from the arguments; when it stays null, getFeaturedItemCount reports
     * zero.
     */
    private List<FeaturedItem> mFeaturedItems;
    /**
     * Index into mFeaturedItems of the item this page shows; zero if onCreate never read it.
     */
    private int mCarouselPosition;
    private TextView mFeatureNameTextView, mTuneInText;
    private DynamicSizeImageView mShowLogo;
    private View mCallToActionView;
    private ImageView mNetworkLogo, mFeatureBackground;
    /**
     * Host activity, cast in onAttach and cleared in onDetach; single taps on the row are
     * delivered here.
     */
    private FeaturedItemListener mHomeActivityFeaturedListener;
    /**
     * Display density read in onCreate; at 2.0 it turns the phone width 230 into 460 before
     * dpToPx.
     */
    private float mScreenDensityScale;

    /**
     * Builds a fragment whose arguments carry the item list and the carousel position this page
     * should display.
     */
    public static FeaturedFragment newInstance(List<FeaturedItem> featuredItems, int carouselPosition) {
        FeaturedFragment featuredFragment = new FeaturedFragment();

        Bundle bundle = new Bundle();
        // The list is copied into an ArrayList because putParcelableArrayList accepts only that
        // type.
        bundle.putParcelableArrayList(BUNDLE_FEATURED_ITEMS, new ArrayList<>(featuredItems));
        bundle.putInt(BUNDLE_CAROUSEL_POSITION, carouselPosition);
        featuredFragment.setArguments(bundle);
        return featuredFragment;
    }

    /**
     * Fails fast with a ClassCastException when the host does not implement FeaturedItemListener,
     * so onSingleTapUp can call the listener without a type check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mHomeActivityFeaturedListener = (FeaturedItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IHomeActivityFeaturedListener");
        }
    }

    /**
     * Inflates the featured row without attaching it to the parent and keeps references to the
     * child views that onComplete fills.
     */
    @Override
    protected View onCreateDelegateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View rootView;
        rootView = layoutInflater.inflate(R.layout.row_home_featured, viewGroup, false);
        mContainer = (ViewGroup) rootView.findViewById(R.id.container);
        mFeatureNameTextView = (TextView) rootView.findViewById(R.id.txt_feature_name);
        mCallToActionView = rootView.findViewById(R.id.view_call_to_action);
        mTuneInText = (TextView) rootView.findViewById(R.id.txt_tune_in);
        mNetworkLogo = (ImageView) rootView.findViewById(R.id.img_network_logo);
        mFeatureBackground = (ImageView) rootView.findViewById(R.id.img_feature_bg);
        mShowLogo = (DynamicSizeImageView) rootView.findViewById(R.id.img_show_logo);
        return rootView;
    }

    /**
     * On a null bundle, or a null or empty list, it shows and tracks the error view and leaves the
     * position, context and density unset.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            showAndTrackErrorView(ErrorCode.FEATURED_SCREEN_ERROR, "Featured Items bundle is null");
        } else {
            mFeaturedItems = bundle.getParcelableArrayList(BUNDLE_FEATURED_ITEMS);
            if (mFeaturedItems == null || mFeaturedItems.size() == 0) {
                showAndTrackErrorView(ErrorCode.FEATURED_SCREEN_ERROR, "Featured Items bundle null or empty");
            } else {
                // These are set only on the success path, so the posted image work in onComplete
                // depends on this branch having run.
                mCarouselPosition = bundle.getInt(BUNDLE_CAROUSEL_POSITION);
                mContext = getActivity();
                mScreenDensityScale = mContext.getResources().getDisplayMetrics().density;
            }
        }
    }

    /**
     * Drops the view references so the fragment keeps none between onDestroyView and the next
     * onCreateDelegateView.
     */
    @Override
    public void onDestroyView() {
        mContainer = null;
        mFeatureNameTextView = null;
        mCallToActionView = null;
        mTuneInText = null;
        mNetworkLogo = null;
        mFeatureBackground = null;
        super.onDestroyView();
    }

    /**
     * Releases the host activity so a detached fragment holds no reference to it.
     */
    @Override
    public void onDetach() {
        mHomeActivityFeaturedListener = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        isFragmentDataLoaded();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the row only when no completed pass has marked data loaded, so a page that is
        // already loaded skips the rebuild on resume.
        if (!isFragmentDataLoaded()) {
            onComplete(); //reload data
        }
    }

    /**
     * Fills the row for the item at mCarouselPosition. It is final, so subclasses cannot change
     * this load sequence, and views are touched only when an item exists and the views are still
     * inflated.
     */
    @Override
    public final void onComplete() {
        IContentModel featuredItem = null;
        final FeaturedItem mFeaturedItem;
        // The loader is shown and the loaded flag cleared before any view work, so the flag is
        // true only after a pass reaches its end.
        showLoaderView();
        setIsFragmentDataLoaded(false);

        int carouselPos = mCarouselPosition;
        // The position is used only when it is below the item count. For example, with three items
        // and position 3 the item is null, the row stays unfilled, and the content view is still
        // shown.
        mFeaturedItem = (getFeaturedItemCount() > 0 && carouselPos < getFeaturedItemCount()) ? mFeaturedItems.get(carouselPos) : null;
        if (mFeaturedItem != null) {
            featuredItem = mFeaturedItem.getItem();
        }

        // mFeatureNameTextView acts as the check for all cached views, since it is null before
        // onCreateDelegateView and after onDestroyView.
        if (featuredItem != null && mFeatureNameTextView != null) {
            final IContentModel featureContentModel = featuredItem;

            // Image loading and the logo and overlay visibility are posted to the UI handler, so
            // they run after the synchronous text setup below.
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    String imageUrl;

                    // Set URL based on device form factor
                    if (DeviceFormUtils.getDeviceType(mContext) == DeviceType.Phone) {
                        // Phones request a square 1x1 image and other devices a 16x9 one. Both are
                        // sized to the screen width in pixels and use a matching placeholder
                        // drawable.
                        imageUrl = featureContentModel.getImageHref(RelEnum.IMAGE_1x1,
                                DeviceFormUtils.getScreenSize(mContext).x);

                        ImageLoader.loadImageWithPlaceholder(mContext, imageUrl,
                                mFeatureBackground, R.drawable.loading_1_x_1);
                    } else {
                        imageUrl = featureContentModel.getImageHref(RelEnum.IMAGE_16x9,
                                DeviceFormUtils.getScreenSize(mContext).x);
                        ImageLoader.loadImageWithPlaceholder(mContext, imageUrl,
                                mFeatureBackground, R.drawable.loading_16_x_9);
                    }

                    // Show the network logo only if no network is selected and the app has multiple networks
                    if (NetworkRepository.getInstance().getCurrentNetwork() == null &&
                            featureContentModel.getPrimaryNetwork() != null && DiscoveryApplication.hasMultipleItems()) {
                        // The null check covers the view being released in onDestroyView before
                        // this posted runnable runs.
                        if (mNetworkLogo != null) {
                            mNetworkLogo.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(mContext, featureContentModel.getPrimaryNetwork().getLogoColorUrl(),
                                    mNetworkLogo);
                        }
                    } else if (mNetworkLogo != null) {
                        mNetworkLogo.setVisibility(View.GONE);
                    }

                    // When a Show has a show-logo alternate image, the logo replaces the name
                    // text; any other item shows the name and hides the logo.
                    if (featureContentModel instanceof Show
                            && ((Show) featureContentModel).getAlternateImage(TypeEnum.SHOWLOGO_IMAGE) != null) {
                        // Use the show logo overlay if it exists
                        Image alternateImage = ((Show) featureContentModel).getAlternateImage(TypeEnum.SHOWLOGO_IMAGE);
                        if (alternateImage != null) {
                            // The original-image link is treated as a template: {width} becomes
                            // 230 and {height} becomes empty, leaving the height unspecified.
                            ImageLoader.loadImage(mContext,
                                alternateImage.getLinksHref(RelEnum.IMAGE_ORIGINAL).replace("{width}", String.valueOf(PHONE_SHOW_LOGO_WIDTH)).replace("{height}", ""),
                                mShowLogo);

                            // Set max width according to whether device is phone or tablet
                            mShowLogo.setMaxWidth(DeviceFormUtils.getDeviceType(mContext) == DeviceType.Phone ?
                                    DeviceFormUtils.dpToPx(mContext, PHONE_SHOW_LOGO_WIDTH * mScreenDensityScale) :
                                    DeviceFormUtils.dpToPx(mContext, TABLET_SHOW_LOGO_WIDTH * mScreenDensityScale));
                            // The name text set below is still assigned but stays hidden while the
                            // logo is visible.
                            mFeatureNameTextView.setVisibility(View.GONE);
                            mShowLogo.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mFeatureNameTextView.setVisibility(View.VISIBLE);
                        mShowLogo.setVisibility(View.GONE);
                    }
                }
            });

            // Text is applied at once, before the posted runnable runs, and the tune-in line uses
            // the app's primary colour.
            mFeatureNameTextView.setText(featuredItem.getName());
            mTuneInText.setText(mFeaturedItem.getTunein());
            mTuneInText.setTextColor(ColorHelper.getPrimaryColor());
            String callToActionMessage = mFeaturedItem.getCallToAction();

            // An empty or null call-to-action hides the whole button; otherwise its background is
            // tinted, its label set and its icons chosen.
            if (TextUtils.isEmpty(callToActionMessage)) {
                mCallToActionView.setVisibility(View.GONE);
            } else {
                mCallToActionView.setVisibility(View.VISIBLE);

                Drawable background = mCallToActionView.getBackground();
                // The current background is tinted with the primary colour and set back onto the
                // same view.
                Drawable wrappedBackground = ColorHelper.tintDrawable(background, ColorHelper.getPrimaryColor());
                mCallToActionView.setBackground(wrappedBackground);

                TextView txtCallToAction = (TextView) mCallToActionView.findViewById(R.id.txt_call_to_action);
                txtCallToAction.setText(callToActionMessage);

                // Contains the play and lock images
                View imgCallToActionContainer = mCallToActionView.findViewById(R.id.img_call_to_action_container);

                // Hide the play and lock images if content is not a video
                if (!(featuredItem instanceof IVideoContentModel)) {
                    // Items that are not video content hide both the play and lock icons.
                    imgCallToActionContainer.setVisibility(View.GONE);
                } else {
                    imgCallToActionContainer.setVisibility(View.VISIBLE);

                    final ImageView imgCallToActionPlay = (ImageView) imgCallToActionContainer.findViewById(R.id.img_call_to_action_play);
                    final ImageView imgCallToActionLock = (ImageView) imgCallToActionContainer.findViewById(R.id.img_call_to_action_lock);

                    // Show the play icon if the video has a play link
                    if (((IVideoContentModel) featuredItem).getPlayLinkHref() != null) {
                        // A non-null play link shows a white-tinted play icon and hides the lock.
                        imgCallToActionPlay.setVisibility(View.VISIBLE);
                        final Drawable playDrawable = imgCallToActionPlay.getDrawable();
                        imgCallToActionPlay.setImageDrawable(ColorHelper.tintDrawable(playDrawable, ContextCompat.getColor(getActivity(), R.color.white)));

                        imgCallToActionLock.setVisibility(View.GONE);
                    } else { // Otherwise show the lock icon, which depends on whether an affiliate is signed in
                        // Without a play link, the lock drawable depends on AffiliateManager: a
                        // signed-in affiliate selects button_lock_cta_no_authz and none selects
                        // button_lock_cta_no_auth. Either one is tinted white.
                        Drawable lockDrawable = getResources().getDrawable(AffiliateManager.getInstance().getSignedInAffiliate(imgCallToActionLock.getContext()) != null ? R.drawable.button_lock_cta_no_authz : R.drawable.button_lock_cta_no_auth);
                        imgCallToActionLock.setImageDrawable(ColorHelper.tintDrawable(lockDrawable, ContextCompat.getColor(getActivity(), R.color.white)));

                        imgCallToActionPlay.setVisibility(View.GONE);
                        imgCallToActionLock.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Set up the gesture detector so we can navigate to the item screen from the row
            final GestureDetector mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent motionEvent) {
                    // Returns false here, but the container's touch listener still consumes every
                    // event, so the detector receives the whole gesture.
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent motionEvent) {

                }

                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    // A completed tap passes the FeaturedItem wrapper, not its inner content
                    // model, to the host.
                    mHomeActivityFeaturedListener.onFeaturedItemSelected(mFeaturedItem);
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent motionEvent) {

                }

                @Override
                public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                    return false;
                }
            });
            // Each pass replaces any earlier listener. Returning true consumes all touches, so the
            // up event reaches the detector and onSingleTapUp can fire.
            mContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    mGestureDetector.onTouchEvent(motionEvent);
                    return true;
                }
            });
        }

        // Reached on every pass, including when no item or no views were found, so the loader is
        // always replaced by the content view.
        onFragmentDataLoaded();
    }

    /**
     * Marks the pass complete so onResume will not rebuild, then swaps the loader for the content
     * view.
     */
    @Override
    protected void onFragmentDataLoaded() {
        // Show success of data load
        setIsFragmentDataLoaded(true);
        showContentView();
    }

    /**
     * Treats a missing list as empty so the bounds check in onComplete needs no separate null
     * test.
     */
    private int getFeaturedItemCount() {
        return mFeaturedItems != null ? mFeaturedItems.size() : 0;
    }

}
