/*
 * Fills in and shows or hides an error panel that is built from an existing layout: a message, a
 * detail line, a further-detail line, two optional buttons and an icon. Every setter returns this,
 * so callers chain them, as showUnknownError does. Views missing from the layout are null and
 * their setters quietly do nothing. An empty or null string hides the matching view instead of
 * showing blank text.
 */
package com.veltavo.discoverygo.controls.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.discoverygo.enums.ErrorCode;
import com.veltavo.scigo.R;

/**
 * Holds no state of its own beyond the looked-up views; each call overwrites what the last one
 * showed.
 */
public final class ErrorMessageView {
    private View mRootView;
    private TextView mMessageTextView;
    private TextView mDetailedMessageTextView;
    private TextView mMoreDetailsMessageTextView;
    private Button mButton1;
    private Button mButton2;
    private ImageView mIconImageView;

    public ErrorMessageView(View rootView) {
        mRootView = rootView;
        mMessageTextView = (TextView) mRootView.findViewById(R.id.txt_error_message);
        mDetailedMessageTextView = (TextView) mRootView.findViewById(R.id.txt_error_detail_message);
        mMoreDetailsMessageTextView = (TextView) mRootView.findViewById(R.id.txt_error_moredetail_message);
        mButton1 = (Button) mRootView.findViewById(R.id.btn_error_button1);
        mButton2 = (Button) mRootView.findViewById(R.id.btn_error_button2);
        mIconImageView = (ImageView) mRootView.findViewById(android.R.id.icon);
    }

    /**
     * A null or empty label hides the button and also clears its text and listener, so a stale
     * click handler from an earlier error cannot fire.
     */
    private static void setButton(Button button, String text, View.OnClickListener onClickListener) {
        if (button != null) {
            if (text != null && !text.isEmpty()) {
                button.setVisibility(View.VISIBLE);
                button.setText(text);
                button.setOnClickListener(onClickListener);
            } else {
                button.setVisibility(View.GONE);
                button.setText(null);
                button.setOnClickListener(null);
            }
        }
    }

    /**
     * Starts with hide(), so the caller must call show() afterwards. Every text field and both
     * buttons end up hidden, leaving only the generic icon.
     */
    public ErrorMessageView showUnknownError() {
        return hide().setIcon(ErrorCode.UNKNOWN_APPLICATION_ERROR)
                .setMessage(null)
                .setDetailedMessage(null)
                .setButton1(null, null)
                .setButton2(null, null)
                .setMoreDetailsMessage(null);
    }

    /**
     * Only network and minimum-version codes get their own icon; any other code, including an
     * unknown value, falls back to the general error drawable.
     */
    public ErrorMessageView setIcon(int errorCode) {
        if (mIconImageView != null) {
            int icon = R.drawable.ic_error_general;

            if (errorCode == ErrorCode.NETWORK_CONNECTION_ERROR) {
                icon = R.drawable.ic_error_network_connection;
            } else if (errorCode == ErrorCode.MINIMUM_VERSION_ERROR) {
                icon = R.drawable.ic_error_upgrade_required;
            }

            // The drawable is looked up through the icon view's own Resources, so no Context needs
            // to be stored.
            mIconImageView.setImageDrawable(mIconImageView.getResources().getDrawable(icon));
        }
        return this;
    }

    /**
     * Hiding does not clear the old text; it stays in the view until a non-empty message replaces
     * it.
     */
    public ErrorMessageView setMessage(String message) {
        if (mMessageTextView != null) {
            if (message != null && !message.isEmpty()) {
                mMessageTextView.setText(message);
                mMessageTextView.setVisibility(View.VISIBLE);
            } else {
                mMessageTextView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public ErrorMessageView setDetailedMessage(String message) {
        if (mDetailedMessageTextView != null) {
            if (message != null && !message.isEmpty()) {
                mDetailedMessageTextView.setText(message);
                mDetailedMessageTextView.setVisibility(View.VISIBLE);
            } else {
                mDetailedMessageTextView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public ErrorMessageView setMoreDetailsMessage(String message) {
        if (mMoreDetailsMessageTextView != null) {
            if (message != null && !message.isEmpty()) {
                mMoreDetailsMessageTextView.setText(message);
                mMoreDetailsMessageTextView.setVisibility(View.VISIBLE);
                // Showing the further-detail text also hides button 1. A later setButton1 call
                // with a label makes it visible again, so call order decides the final state.
                mButton1.setVisibility(View.GONE);
            } else {
                mMoreDetailsMessageTextView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public ErrorMessageView setButton1(String text, View.OnClickListener onClickListener) {
        setButton(mButton1, text, onClickListener);
        return this;
    }

    public ErrorMessageView setButton2(String text, View.OnClickListener onClickListener) {
        setButton(mButton2, text, onClickListener);
        return this;
    }

    /**
     * Only the root view's visibility changes; each child keeps the visibility its setter gave it.
     */
    public ErrorMessageView show() {
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ErrorMessageView hide() {
        if (mRootView != null) {
            mRootView.setVisibility(View.GONE);
        }
        return this;
    }

}
