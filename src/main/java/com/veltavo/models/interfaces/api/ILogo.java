package com.veltavo.models.interfaces.api;

public interface ILogo {
    String getColorUrl();

    String getGreyscaleUrl();
}
