/*
 * Request body for one statistics upload: a header of app, channel and device identifiers, plus
 * the batch of StatisticsBean records in data. Every field is written through a setter, and only
 * appId can be read back through this class.
 */
package com.weltaria.common.statistic;

import java.util.List;

/**
 * 事件统计上报请求：应用、渠道、设备信息的公共头，data 为本批次的统计数据
 */
public class RqStatisBean {
    private String uuid;
    private String appId;
    private String appVer;
    private String adId;
    private String pkg;
    private String chnl;
    private String oriChnl;
    private String proxy;
    private String devType;
    private String osVer;
    private String deviceId;
    private String adrid;
    private String imei;
    private String imsi;
    private String devsn;
    private String mac;
    private String oaid;
    private String afid;
    private String camp;
    private String site_id;
    private String media;
    /**
     * Primitive, so it reads 0 until setFstTime is called.
     */
    private long fstTime;
    private String installVer;
    /** 请求时间（毫秒），顺序事件上报带此字段 */
    private Long timeSp;
    /**
     * setData stores the caller's list itself, so later changes to that list show up here.
     */
    private List<StatisticsBean> data;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public void setOriChnl(String oriChnl) {
        this.oriChnl = oriChnl;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAdrid(String adrid) {
        this.adrid = adrid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setDevsn(String devsn) {
        this.devsn = devsn;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setAfid(String afid) {
        this.afid = afid;
    }

    public void setCamp(String camp) {
        this.camp = camp;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setFstTime(long fstTime) {
        this.fstTime = fstTime;
    }

    public void setInstallVer(String installVer) {
        this.installVer = installVer;
    }

    /**
     * The primitive argument is autoboxed, so once timeSp is set it cannot return to null.
     */
    public void setTimeSp(long timeSp) {
        this.timeSp = timeSp;
    }

    public void setData(List<StatisticsBean> data) {
        this.data = data;
    }
}
