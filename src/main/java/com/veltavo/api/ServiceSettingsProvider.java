/*
 * Loads the remote service settings and answers feature and ad questions from them. fetchSettings,
 * getFeatures and getFreewheel each cache their value in a field on first success and return it
 * from then on. On failure they return null, defaults or an empty model without caching it, so the
 * next call fetches again. Remote storage counts as ready only when the session token carries a
 * non-empty API uuid.
 */
package com.veltavo.api;

import com.veltavo.Config;
import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.AdConfig;
import com.veltavo.api.interfaces.ApiClient;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.models.Freewheel;
import com.veltavo.models.api.ServiceFeatures;
import com.veltavo.models.api.ServiceSettings;
import com.veltavo.models.enums.RelEnum;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

public class ServiceSettingsProvider extends BaseService implements AdConfig {
	
	private boolean _shouldOverrideServicesAlexaSetting = true;
	
	private AuthSession _auth;
	private ApiClient _api;
	private ServiceSettings _settings;
	private ServiceFeatures _features;
	private Freewheel _freewheel;
	
	public ServiceSettingsProvider(AuthSession auth, ApiClient endpoints) {
		_auth = auth;
		_api = endpoints;
		
		// A failure here, for example with no network, is swallowed, so construction always
		// succeeds.
		try {
			_settings = fetchSettings();
			// Fetch the features and store them when first created
			_features = getFeatures();
		} catch (Exception e) {
			// Settings are loaded again on first use
		}
	}
	
	public ServiceSettingsProvider() {
		// Takes the session and the API client registered in ServiceContainer.
		this(ServiceContainer.getComponent(AuthSession.class), ServiceContainer.getComponent(ApiClient.class));
	}
	
	@Override
	public final boolean isRemoteStorageReady() {
		String uuid = "";
		
		if (_auth != null) {
			_api.getUrl(RelEnum.DEVICE_TOKEN);
			if (_auth.getToken() != null) {
				_api.getUrl(RelEnum.DEVICE_TOKEN);
				if (!Strings.isNullOrEmpty(_auth.getToken().getApiUuid())) {
					_api.getUrl(RelEnum.DEVICE_TOKEN);
					uuid = _auth.getToken().getApiUuid();
				}
			}
		}
		
		// Both parts must hold: when the token's api uuid is empty, storage is not ready whatever
		// the features say.
		final boolean isReady = !Strings.isNullOrEmpty(uuid) && getFeatures().isRemoteStorageForAuth();
		return isReady;
	}
	
	@Override
	public final boolean isRemoteStorageForAuth() {
		return getFeatures().isRemoteStorageForAuth();
	}
	
	private ServiceFeatures getFeatures() {
		if (_features != null) {
			return _features;
		} else {
			ServiceSettings entries = fetchSettings();
			
			if (entries == null) {
				// The defaults are returned without caching, so the next call tries to fetch
				// again.
				return ServiceFeatures.defaultConfig();
			} else {
				_features = entries.getEntries().getFeatures();
				return _features;
			}
		}
	}
	
	@Override
	public final boolean isVodBeaconingSuspended() {
		return getFeatures().getSuspendServerBeaconing().getVod();
	}
	
	private ServiceSettings fetchSettings() {
		if (_settings != null) {
			return _settings;
		} else {
			try {
				ApiClient apiClient = _api;
				RelEnum rel = RelEnum.SETTINGS;
				// The platform and client id come from the Config registered in ServiceContainer
				// and are sent as the platform and key parameters.
				String platform = ServiceContainer.getComponent(Config.class)._apiPlatform;
				String clientId = ServiceContainer.getComponent(Config.class)._clientId;
				Map<String, Object> map = new HashMap();
				map.put("platform", platform);
				map.put("key", clientId);
				// A null result leaves _settings null, so the next call requests the settings
				// again.
				_settings = (ServiceSettings) apiClient.getPage(rel, ServiceSettings.class, map, false).getResult();
				return _settings;
			} catch (Exception e) {
				// Settings stay unavailable; callers get null
			}
		}
		return null;
	}
	
	@Override
	public final Freewheel getFreewheel() {
		if (_freewheel != null) {
			return _freewheel;
		} else {
			// Without settings an empty model is returned, not cached, so callers fall back to
			// the local ad config and the next call fetches again.
			ServiceSettings settings = fetchSettings();
			if (settings == null) {
				return new Freewheel();
			}
			_freewheel = settings.getEntries().getFreewheel();
			return _freewheel;
		}
	}
	
}
