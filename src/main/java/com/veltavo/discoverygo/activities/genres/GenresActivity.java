/*
 * Browse screen that hosts a HomeGenresFragment under a toolbar titled with the browse string in
 * upper case. When the fragment reports a chosen genre, the activity logs an analytics page view
 * and passes that genre's self href to gotoGenreShowsPage.
 */
package com.veltavo.discoverygo.activities.genres;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.veltavo.discoverygo.activities.BaseDiscoveryActivity;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.fragments.home.HomeGenresFragment;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.callbacks.GenreListener;
import com.veltavo.discoverygo.models.api.Genre;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public class GenresActivity extends BaseDiscoveryActivity implements GenreListener
{
    private String TAG = TagUtils.getTag(getClass());

    private HomeGenresFragment mGenresFragment;

    @Override
    protected boolean validateBundles()
    {
        // No intent extras are needed, so validation always passes.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genres);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        createMenuForAffiliate(menu, false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);

        prepareMenuWithAffiliate();

        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        if (validateBundles())
        {
            setSupportActionBar(getToolbar());
            // A layout without a toolbar fails at once.
            if (getSupportActionBar() == null)
            {
                throw new NullPointerException("Toolbar is missing");
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);

            // toUpperCase uses the device's default locale.
            getSupportActionBar().setTitle(getResources().getString(R.string.browse).toUpperCase());

            mGenresFragment = HomeGenresFragment.newInstance();
            // replace removes anything already in the container before adding the fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_genres, mGenresFragment).commit();
        }
    }

    @Override
    protected void onDestroy()
    {
        mGenresFragment = null;

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The up arrow acts as back.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Finishes with the same slide animation pair as the genre shows screen.
        super.finish(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public void onRetry()
    {
        super.onRetry();

        // Retry only re-runs the fragment's onComplete; with no fragment nothing happens.
        if (mGenresFragment != null)
        {
            mGenresFragment.onComplete();
        }
    }

    @Override
    public final void onGenreSelected(Genre genre) {
        // The page name joins the first network's code, the genres page-view string and the genre
        // name with no separators; with no network the code part is empty, so the name starts with
        // the page-view string.
        AnalyticsManager.trackShowView(
                this, 
                String.format("%s%s%s", NetworkRepository.getInstance().getFirstNetwork() == null ? "" : NetworkRepository.getInstance().getFirstNetwork().getCode(), getString(R.string.analytics_pageview_genres), genre.getName()),
                getString(R.string.analytics_screentype_genre_hub),
                null);

        // Navigation happens after tracking and uses the genre's self link as the href.
        gotoGenreShowsPage(genre.getSelfHref());
    }
}
