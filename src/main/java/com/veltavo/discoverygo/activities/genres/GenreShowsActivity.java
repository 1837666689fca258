/*
 * Screen listing the shows of one genre, which is identified by an href passed in the launching
 * intent. onCreate reads the href, and onPostCreate validates it, sets up the toolbar for the
 * device form and adds a GenreShowsFragment for that href. The fragment then reports back through
 * onGenreSelected and onShowSelected. On tablets the genre name and logo appear in a custom
 * toolbar view, and on phones the name becomes the action bar title.
 */
package com.veltavo.discoverygo.activities.genres;

import android.os.Bundle;
import android.support.v7.app.MediaRouteButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.discoverygo.activities.BaseDiscoveryActivity;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.fragments.GenreShowsFragment;
import com.veltavo.discoverygo.async.ImageLoader;
import com.veltavo.discoverygo.callbacks.GenreShowListener;
import com.veltavo.discoverygo.models.api.Genre;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

public class GenreShowsActivity extends BaseDiscoveryActivity implements GenreShowListener
{
    private Genre mGenre;
    private String mGenreHref;
    private String TAG = TagUtils.getTag(getClass());

    public static final String BUNDLE_GENRE_HREF = "genre_href";

    private GenreShowsFragment mGenreShowsFragment;
    private ImageView mGenreLogoImageView;
    private TextView mGenreNameTextView;

    @Override
    protected boolean validateBundles()
    {
        // A missing or empty href shows the genres error view and stops onPostCreate from building
        // the screen.
        boolean isValid = false;
        if (mGenreHref != null && !mGenreHref.isEmpty())
        {
            isValid = true;
        }
        else
        {
            showAndTrackErrorView(ErrorCode.GENRES_ERROR, "Genre Href bundle is null or empty");
        }
        return isValid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genre_shows);

        Bundle extras = getIntent().getExtras();
        // Without extras mGenreHref stays null and validation fails.
        if(extras != null)
        {
            mGenreHref = extras.getString(BUNDLE_GENRE_HREF);
        }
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
            // The layout must supply a toolbar; without one the activity fails at once.
            if (getSupportActionBar() == null)
            {
                throw new NullPointerException("Toolbar is missing");
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            if (getDeviceForm() == DeviceType.Tablet)
            {
                // Tablets hide the standard title and show a custom view that holds the genre
                // name, the logo and a media route button.
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayShowCustomEnabled(true);
                try
                {
                    final View TABLET_TOOLBAR_LAYOUT = LayoutInflater.from(this).inflate(R.layout.toolbar_genre_shows, null, false);

                    getSupportActionBar().setCustomView(TABLET_TOOLBAR_LAYOUT);

                    mGenreNameTextView = (TextView)TABLET_TOOLBAR_LAYOUT.findViewById(R.id.txt_genre_name);
                    mGenreLogoImageView = (ImageView)TABLET_TOOLBAR_LAYOUT.findViewById(R.id.img_genre_logo);

                    MediaRouteButton mediaRouteButton = (MediaRouteButton)TABLET_TOOLBAR_LAYOUT.findViewById(R.id.btn_media_router);
                    addMediaRouterButton(mediaRouteButton);
                }
                catch (Exception e)
                {
                    // If inflation fails, the method returns before the fragment is added.
                    new StringBuilder("Failed to inflate proper toolbar layout: ").append(e.getMessage());

                    return;
                }
            }
            else
            {
                getSupportActionBar().setDisplayUseLogoEnabled(true);
            }

            // replace removes any fragment already in the container before adding this one.
            mGenreShowsFragment = GenreShowsFragment.newInstance(mGenreHref);
            getSupportFragmentManager().beginTransaction().replace(R.id.container_genre_shows, mGenreShowsFragment).commit();
        }
    }

    @Override
    protected void onDestroy()
    {
        mGenreShowsFragment = null;

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The toolbar's up arrow behaves like back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back finishes with a slide animation pair instead of the default transition.
        finish(R.anim.pull_in_right, R.anim.push_out_left);
    }

    @Override
    public final void onShowSelected(Show show) {
        // Show taps from the fragment open the show page through the base activity.
        gotoShowPage(show);
    }

    @Override
    public final void onGenreSelected(Genre genre) {
        mGenre = genre;
        // The title is used only on phones that have an action bar; every other case writes into
        // the tablet toolbar views set up in onPostCreate.
        if (getSupportActionBar() != null && getDeviceForm() == DeviceType.Phone) {
            getSupportActionBar().setTitle(mGenre.getName());
        } else {
            mGenreNameTextView.setText(mGenre.getName());

            String genreLogoUrl = mGenre.getLogoGreyscaleUrl();
            // A null or empty logo URL hides the logo view instead of leaving an old or blank
            // image.
            if (!TextUtils.isEmpty(genreLogoUrl)) {
                mGenreLogoImageView.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this, genreLogoUrl, mGenreLogoImageView);
            } else {
                mGenreLogoImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRetry()
    {
        super.onRetry();

        // Retry is handed to the fragment's onComplete; if no fragment was added, for instance
        // because validation or toolbar inflation failed, the error view is shown instead.
        if (mGenreShowsFragment != null)
        {
            mGenreShowsFragment.onComplete();
        }
        else
        {
            showAndTrackErrorView(ErrorCode.GENRES_ERROR, "Fragment missing");
        }
    }
}
