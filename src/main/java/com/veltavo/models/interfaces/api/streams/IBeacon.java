package com.veltavo.models.interfaces.api.streams;

import com.veltavo.models.enums.BeaconActionEnum;
import com.veltavo.models.enums.BeaconTypeEnum;

public interface IBeacon {
    BeaconActionEnum getAction();

    void setAction(BeaconActionEnum action);

    BeaconTypeEnum getType();

    String getBeaconUrl();

    boolean isSent();

    void setIsSent(boolean isSent);

    boolean isResponseReceived();

    void setIsResponseReceived(boolean isResponseReceived);

    float getSendTime();
}
