/*
 * Common base of the analytics payloads. It holds the action name, product and client attributes,
 * and an id that subclasses set in their track methods.
 */
package com.veltavo.models;

import java.io.Serializable;

public abstract class DiscoveryPayload implements Serializable {
	protected String action;
	ProductAttributes productAttributes;
	ClientAttributes clientAttributes;
	protected String id;

	public ProductAttributes getProductAttributes() {
		return productAttributes;
	}

	/**
	 * The setters return this so a payload can be configured in one chained expression.
	 */
	public DiscoveryPayload setProductAttributes(ProductAttributes productAttributes) {
		this.productAttributes = productAttributes;
		return this;
	}

	public ClientAttributes getClientAttributes() {
		return clientAttributes;
	}

	public DiscoveryPayload setClientAttributes(ClientAttributes clientAttributes) {
		this.clientAttributes = clientAttributes;
		return this;
	}
	
	public String getId() {
		return id;
	}
	
	public DiscoveryPayload setId(String id) {
		this.id = id;
		return this;
	}
}
