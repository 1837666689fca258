/*
 * Holds a Nielsen id, read through its single getter.
 */
package com.veltavo.discoverygo.models.api;

public class VendorTags {

  private String nielsenId;

  public String getNielsenId() { return this.nielsenId; }
}
