package com.common.game;

import com.adv.core.AdsConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ads.AdsFacade;
import app.bridge.FeedBackBridge;
import app.bridge.GivenGiftHelper;
import app.bridge.NotificationBridge;
import app.lifecycle.PageRouter;
import app.onlineconfig.OnlineConfigManager;
import engine.GameEngine;
import server.ConfigService;
import server.MakerServer;

/**
 * The README's start command: runs the application and the launcher activity in Robolectric
 * against the servers' stand-in, then prints the online config the start fetched, what the game's
 * side received and what a few bridge calls hand back to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @BeforeClass
    public static void serverConfig() {
        // What the config server hands out (set before the application starts and fetches).
        ConfigService.put("welcome_text", "Hello from the config server");
        ConfigService.putFile("level_rules", "/oss/level_rules.json", "{\"levels\":30}");
    }

    @Test
    public void start() throws Exception {
        System.out.println("[start] application created: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("[start] servers' stand-in at " + AdsConstant.SERVER_HOST);
        ActivityController<MainGameAct> controller = Robolectric.buildActivity(MainGameAct.class).create();
        System.out.println("[start] MainGameAct created, page: "
                + PageRouter.getInstance().getCurrentPage().getClass().getName());
        controller.start().resume().visible();
        GameStart.runUntil(() -> PageRouter.getInstance().getCurrentPage() instanceof GameAct, 15000);
        System.out.println("[start] launch tasks done, switched to page: "
                + PageRouter.getInstance().getCurrentPage().getClass().getName());

        for (MakerServer.Request request : MakerServer.received()) {
            System.out.println("[server] received " + request.method + " " + request.path);
        }
        System.out.println("[config] getParam(welcome_text) = " + OnlineConfigManager.getParam("welcome_text"));
        System.out.println("[config] getParam(level_rules) = " + OnlineConfigManager.getParam("level_rules"));
        GameEngine.await("onlineParamLoadStateCallBack", 2000);
        for (GameEngine.Call call : GameEngine.received()) {
            System.out.println("[engine] received " + call);
        }

        // Acting as the game: a few bridge calls and what comes back
        GivenGiftHelper.queryGivenGift(gifts -> System.out.println("[game] GivenGiftHelper.queryGivenGift -> " + gifts));
        System.out.println("[game] NotificationBridge.isNotifyEnabled() = " + NotificationBridge.isNotifyEnabled());
        System.out.println("[game] FeedBackBridge.isShowFeedback2() = " + FeedBackBridge.isShowFeedback2());
        System.out.println("[ads] zones of the ad config: " + AdsFacade.getInstance().adzConfigs.keySet()
                + ", AdsFacade.getBannerHeight() = " + AdsFacade.getInstance().getBannerHeight());
    }
}
