/*
 * Mutable row model for the user center list, filled entirely through setters.
 */
package com.common.account.bean;

/**
 * 用户中心列表的一行：登录方式、图标、账号名、绑定状态与按钮文字
 */
public class AccountBindBean {
    private String type;
    private int iconId;
    /**
     * openId, unionId and sf have setters but no getters, so nothing here returns them.
     */
    private String openId;
    private String unionId;
    private String name;
    private String status;
    /**
     * bind and status are set independently, and nothing here keeps them consistent with each
     * other.
     */
    private boolean bind;
    private boolean sf;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public void setSf(boolean sf) {
        this.sf = sf;
    }
}
