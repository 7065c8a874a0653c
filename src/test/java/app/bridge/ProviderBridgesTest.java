/*
 * Checks that the asset, upgrade and feed bridges give their own fixed answers while the
 * ServiceLocator holds no provider for them, and forward to the provider once one is registered.
 * The asset and upgrade helpers pick up a provider registered partway through the test on their
 * very next call. The feed bridge keeps its provider in a static instance field, so the test
 * clears that field by reflection before it gets a fresh bridge. Every outcome is logged as a
 * string into one shared list, which is cleared between phases so each assertion sees only its own
 * phase.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.common.game.GameStart;
import com.common.route.feednative.FeedNativeProvider;
import com.common.route.other.GoogleAssetDeliveryProvider;
import com.common.route.other.GoogleAssetDownloadCallBack;
import com.common.route.upgrade.IUpgradeCallBack;
import com.common.route.upgrade.UpgradeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import locator.ServiceLocator;

/**
 * The bridges whose provider a game hands in: their own answers without one, the game's calls
 * forwarded once the game registers one.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderBridgesTest {

    @Test
    public void bridgesAnswerThemselvesUntilTheGameRegistersAProvider() throws Exception {
        GameStart.start();
        List<String> calls = new ArrayList<>();
        // The fallback reports failure through this callback, and the same object is later checked
        // to reach the provider unchanged.
        GoogleAssetDownloadCallBack assetCallBack = (module, code) -> calls.add("fail " + module + " " + code);

        GoogleAssetHelper.downloadAsset("level_pack", assetCallBack);
        assertEquals("", GoogleAssetHelper.getAssetPath("level_pack"));
        UpgradeHelper.showUpgradeDialog(state -> calls.add("upgrade " + state));
        // With no providers, the download fails at once with code -100 and the upgrade callback
        // gets state 0. Both happen synchronously, so the list can be checked straight away.
        assertEquals(List.of("fail level_pack -100", "upgrade 0"), calls);
        FeedNativeBridge feed = FeedNativeBridge.getInstance();
        assertEquals(0, feed.createFeedWidget());
        // With no provider, the feed fallback makes no widget (id 0) and loads nothing (false).
        assertEquals(false, feed.loadFeedNative(1, 7, 3000));

        calls.clear();
        ServiceLocator.getInstance().addProvider(GoogleAssetDeliveryProvider.class, new GoogleAssetDeliveryProvider() {
            @Override
            public void downloadGoogleAsset(String moduleName, GoogleAssetDownloadCallBack callBack) {
                // The helper hands the game's callback on as the same object rather than wrapping
                // it.
                assertSame(assetCallBack, callBack);
                calls.add("download " + moduleName);
            }

            @Override
            public long getGoogleAssetDownloadSize(String moduleName) {
                return 0;
            }

            @Override
            public long getGoogleAssetTotalSize(String moduleName) {
                return 0;
            }

            @Override
            public String getGoogleAssetPath(String moduleName) {
                return "/assets/" + moduleName;
            }
        });
        ServiceLocator.getInstance().addProvider(UpgradeProvider.class, new UpgradeProvider() {
            @Override
            public void onWelcomeLoadConfig() {
            }

            @Override
            public void showUpgradeDialog(IUpgradeCallBack callBack) {
                calls.add("dialog shown");
            }
        });

        GoogleAssetHelper.downloadAsset("level_pack", assetCallBack);
        assertEquals("/assets/level_pack", GoogleAssetHelper.getAssetPath("level_pack"));
        UpgradeHelper.showUpgradeDialog(state -> calls.add("upgrade " + state));
        // Neither provider calls the callbacks back, so only the providers' own entries appear and
        // none of the fallback's entries.
        assertEquals(List.of("download level_pack", "dialog shown"), calls);

        // The feed bridge reads its provider once, when it is first made: a game registers its
        // provider before its first call, as a new process here does.
        calls.clear();
        ServiceLocator.getInstance().addProvider(FeedNativeProvider.class, feedProvider(calls));
        Field instance = FeedNativeBridge.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field makes the next getInstance build a new bridge, which reads the
        // feed provider registered just above.
        instance.set(null, null);
        feed = FeedNativeBridge.getInstance();
        assertEquals(5, feed.createFeedWidget());
        assertEquals(true, feed.loadFeedNative(1, 7, 3000));
        feed.setFeedWidgetRectNew(5, "home", 10, 20, 300, 150);
        feed.removeNewIconAndStreamerAds("home", 5);
        // Arguments arrive in order. The game's removeNewIconAndStreamerAds reaches the provider
        // as its Static-named method.
        assertEquals(List.of("createFeedWidget []", "loadFeedNative [1, 7, 3000]",
                "setFeedWidgetRectNew [5, home, 10, 20, 300, 150]", "removeNewIconAndStreamerAdsStatic [home, 5]"), calls);
    }

    /** The game's feed provider: records each call it is given; answers 5 or true. */
    private static FeedNativeProvider feedProvider(List<String> calls) {
        // A dynamic proxy implements every interface method at once. Each call is logged, and the
        // return type alone picks the answer: 5 for int, true for boolean, null for void or
        // anything else.
        return (FeedNativeProvider) Proxy.newProxyInstance(FeedNativeProvider.class.getClassLoader(),
                new Class<?>[] {FeedNativeProvider.class}, (proxy, method, args) -> {
                    // Methods without parameters receive null args, so they are logged as an empty
                    // array, as in "createFeedWidget []".
                    calls.add(method.getName() + " " + Arrays.toString(args == null ? new Object[0] : args));
                    Class<?> type = method.getReturnType();
                    return type == int.class ? (Object) 5 : type == boolean.class ? (Object) true : null;
                });
    }
}
