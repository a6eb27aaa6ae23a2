package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;

/**
 * Wraps a registration JSON inside a VIP request.
 */
public class Reg3Req implements Serializable {

    private String reqJson;

    public String getReqJson() {
        return reqJson;
    }

    public void setReqJson(String reqJson) {
        this.reqJson = reqJson;
    }
}
