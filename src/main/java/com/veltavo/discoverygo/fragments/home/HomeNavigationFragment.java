/*
 * Builds the home screen's slide-out navigation menu. It loads the network list, then fills a
 * vertical slider with tabs whose clicks are passed to the hosting activity. onComplete starts a
 * NetworkRepository load, and each of its callbacks calls onFragmentDataLoaded, which adds a logo
 * header once and rebuilds the tab list for the device form. onPause cancels a load that is still
 * running, and onResume starts one while the loaded flag is false. Network clicks log analytics
 * events, then either open home or change the current network held by NetworkRepository's
 * singleton.
 */
package com.veltavo.discoverygo.fragments.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.activities.WebViewActivity;
import com.veltavo.discoverygo.controls.intents.IntentFactory;
import com.veltavo.discoverygo.controls.verticalslider.DiscoveryVerticalSliderLayout;
import com.veltavo.discoverygo.controls.verticalslider.model.Tab;
import com.veltavo.discoverygo.controls.verticalslider.tabs.AffiliateNavigationTab;
import com.veltavo.discoverygo.controls.verticalslider.tabs.HomeNavigationTab;
import com.veltavo.discoverygo.controls.verticalslider.tabs.NetworkLogoTab;
import com.veltavo.discoverygo.controls.verticalslider.tabs.NetworkTab;
import com.veltavo.discoverygo.controls.verticalslider.tabs.SettingsNavigationTab;
import com.veltavo.discoverygo.controls.verticalslider.tabs.TitledNavigationTab;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.loaders.SettingsManager;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.analytics.AnalyticsManager.EventData;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.interfaces.listeners.IHomeNavigationListener;
import com.veltavo.discoverygo.interfaces.listeners.INetworkChangedListener;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing SimpleCallback makes onComplete the reload entry point, which onResume calls
 * whenever the data is not marked as loaded.
 */
public class HomeNavigationFragment extends BaseDiscoveryFragment implements SimpleCallback {
    private INetworkChangedListener mNetworkChangedListener;
    private DiscoveryVerticalSliderLayout mNetworkSlider;
    /**
     * The load that is currently running, or null. cancelNetworksTask clears it, and onComplete
     * creates a fresh instance for each load.
     */
    private NetworkRepository mNetworksTask;
    private String TAG = TagUtils.getTag(getClass());
    IHomeNavigationListener mHomeNavigationListener;
    /**
     * Analytics action and label, both overwritten on every network click just before the
     * nav-click event is sent.
     */
    String mGTMAction, mGTMLabel;
    /**
     * Starts with the slider as its first child. onFragmentDataLoaded inserts the logo header in
     * front of it.
     */
    private LinearLayout mNetworkHeader;

    public static HomeNavigationFragment newInstance() {
        HomeNavigationFragment localHomeNavigationFragment = new HomeNavigationFragment();
        return localHomeNavigationFragment;
    }

    /**
     * Both casts fail at attach time with a ClassCastException that names the activity, so the
     * click handlers later call the listeners without checking their type.
     */
    @Override
    public void onAttach(Activity paramActivity)
    {
        super.onAttach(paramActivity);
        try
        {
            this.mNetworkChangedListener = (INetworkChangedListener)paramActivity;
        } catch (ClassCastException localClassCastException) {
            throw new ClassCastException(paramActivity.toString() + " must implement " + "INetworkChangedListener");
        }
        try
        {
            this.mHomeNavigationListener = (IHomeNavigationListener)paramActivity;
            return;
        } catch (ClassCastException localClassCastException) {
            throw new ClassCastException(paramActivity.toString() + " must implement " + "IHomeNavigationListener");
        }
    }

