package com.veltavo.discoverygo.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.loaders.ContentLoader;
import com.veltavo.discoverygo.loaders.FrontDoorLoader;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.scigo.R;

/**
 * A show's page (extras show_href, or show_id through the front door's show link; season_id and
 * clips): loads the show and shows its name and description.
 */
public class ShowActivity extends BaseDiscoveryActivity {
    public static final String EXTRA_SHOW_HREF = "show_href";
    public static final String EXTRA_SHOW_ID = "show_id";

    private final ContentLoader mShowTask = new ContentLoader();
    private String mShowHref;

    @Override
    protected boolean validateBundles() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return false;
        }
        mShowHref = extras.getString(EXTRA_SHOW_HREF);
        String link = FrontDoorLoader.getInstance().getLink(RelEnum.SHOW_WITH_ID);
        if (mShowHref == null && extras.getString(EXTRA_SHOW_ID) != null && link != null) {
            mShowHref = link.replace("{showId}", extras.getString(EXTRA_SHOW_ID));
        }
        return mShowHref != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_go);
        setSupportActionBar(getToolbar());
        if (!validateBundles()) {
            showAndTrackErrorView(ErrorCode.SHOWS_ERROR, "No show to load");
            return;
        }
        onRetry();
    }

    @Override
    public void onRetry() {
        showLoaderView();
        mShowTask.getSingleShowByHref(this, mShowHref, new TaskCallback<Show>() {
            @Override
            public void onSuccess(Show show) {
                getSupportActionBar().setTitle(show.getName());
                ((TextView) findViewById(R.id.txt_show_name)).setText(show.getName());
                ((TextView) findViewById(R.id.txt_show_description)).setText(show.getDescription());
                showContentView();
            }

            @Override
            public void onError(Exception e) {
                showAndTrackErrorView(ErrorCode.SHOWS_ERROR, e.getMessage());
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        mShowTask.cancel();
        super.onDestroy();
    }
}
