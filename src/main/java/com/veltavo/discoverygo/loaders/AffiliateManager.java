package com.veltavo.discoverygo.loaders;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import android.content.Context;

import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.data.loaders.base.BaseLoader;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.util.TagUtils;

/**
 * Holds the signed-in affiliate in memory, backed by stored preferences, and issues affiliate
 * requests through BaseLoader.
 */
public class AffiliateManager extends BaseLoader
{

	public interface LogoutListener{
		void onLogoutResult(boolean success);
	}

    // Members

    /** the affiliate that is currently signed in. */
    public Affiliate mSignedInAffiliate;

    private String TAG = TagUtils.getTag(getClass());


    // Implementation - Singleton

    private static AffiliateManager sInstance;

    /**
     * Lazy singleton using a double-checked lock, so only the first concurrent callers take the
     * lock.
     */
    public static AffiliateManager getInstance()
    {
        if (sInstance == null)
        {
            synchronized(AffiliateManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new AffiliateManager();
                }
            }
        }

        return sInstance;
    }

    // Implementation

    /**
     * Returns a signed in affiliate. If there is no signed in affiliate in memory, will try to read it from the stored preferences.
     * @return currently signed in affiliate or null
     */
    public final Affiliate getSignedInAffiliate(Context context)
    {
        // The preferences lookup is repeated on every call while no affiliate is stored, because a
        // null result is not cached.
        if(mSignedInAffiliate == null)
        {
	        mSignedInAffiliate = AppPreferences.getLastLoggedInAffiliate(context);
        }
        return mSignedInAffiliate;
    }


	/**
	 * Signs the affiliate out through the front door's logout link; the listener hears whether it
	 * worked.
	 */
	public final void logoutSignedInAffiliate(final Context context, final LogoutListener listener)
	{
		final String href = FrontDoorLoader.getInstance().getLink(RelEnum.LOGOUT);
		if (href == null)
		{
			listener.onLogoutResult(false);
			return;
		}
		final LogoutResponseListener responseListener = new LogoutResponseListener(this, context, listener);
		addRequest(new StringRequest(Request.Method.GET, href, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				responseListener.onResponse(Boolean.TRUE);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				listener.onLogoutResult(false);
			}
		}));
	}
}
