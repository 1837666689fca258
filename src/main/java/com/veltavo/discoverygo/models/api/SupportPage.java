/*
 * Holds a support page's content and its format, which is kept as a raw string and converted to
 * FormatEnum on each getFormat call.
 */
package com.veltavo.discoverygo.models.api;

import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.discoverygo.models.api.enums.FormatEnum;

public class SupportPage extends ContentModel {

  private String format;
  private String content;

  public FormatEnum getFormat() { return FormatEnum.fromValue(this.format); }

  public String getContent() { return this.content; }
}
