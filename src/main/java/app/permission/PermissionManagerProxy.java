/*
 * Finds a permission source by reflection. getInstance loads the class named by ReplaceClassName,
 * calls its static getInstance and casts the result to this type, so that class must be a
 * subclass. If loading, invoking or casting fails, it prints the stack trace and returns a shared
 * fallback instance of this class, which reports an empty permission set.
 */
package app.permission;

import app.diagnostics.Logger2;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * 代理ReplaceManager，用于获取应用申请的权限
 */
public class PermissionManagerProxy {
    public static final String TAG = "ReplaceManagerTemplate";
    public static final String ReplaceManagerTest = "com.common.common.permission.ReplaceManagerTest";
    public static final String ReplaceManager = "com.common.common.permission.ReplaceManager";
    //替换掉类名
    public static String ReplaceClassName = "com.common.common.permission.ReplaceManager";
    public static volatile PermissionManagerProxy instance;

    public PermissionManagerProxy() {
    }

    public static PermissionManagerProxy getInstance() {
        try {
            ReplaceClassName = ReplaceManager;
            Logger2.log(TAG, "ReplaceManager加载成功");
        } catch (Exception e) {
            //出错时使用Test类
            ReplaceClassName = ReplaceManagerTest;
        }
        try {
            Class<?> clazz = Class.forName(ReplaceClassName);
            Method method = clazz.getMethod("getInstance");
            return (PermissionManagerProxy) method.invoke(null);
        } catch (Exception e) {
            // 类不存在时会进入这里，使用默认实现
            e.printStackTrace();

            // Double-checked locking: instance is volatile, so a thread sees it only after it has
            // been fully built.
            if (instance == null) {
                synchronized (PermissionManagerProxy.class) {
                    if (instance == null) {
                        instance = new PermissionManagerProxy();
                    }
                }
            }
            return instance;
        }
    }

    public Set<String> getPermissions() {
        // A new empty set on each call; the reflected subclass is what supplies real entries.
        return new HashSet<>();
    }
}
