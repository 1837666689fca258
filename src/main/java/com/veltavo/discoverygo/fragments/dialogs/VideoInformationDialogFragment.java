/*
 * Shows a cancelable, full-screen dialog with a video's show name, season/episode text, name,
 * description and HTML details, read from a Video passed in the fragment arguments. newInstance
 * stores the video under the "video" key, and onCreateDialog reads it back, inflates the layout
 * and fills each view it finds. onAttach requires the host activity to be a ToggleListener.
 * onStart tells that listener the dialog is shown, and onDismiss tells it when the dialog closes.
 * If no video arrives, the dialog is still built, but onStart dismisses it at once.
 */
package com.veltavo.discoverygo.fragments.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltavo.discoverygo.listeners.ToggleListener;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.scigo.R;

/**
 * Dialog which displays Video metadata.
 */
public final class VideoInformationDialogFragment extends DialogFragment {

    /** Simple ClassName */
    private String TAG = TagUtils.getTag(getClass());

    /**
     * Video model reference that will get the parcelable instance passed to it and
     * the metadata will be displayed for this model instance.
     */
    private Video mVideo;

    /**
     * Dialog Listener for the Activity to be able to catch dialog events.
     */
    private ToggleListener mVideoInformationDialogListener;

    /**
     * Static creator to help create instances of this fragment.
     *
     * @param video Model
     *
     * @return Instance of this class
     */
    public static VideoInformationDialogFragment newInstance(final Video video) {
        VideoInformationDialogFragment dialog = new VideoInformationDialogFragment();

        Bundle args = new Bundle();
        // The key must match the one onCreateDialog reads. The arguments bundle is restored when
        // the fragment is re-created, so the video is not lost.
        args.putParcelable("video", video);

        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the listener fails here at attach time, with the
            // activity named in the message.
            mVideoInformationDialogListener = (ToggleListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IVideoInformationDialogListener");
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        Bundle params = getArguments();
        if (params != null) {
            // This is the only place mVideo is set, and onStart depends on it having run first.
            mVideo = params.getParcelable("video");
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);

        View view = inflater.inflate(R.layout.dialog_video_information, null);

        builder.setView(view);

        // Without a video, the views stay empty and the dismiss button gets no handler, because
        // onStart closes the dialog straight away.
        if (mVideo != null) {
            // Dismiss button action
            ImageButton button = (ImageButton) view.findViewById(R.id.btn_dismiss);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dismiss();
                }
            });

            // Show name (if not null)
            TextView meta = (TextView) view.findViewById(R.id.txt_show_name);
            // Each view lookup is null-checked, so a layout without one of these ids just skips
            // that field.
            if (meta != null) {
                meta.setText(mVideo.getShow().getName());
                // A null show name uses GONE, so the row takes no space instead of leaving a blank
                // line.
                meta.setVisibility(mVideo.getShow().getName() == null ? View.GONE : View.VISIBLE);
            }

            // Season/episode (if not null)
            meta = (TextView) view.findViewById(R.id.txt_season_episode_numbers);
            if (meta != null) {
                meta.setText(mVideo.getSeasonEpisodeNumbers());
                meta.setVisibility(mVideo.getSeasonEpisodeNumbers() == null ? View.GONE : View.VISIBLE);
            }

            // Video name, limited to two lines for stunt videos
            meta = (TextView) view.findViewById(R.id.txt_video_name);
            if (meta != null) {
                // Only STUNT videos are capped at two lines; other types keep the limit set in the
                // layout.
                if (mVideo.getTypeEnum() == TypeEnum.STUNT) {
                    meta.setMaxLines(2);
                }
                meta.setText(mVideo.getName());
            }

            // Description
            meta = (TextView) view.findViewById(R.id.txt_video_description);
            if (meta != null) {
                meta.setText(mVideo.getDescription().getStandard());
            }

            // Details
            meta = (TextView) view.findViewById(R.id.txt_video_meta);
            if (meta != null) {
                // Convert an incoming HTML snippet into Spannable text
                meta.setText(Html.fromHtml(mVideo.getWideDetails(getActivity())));
            }
        }

        return builder.create();
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (mVideoInformationDialogListener != null) {
            mVideoInformationDialogListener.onDialogShown();
        }

        // onDialogShown has already fired by now, so a missing video still produces a matching
        // onDialogDismissed through onDismiss.
        if (mVideo == null) {
            this.dismiss();
        } else {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // copyFrom keeps the dialog's existing window attributes and changes only size and
            // margins. MATCH_PARENT on both sides with zero margins stretches the window over the
            // whole screen.
            params.copyFrom(getDialog().getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.horizontalMargin = 0f;
            params.verticalMargin = 0f;
            // Full screen dialog with a transparent background
            getDialog().getWindow().setAttributes(params);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);

        // This runs for every kind of close: the dismiss button, a cancel, or the automatic
        // dismiss in onStart.
        if (mVideoInformationDialogListener != null) {
            mVideoInformationDialogListener.onDialogDismissed();
        }
    }
}
