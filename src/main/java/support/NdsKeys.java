package support;

/**
 * ND 统计上报用到的字段名
 */
public class NdsKeys {

    /** 事件公共属性中的应用 id */
    public static final String APP_ID_KEY = "_app_id";

    /** 用户信息基础参数中的应用 id */
    public static final String BASE_APP_ID_KEY = "_app_id";
}
