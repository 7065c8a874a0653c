package app.resource;

import android.content.Context;

import app.helper.UserAppHelper;

/**
 * 按类型和名称查应用资源 id，找不到返回 -1
 */
public class ResourceUtil {

    public static int getResourceId(String type, String name) {
        Context context = UserAppHelper.getApplication();
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        return id == 0 ? -1 : id;
    }
}
