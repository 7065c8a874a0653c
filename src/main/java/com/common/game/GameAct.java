package com.common.game;

import android.os.Bundle;

import ads.AdsFacade;
import app.helper.UserAppHelper;
import app.host.ResultCallback;
import app.lifecycle.PageRouter;
import app.onlineconfig.OnlineConfigManager;
import app.page.GamePage;
import app.permission.PermissionRequestDispatcher;

/**
 * 游戏页：显示游戏引擎的 GL 视图
 */
public class GameAct extends GamePage {

    @Override
    public void onCreate(Bundle savedInstanceState, ResultCallback<Object> result) {
        result.call();
        MainGameAct activity = (MainGameAct) PageRouter.getInstance().getActivity();
        notifier.onSetContentView(activity.getGameGLSurfaceView());
        // 游戏页已显示：通知在线参数模块，补发之前暂存的加载状态
        OnlineConfigManager.getInstance().clearCache();
        // 已进入游戏：广告开始请求（推迟的平台此时初始化）
        AdsFacade.getInstance().startRquestAds(activity);
        AdsFacade.getInstance().loadAdsFirstinit();
        UserAppHelper.logDebug("COM-GameAct", "游戏页已创建");
    }

    /**
     * 权限申请结果交给正在进行的权限申请
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, ResultCallback<Object> result) {
        PermissionRequestDispatcher.dispatchRequestResult(requestCode, permissions, grantResults);
        result.call();
    }
}
