package com.veltavo.models.interfaces.api;

import java.util.Date;

public interface ILicense {
    Date getStartDate();

    Date getEndDate();
}
