package com.veltavo.models.interfaces.api;

import java.util.List;

public interface IParentalControlInfo {
    List<String> getContentLabels();

    String getRating();
}
