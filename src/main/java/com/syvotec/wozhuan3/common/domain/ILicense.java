package com.syvotec.wozhuan3.common.domain;

public interface ILicense {

    int getStatus();

    int getType();

    long getActivateTime();

    long getValidateDays();
}
