/*
 * Serializable description of the client for analytics payloads: operating system, device,
 * browser, client type string, ids and user id.
 */
package com.veltavo.models;

import java.io.Serializable;

public class ClientAttributes implements Serializable {
	
	private final String DEFAULT_ADVERTISING_ID = "";
	
	public static enum ClientType {
		WEB("web"),
		CONSOLE("console"),
		SETTOP("settop"),
		MOBILE("mobile"),
		TABLET("tablet"),
		SMARTTV("smarttv"),
		UNKNOWN("unknown");

		private String mValue;
		private ClientType(String value) {
			mValue = value;
		}
		public final String getValue() {
			return mValue;
		}
		/**
		 * Matching is exact and case-sensitive, and a null or unknown string yields UNKNOWN. For
		 * example, "mobile" gives MOBILE while "Mobile" gives UNKNOWN.
		 */
		public static ClientType fromValue(String value) {
			for (ClientType err : ClientType.values()) {
				if (err.getValue().equals(value)) {
					return err;
				}
			}
			return UNKNOWN;
		}
	}

	OperatingSystem os;
	ClientDevice device;
	String type;
	String id;
	String advertisingId;
	String userId;

	OperatingSystem browser;
	
	public ClientAttributes() {
		// Every new instance starts with OperatingSystem.getDefault() as its browser.
		setBrowser(OperatingSystem.getDefault());
	}
	/**
	 * Derived from the type string on each call rather than stored, so it always follows setType.
	 */
	public ClientType getClientType() {
		return ClientType.fromValue(type);
	}
	
	public ClientDevice getDevice() {
        return device;
    }

    public void setDevice(ClientDevice device) {
        this.device = device;
    }

    public OperatingSystem getBrowser() {
	    return browser;
    }

    public void setBrowser(OperatingSystem browser) {
        this.browser = browser;
    }

    public OperatingSystem getOs() {
		return os;
	}

	public void setOs(OperatingSystem os) {
		this.os = os;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns this so calls can be chained, unlike the other setters here.
	 */
	public ClientAttributes setType(String type) {
		this.type = type;
		return this;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAdvertisingId() {
		return advertisingId;
	}

	public void setAdvertisingId(String advertisingId) {
		// A null id is stored as the empty default, so after any call to this setter the field is
		// not null.
		this.advertisingId = advertisingId == null ? DEFAULT_ADVERTISING_ID : advertisingId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
