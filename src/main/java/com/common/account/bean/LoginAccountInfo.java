/*
 * Read-only record of one bound login account. It has no setters or constructor, so its fields
 * stay null or 0 unless field-level deserialization fills them.
 */
package com.common.account.bean;

/**
 * 用户绑定的一个登录账号：openId、unionId、名称、类型和子类型
 */
public class LoginAccountInfo {
    private String openId;
    private String unionId;
    private String name;
    private int type;
    private int subType;

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getSubType() {
        return subType;
    }
}
