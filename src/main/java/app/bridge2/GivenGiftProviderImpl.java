package app.bridge2;

import com.common.route.givengift.GivenGiftProvider;
import com.common.route.givengift.callback.GetGivenGiftCallback;

import java.util.ArrayList;

import app.diagnostics.Logger2;

/**
 * 赠礼服务：赠礼数据来自赠礼服务端，该部分未进构建前查询回调空列表，发放结果只记录日志。
 */
public class GivenGiftProviderImpl implements GivenGiftProvider {

    private static final String TAG = "COM-GivenGiftProvider";

    @Override
    public void getQryGivenGift(GetGivenGiftCallback callback) {
        Logger2.log(TAG, "getQryGivenGift");
        if (callback != null) {
            callback.onGivenGiftCallback(new ArrayList<>());
        }
    }

    @Override
    public void upSendGivenGiftResult(String callbackMsg) {
        Logger2.log(TAG, "upSendGivenGiftResult:" + callbackMsg);
    }
}
