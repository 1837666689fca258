/*
 * Holds one process-wide loader whose mSettings field is filled by SettingsTask. isUpgradeRequired
 * and getRoadblock read from it and return false or null until settings have been stored.
 */
package com.veltavo.discoverygo.loaders;

import com.veltavo.discoverygo.data.loaders.base.BaseLoader;
import com.veltavo.discoverygo.models.api.Settings;
import com.veltavo.discoverygo.models.api.settings.Roadblock;
import com.veltavo.discoverygo.util.TagUtils;

public class SettingsManager extends BaseLoader
{
	private static SettingsManager sInstance;

	private String              TAG       = TagUtils.getTag(getClass());
	public  Settings            mSettings;

	public SettingsManager()
	{
		super(1);
	}

	public static SettingsManager getInstance()
	{
		if (sInstance == null)
		{
			// The second null check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (SettingsManager.class)
			{
				if (sInstance == null)
				{
					sInstance = new SettingsManager();
				}
			}
		}

		return sInstance;
	}

	public final boolean isUpgradeRequired()
	{
		// Returns false while no settings have been loaded.
		return mSettings != null && mSettings.isUpgradeRequired();
	}

	public static Roadblock getRoadblock()
	{
		Roadblock roadblock = null;
		// Each level of the settings tree is checked in turn, so a missing section yields null
		// instead of a NullPointerException.
		if (getInstance() != null &&
				getInstance().mSettings != null &&
				getInstance().mSettings.getEntries() != null &&
				getInstance().mSettings.getEntries().getFeatures() != null &&
				getInstance().mSettings.getEntries().getFeatures().getRoadblock() != null)
		{
			roadblock = getInstance().mSettings.getEntries().getFeatures().getRoadblock();
		}

		return roadblock;
	}
}
