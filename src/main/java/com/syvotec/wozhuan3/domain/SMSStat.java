package com.syvotec.wozhuan3.domain;

import com.syvotec.wozhuan3.common.domain.UseStat;
import java.io.Serializable;

/**
 * Message and forward counts shown on the main screen, with the usage statistics they came with.
 */
public class SMSStat implements Serializable {

    private int totalSMS;
    private int totalFwded;
    private int smsToday;
    private int smsFwdToday;
    private int smsThisMonth;
    private int smsFwdThisMonth;
    private int smsThisYear;
    private int smsFwdThisYear;
    private UseStat useStat;

    public int getTotalSMS() {
        return totalSMS;
    }

    public void setTotalSMS(int totalSMS) {
        this.totalSMS = totalSMS;
    }

    public int getTotalFwded() {
        return totalFwded;
    }

    public void setTotalFwded(int totalFwded) {
        this.totalFwded = totalFwded;
    }

    public int getSmsToday() {
        return smsToday;
    }

    public void setSmsToday(int smsToday) {
        this.smsToday = smsToday;
    }

    public int getSmsFwdToday() {
        return smsFwdToday;
    }

    public void setSmsFwdToday(int smsFwdToday) {
        this.smsFwdToday = smsFwdToday;
    }

    public int getSmsThisMonth() {
        return smsThisMonth;
    }

    public void setSmsThisMonth(int smsThisMonth) {
        this.smsThisMonth = smsThisMonth;
    }

    public int getSmsFwdThisMonth() {
        return smsFwdThisMonth;
    }

    public void setSmsFwdThisMonth(int smsFwdThisMonth) {
        this.smsFwdThisMonth = smsFwdThisMonth;
    }

    public int getSmsThisYear() {
        return smsThisYear;
    }

    public void setSmsThisYear(int smsThisYear) {
        this.smsThisYear = smsThisYear;
    }

    public int getSmsFwdThisYear() {
        return smsFwdThisYear;
    }

    public void setSmsFwdThisYear(int smsFwdThisYear) {
        this.smsFwdThisYear = smsFwdThisYear;
    }

    public UseStat getUseStat() {
        return useStat;
    }

    public void setUseStat(UseStat useStat) {
        this.useStat = useStat;
    }
}
