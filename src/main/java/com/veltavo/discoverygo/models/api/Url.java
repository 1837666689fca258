/*
 * Holds a base path and a token; it has no accessors.
 */
package com.veltavo.discoverygo.models.api;

public class Url {

  private String basePath;
  private String token;

}
