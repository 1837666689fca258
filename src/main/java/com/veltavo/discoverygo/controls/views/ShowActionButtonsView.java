/*
 * Inflates a row holding an info button, a Facebook LikeView and a Twitter follow button, and
 * routes taps on the info and follow buttons to a VisibilityListener as onAddClicked and
 * onTweetClicked. The LikeView handles its own taps through the Facebook SDK, and its errors are
 * dropped. The visibility setters and setFacebookLikeButtonPage act on the inflated views
 * directly. setActionButtonsClickListener must be called before any routed tap, since the listener
 * getter throws when it is unset.
 */
package com.veltavo.discoverygo.controls.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.veltavo.discoverygo.listeners.VisibilityListener;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;
import com.facebook.FacebookException;
import com.facebook.share.widget.LikeView;

/**
 * {@link android.widget.RelativeLayout} class that holds the info button and
 * the two social buttons (Facebook Like/Twitter Follow).
 */
public class ShowActionButtonsView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = TagUtils.getTag(ShowActionButtonsView.class);

    private VisibilityListener mOnShowActionButtonsClickListener;
    private ImageButton mInfoButton;
    private LikeView mFacebookLikeButton;
    private ImageButton mTwitterFollowButton;

    public ShowActionButtonsView(Context context) {
        this(context, null);
    }

    public ShowActionButtonsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowActionButtonsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated without a parent and then added as the only child, so the layout root's own
        // layout_ attributes are not applied.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        mInfoButton = (ImageButton) view.findViewById(R.id.btn_info);
        mFacebookLikeButton = (LikeView) view.findViewById(R.id.btn_facebook_like);
        // Style BUTTON shows the LikeView as a plain like button, without a count or social
        // sentence.
        mFacebookLikeButton.setLikeViewStyle(LikeView.Style.BUTTON);
        mTwitterFollowButton = (ImageButton) view.findViewById(R.id.btn_twitter_follow);

        if (mInfoButton != null) mInfoButton.setOnClickListener(this);

        if (mFacebookLikeButton != null) {
            mFacebookLikeButton.setOnErrorListener(new LikeView.OnErrorListener() {
                @Override
                public void onError(FacebookException error) {
                    // Errors are ignored
                }
            });
        }

        if (mTwitterFollowButton != null) mTwitterFollowButton.setOnClickListener(this);

        addView(view);
    }

    public void setActionButtonsClickListener(VisibilityListener listener) {
        mOnShowActionButtonsClickListener = listener;
    }

    /**
     * Throws IllegalArgumentException when unset, so a tap before setActionButtonsClickListener
     * fails rather than being dropped.
     */
    private VisibilityListener getShowActionButtonsClickListener() {
        if (mOnShowActionButtonsClickListener == null) throw new IllegalArgumentException("ActionButtonsClickListener not set");

        return mOnShowActionButtonsClickListener;
    }

    private int getLayoutId() {
        return R.layout.action_buttons_show;
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; the LikeView never reaches here because no click listener is set on
        // it, and other ids are ignored.
        switch (v.getId()) {
            case R.id.btn_info:
                getShowActionButtonsClickListener().onAddClicked();
                break;
            case R.id.btn_twitter_follow:
                getShowActionButtonsClickListener().onTweetClicked();
                break;
        }
    }

    public void setInfoButtonVisibility(int visibility) {
        mInfoButton.setVisibility(visibility);
    }

    public void setFacebookLikeButtonVisibility(int visibility) {
        mFacebookLikeButton.setVisibility(visibility);
    }

    public void setTwitterFollowButtonVisibility(int visibility) {
        mTwitterFollowButton.setVisibility(visibility);
    }

    public void setFacebookLikeButtonPage(String url) {
        // The string becomes the LikeView's object id with type PAGE, so the button likes that
        // page.
        mFacebookLikeButton.setObjectIdAndType(url, LikeView.ObjectType.PAGE);
    }
}
