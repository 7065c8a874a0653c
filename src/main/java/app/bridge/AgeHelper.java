/*
 * Reads the age label, registers an age-option listener and shows the age dialog, each time
 * through an AgeProvider looked up from ServiceLocator. Each method falls back or does nothing
 * when no provider is registered.
 */
package app.bridge;

import android.app.Activity;

import com.common.route.age.AgeOptionListener;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;

import locator.ServiceLocator;

// 年龄标签
public class AgeHelper {


    /**
     * 获取年龄标签
     * */
    public static String getAge(){
        // "0" is the value returned when no AgeProvider is registered; otherwise the provider's
        // value replaces it.
        String age = "0";
        AgeProvider ageProvider = ServiceLocator.getInstance().getProvider(AgeProvider.class);
        if(ageProvider != null) {
            age = ageProvider.getAgeValue();
        }

        return age;
    }

    /**
     * 如将要退出游戏时，请将回调置空将其释放
     * */
    public static void setAgeOptionListener(AgeOptionListener l){
        AgeProvider ageProvider = ServiceLocator.getInstance().getProvider(AgeProvider.class);
        if(ageProvider != null) {
            ageProvider.setAgeOptionListener(l);
        }
    }

    /**
     * 显示年龄对话框
     * @param activity 当前界面activity
     * @param age 年龄
     * @param callBack 年龄弹窗隐藏的回调
     * */
    public static void showAge(Activity activity, String age, ShowAgeCallBack callBack){
        AgeProvider ageProvider = ServiceLocator.getInstance().getProvider(AgeProvider.class);
        if(ageProvider != null) {
            ageProvider.showAge(activity,age,callBack);
        } else{
            // Without a provider no dialog appears, so a non-null callback is answered at once
            // with "0" and false and the caller waiting on it still continues.
            if(callBack != null){
                callBack.ageFinish("0",false);
            }
        }
    }

}
