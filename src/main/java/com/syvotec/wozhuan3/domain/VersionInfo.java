package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * The newest version the server knows and when it was released.
 */
public class VersionInfo implements Serializable {

    private String version;
    private long releaseDate;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(long releaseDate) {
        this.releaseDate = releaseDate;
    }
}
