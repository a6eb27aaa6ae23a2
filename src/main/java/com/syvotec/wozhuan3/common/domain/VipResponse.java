package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;

/**
 * The VIP answer inside VipResponseWrapper.
 */
public class VipResponse implements Serializable {

    private String vipResult;
    private String regResponseJson;

    public String getVipResult() {
        return vipResult;
    }

    public void setVipResult(String vipResult) {
        this.vipResult = vipResult;
    }

    public String getRegResponseJson() {
        return regResponseJson;
    }

    public void setRegResponseJson(String regResponseJson) {
        this.regResponseJson = regResponseJson;
    }
}