    /**
     * Only inflates the layout and looks up the header and slider; no tabs exist until
     * onFragmentDataLoaded runs after a load.
     */
    @Override
    protected View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)  {
        View view = inflater.inflate(R.layout.fragment_network_navigation, container, false);

        this.mNetworkHeader = ((LinearLayout)view.findViewById(R.id.vsl_network_header));
        this.mNetworkSlider = ((DiscoveryVerticalSliderLayout)view.findViewById(R.id.vsl_network_slider));

        return view;
    }

    /**
     * Clearing these fields lets a load callback that arrives after the view is destroyed skip its
     * view work, since onFragmentDataLoaded checks both for null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.mNetworkHeader = null;
        this.mNetworkSlider = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only an unfinished load is cancelled. Once the menu is built, the task is left alone and
        // the menu is not reloaded on the next resume.
        if (!isFragmentDataLoaded()) {
            cancelNetworksTask();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This covers the first resume, a load cancelled in onPause, and a cancelled callback,
        // because each leaves the loaded flag false.
        if (!isFragmentDataLoaded()) {
            onComplete();
        }

        // Reselects the tab that was active before, after the tabs have been rebuilt or the view
        // has been recreated.
        if (this.mNetworkSlider != null) {
            this.mNetworkSlider.restorePreviousTab();
        }
    }

    private void cancelNetworksTask() {
        if (this.mNetworksTask != null) {
            this.mNetworksTask.cancel();
            // Nulling the field lets onComplete create a fresh repository object for the next
            // load.
            this.mNetworksTask = null;
        }
    }

    @Override
    public final void onComplete() {
        // Cancelling first means two loads never run at the same time. Clearing the flag lets
        // onPause cancel this new load if the fragment pauses before it finishes.
        cancelNetworksTask();
        setIsFragmentDataLoaded(false);

        if (this.mNetworksTask == null) {
            this.mNetworksTask = new NetworkRepository();
        }

        this.mNetworksTask.loadNetworks(getActivity(), new TaskCallback() {
            @Override
            public final void onSuccess(Object result) {
                List networks = (List) result;
                // The result is copied into a new ArrayList on the singleton from getInstance(),
                // which is where onFragmentDataLoaded reads the networks from.
                NetworkRepository.getInstance().mNetworks = new ArrayList<>(networks);

                HomeNavigationFragment.this.onFragmentDataLoaded();
            }

            @Override
            public final void onError(Exception paramException) {
                // Errors and cancellation still build the menu, using whatever networks the
                // repository already holds. On a phone with a single network, an empty list makes
                // onFragmentDataLoaded show a plain Home item instead.
                HomeNavigationFragment.this.onFragmentDataLoaded();
            }

            @Override
            public final void onCancelled() {
                HomeNavigationFragment.this.onFragmentDataLoaded();
                // A cancelled load does not count as loaded, so onResume starts it again.
                HomeNavigationFragment.this.setIsFragmentDataLoaded(false);
            }
        });
    }

    @Override
    protected void onFragmentDataLoaded() {
        // A load callback can arrive after the activity is gone; in that case no views are built
        // and the loaded flag is left unchanged.
        if (isActivityDestroyed()) {
            return;
        }

        // While the slider is still the header's first child, put the logo header above it.
        if (this.mNetworkHeader != null && this.mNetworkHeader.getChildAt(0).equals(this.mNetworkSlider)) {
            Tab networkLogoTab = new NetworkLogoTab(getDeviceForm(getContext()));
            networkLogoTab.createView(this.mNetworkHeader).findViewById(R.id.header_drop_shadow_view).setVisibility(View.VISIBLE);
            // Inserting at index 0 puts the logo above the slider and makes the first-child check
            // fail on later rebuilds, so only one header is ever added.
            this.mNetworkHeader.addView(networkLogoTab.createView(this.mNetworkHeader), 0);

            // setElevation exists only from API 21, so older devices get no elevation.
            if (Build.VERSION.SDK_INT >= 21)
                this.mNetworkHeader.setElevation(this.mDefaultElevation);
        }

        // The list is built from scratch on each load and replaces all of the slider's tabs. For
        // example, a phone with three networks where hasMultipleItems is true gets Home, Shows,
        // the three My Videos items, Live TV, Genres, three network items, Settings and Affiliate,
        // which is twelve tabs. A device form other than Phone or Tablet leaves the list empty.
        List<Tab> tabList = new ArrayList();

        switch (getDeviceForm(getActivity())) {
            case Phone:
                // With a single network, that network is shown as the Home item.
                if (DiscoveryApplication.hasMultipleItems() || NetworkRepository.getInstance().getNetworks().isEmpty()) {
                    tabList.add(createHomeItem());
                } else {
                    final Network network = NetworkRepository.getInstance().getNetworks().get(0);
                    // The network object is renamed to the Home label, so this tab shows it under
                    // that name with the home icon.
                    network.setName(getString(R.string.navigation_home));
                    tabList.add(new NetworkTab(network, getDeviceForm(getActivity()), R.drawable.ic_home_icon_white, new View.OnClickListener() {
                        @Override
                        public void onClick(View paramAnonymousView) {
                            onNetworkItemClicked(network);
                        }
                    }));
                }

                // Browse all shows
                tabList.add(new TitledNavigationTab(R.string.navigation_shows, R.drawable.ic_phone_menu_shows_icon, getDeviceForm(getActivity()), new View.OnClickListener() {
                    @Override
                    public final void onClick(View paramAnonymousView) {
                        mHomeNavigationListener.openShows();
                    }
                }));

                tabList.add(new TitledNavigationTab(R.string.navigation_continue_watching, R.drawable.ic_phone_menu_continue_watching_icon, getDeviceForm(getActivity()), new View.OnClickListener() {
                    @Override
                    public final void onClick(View paramAnonymousView) {
                        mHomeNavigationListener.openMyVideos(MyVideosTypeEnum.CONTINUE_WATCHING);
                    }
                }));

                tabList.add(new TitledNavigationTab(R.string.navigation_favorite_shows, R.drawable.ic_phone_menu_favorite_shows_icon, getDeviceForm(getActivity()), new View.OnClickListener() {
                    @Override
                    public final void onClick(View paramAnonymousView) {
                        mHomeNavigationListener.openMyVideos(MyVideosTypeEnum.FAVORITES);
                    }
                }));

                tabList.add(new TitledNavigationTab(R.string.navigation_watch_later, R.drawable.ic_phone_menu_watch_later_icon, getDeviceForm(getActivity()), new View.OnClickListener() {
                    @Override
                    public final void onClick(View paramAnonymousView) {
                        mHomeNavigationListener.openMyVideos(MyVideosTypeEnum.WATCHLIST);
                    }
                }));

                // Set the Appboy live-TV attribute once, the first time the menu is built
                if (!AppPreferences.getFlag(getActivity(), "appboy_clicked_watched_live")) {
                    AppPreferences.setFlag(getActivity(), "appboy_clicked_watched_live");
                    AnalyticsManager.setAppboyBoolean(getActivity(), getString(R.string.ab_custom_attributes_clicked_watched_live), Boolean.valueOf(true));
                }
                tabList.add(new TitledNavigationTab(R.string.navigation_watch_live_tv, R.drawable.ic_live_icon_white, getDeviceForm(getActivity()), new View.OnClickListener() {
                    @Override
                    public final void onClick(View paramAnonymousView) {
                        mHomeNavigationListener.openLiveTv();
                    }
                }));

                tabList.add(new TitledNavigationTab(R.string.navigation_genres, R.drawable.ic_genres_icon_white, getDeviceForm(getActivity()), new View.OnClickListener() {
                    @Override
                    public final void onClick(View paramAnonymousView) {
                        mHomeNavigationListener.openGenres();
                    }
                }));

                // With a single network no separate network items are listed, because that network
                // is already shown as the Home item above.
                if (DiscoveryApplication.hasMultipleItems())
                    for (Network network : NetworkRepository.getInstance().getNetworks()) {
                        tabList.add(createNetworkItem(network));
                    }

                tabList.add(new SettingsNavigationTab(R.string.navigation_settings, R.drawable.ic_settings_icon_white, getDeviceForm(getActivity()), new View.OnClickListener() {
                    @Override
                    public final void onClick(View paramAnonymousView) {
                        mHomeNavigationListener.openSettings();
                    }
                }));

                // A click on the affiliate image opens the affiliate link in the web view only
                // when the link is non-null and matches Patterns.WEB_URL; otherwise nothing
                // happens. A click on any other view in this tab starts sign-in.
                tabList.add(new AffiliateNavigationTab(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramAnonymousView) {
                        if (paramAnonymousView.getId() == R.id.img_affiliate) {
                            String str = SettingsManager.getInstance().mSettings.getAffiliateLink();
                            if ((str != null) && (Patterns.WEB_URL.matcher(str).matches())) {
                                Intent localIntent = IntentFactory.createWebViewIntent(getActivity(), WebViewActivity.PageType.GENERIC, str, null);
                                startActivity(getActivity(), localIntent, R.anim.pull_in_left, R.anim.push_out_right);
                            }
                        } else {
                            startActivity(IntentFactory.createSignInIntent(getActivity()));
                        }
                    }
                }));
                break;
            case Tablet:
                // Home and network items are only listed when there are multiple networks.
                if (DiscoveryApplication.hasMultipleItems()) {
                    tabList.add(createHomeItem());

                    for (Network network : NetworkRepository.getInstance().getNetworks()) {
                        tabList.add(createNetworkItem(network));
                    }
                }
                break;
        }

        // The slider is null once the view has been destroyed. The built list is then discarded,
        // but the flag below is still set to true.
        if (this.mNetworkSlider != null) {
            mNetworkSlider.setTabs(tabList);
            this.mNetworkSlider.postInvalidate();
        }

        showContentView();
        // Marking the data as loaded stops onResume from reloading and onPause from cancelling
        // until onComplete runs again.
        setIsFragmentDataLoaded(true);
    }

    /**
     * The Home tab's click passes no network to onNetworkItemClicked.
     */
    private HomeNavigationTab createHomeItem() {
        return new HomeNavigationTab(getDeviceForm(getActivity()), new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                onNetworkItemClicked(null);
            }
        });
    }

    /**
     * The network parameter is final so the click listener can capture it and pass it on.
     */
    private NetworkTab createNetworkItem(final Network network) {
        return new NetworkTab(network, getDeviceForm(getActivity()), new View.OnClickListener() {
            @Override
            public void onClick(View paramAnonymousView) {
                onNetworkItemClicked(network);
            }
        });
    }

    // A null network stands for the aggregate home item.
    private void onNetworkItemClicked(Network network) {
        mGTMLabel = getString(R.string.analytics_pageview_home);

        // The action has three pipe-separated parts: the home page name, the literal text
        // hamburger, and the home page name again. It is the same for every network, just like the
        // label.
        mGTMAction = String.format("%s|%s|%s", getString(R.string.analytics_pageview_home), "hamburger", getString(R.string.analytics_pageview_home));

        AnalyticsManager.trackEventData(EventData.createNavClickEvent(getActivity(), mGTMAction, mGTMLabel));

        // With only one network, every item here opens home, including the phone's renamed network
        // tab, and the current network is never changed.
        if (!DiscoveryApplication.hasMultipleItems()) {
            mHomeNavigationListener.openHome();
        } else {
            NetworkRepository repository = NetworkRepository.getInstance();
            // A click counts as the same network only when both ids are present and equal. For
            // example, if the current id and the clicked id match, onSameNetworkSelected is
            // called. The Home item passes null, so it never matches and always goes through the
            // switch below.
            boolean bool = repository.mCurrentNetworkId != null && network != null && repository.mCurrentNetworkId.equals(network.getId());
            if (bool) {
                mHomeNavigationListener.onSameNetworkSelected();
            } else {
                // The current network is stored before the listener is notified, so the listener
                // sees the new selection.
                NetworkRepository.getInstance().setCurrentNetwork(network);
                mNetworkChangedListener.onNetworkChanged();

                HashMap<String, String> localHashMap = new HashMap<>();
                // For the Home item, both the name and the id come from the aggregate resource
                // strings.
                localHashMap.put(getString(R.string.ab_event_network_name_property), network == null ? getString(R.string.ab_event_aggregate_network_name) : network.getName());
                localHashMap.put(getString(R.string.ab_event_id_property), network == null ? getString(R.string.ab_event_aggregate_network_code) : network.getId());
                AnalyticsManager.logAppboyEvent(getString(R.string.ab_event_network_visited), localHashMap, getActivity());
                // The visited-channels array is re-sent only when addToList returns true; the Home
                // item adds nothing to the list.
                if (network != null && AppPreferences.addToList(getActivity(), "appboy_channels_visited", network.getCode()))
                    AnalyticsManager.setAppboyArray(getActivity(), getString(R.string.ab_custom_attributes_channels_visited), AppPreferences.getList(getActivity(), "appboy_channels_visited"));
            }
        }
    }
}
