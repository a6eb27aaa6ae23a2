package com.syvotec.wozhuan3.domain;

import java.io.Serializable;

/**
 * SMTP settings of one send.
 */
public class SMTPConfigInfo implements Serializable {


    public String userName;
    public String userPass;
    public String mailFrom;
    public String host;
    public String port;
    public boolean noAuth;
    public boolean ssl;
    public boolean fwdByText;
}
