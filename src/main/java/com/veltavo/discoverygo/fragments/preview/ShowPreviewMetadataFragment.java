/*
 * Shows the name and description of a show on a preview screen. The show travels as a parcelable
 * under BUNDLE_PREVIEW_SHOW. onCreate reads it back and shows the tracked error view when the
 * arguments or the show are missing, and the delegate view then fills two text views from it.
 * Those view references are dropped again in onDestroyView.
 */
package com.veltavo.discoverygo.fragments.preview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.models.api.Show;
import com.veltavo.scigo.R;

public final class ShowPreviewMetadataFragment extends BaseDiscoveryFragment {
    public static final String BUNDLE_PREVIEW_SHOW = "bundle_preview_show";
    private Show mShow;
    private TextView mShowPreviewNameText;
    private TextView mShowPreviewDescriptionText;

    public static ShowPreviewMetadataFragment newInstance(Show show) {
        ShowPreviewMetadataFragment fragment = new ShowPreviewMetadataFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_PREVIEW_SHOW, show);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, "No arguments provided to show preview fragment");
            return;
        }
        // On success the method returns early; only a missing show falls through to the error
        // below.
        mShow = (Show) bundle.getParcelable(BUNDLE_PREVIEW_SHOW);
        if (mShow != null) {
            return;
        }
        String message = "Show bundle is null";
        showAndTrackErrorView(ErrorCode.VIDEO_PLAYER_ERROR, message);
    }

    @Override
    protected final View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_preview_metadata, container, false);
        mShowPreviewNameText = (TextView) view.findViewById(R.id.txt_show_preview_name);
        mShowPreviewDescriptionText = (TextView) view.findViewById(R.id.txt_show_preview_desc);
        // This needs mShow, which onCreate sets from the arguments; the name and description are
        // read once, when the view is built.
        String name = mShow.getName();
        mShowPreviewNameText.setText(name);
        String description = mShow.getDescription();
        mShowPreviewDescriptionText.setText(description);
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // These are cleared so the fragment holds no views after its view hierarchy is gone;
        // onCreateDelegateView looks them up again the next time.
        mShowPreviewNameText = null;
        mShowPreviewDescriptionText = null;
    }
}
