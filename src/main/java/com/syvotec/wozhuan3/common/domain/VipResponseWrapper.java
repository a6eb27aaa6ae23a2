package com.syvotec.wozhuan3.common.domain;

import java.io.Serializable;

/**
 * The server's VIP answer, enveloped with the key "vipresponse".
 */
public class VipResponseWrapper implements Serializable {

    private String vipResponseEncrypted;

    public String getVipResponseEncrypted() {
        return vipResponseEncrypted;
    }

    public void setVipResponseEncrypted(String vipResponseEncrypted) {
        this.vipResponseEncrypted = vipResponseEncrypted;
    }
}
