package com.veltavo.discoverygo.enums;

/**
 * Screen size class of the device, from phone through small tablet to large tablet.
 */
public enum DeviceType {

	/**
	 * A mobile phone
	 */
	Phone,

	/**
	 * a tablet that is not considered 'big' by standards
	 */
	SmallTablet,

	/**
	 * A tablet which is supposed to be large
	 */
	Tablet

}
