package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.common.game.GameStart;
import com.common.route.other.GoogleAssetDeliveryProvider;
import com.common.route.other.GoogleAssetDownloadCallBack;
import com.common.route.upgrade.IUpgradeCallBack;
import com.common.route.upgrade.UpgradeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import locator.ServiceLocator;

/**
 * The bridges whose provider a game hands in: their own answers without one, the game's calls
 * forwarded once the game registers one.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderBridgesTest {

    @Test
    public void bridgesAnswerThemselvesUntilTheGameRegistersAProvider() {
        GameStart.start();
        List<String> calls = new ArrayList<>();
        GoogleAssetDownloadCallBack assetCallBack = (module, code) -> calls.add("fail " + module + " " + code);

        GoogleAssetHelper.downloadAsset("level_pack", assetCallBack);
        assertEquals("", GoogleAssetHelper.getAssetPath("level_pack"));
        UpgradeHelper.showUpgradeDialog(state -> calls.add("upgrade " + state));
        assertEquals(List.of("fail level_pack -100", "upgrade 0"), calls);

        calls.clear();
        ServiceLocator.getInstance().addProvider(GoogleAssetDeliveryProvider.class, new GoogleAssetDeliveryProvider() {
            @Override
            public void downloadGoogleAsset(String moduleName, GoogleAssetDownloadCallBack callBack) {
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
        assertEquals(List.of("download level_pack", "dialog shown"), calls);
    }
}
