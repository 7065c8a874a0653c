package ads.revenue;

import app.bridge.AgeHelper;

/**
 * 年龄限制：用户已给出年龄（年龄标签不为 "0"）时才把年龄状态告诉广告平台。
 */
public class AgeRestrictionChecker {

    public static boolean canReturnAge() {
        return !"0".equals(AgeHelper.getAge());
    }

    /** 年龄弹窗选了 13 岁以下（年龄标签 "2"） */
    public static boolean isAgeRestrictedUser() {
        return "2".equals(AgeHelper.getAge());
    }
}
