package app.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.route.share.ShareProvider;
import com.weltaria.share.ShareConfigImp;

import java.io.File;

import app.callback2.GameCallback;
import app.diagnostics.FileUriHelper;
import app.diagnostics.Logger2;
import app.helper.UserAppHelper;

/**
 * 分享服务实现：初始化时拉取分享配置（ShareConfigImp），分享时用配置的文案和地址打开系统分享面板，
 * 并通过 GameCallback 通知游戏（afterShareApp）
 */
public class ShareProviderImpl implements ShareProvider {

    private static final String TAG = "COM-ShareProvider";

    /** 分享类型：应用分享（默认） */
    private static final int SHARE_TYPE_APP = 0;
    /** 分享类型：好友房间 */
    private static final int SHARE_TYPE_FRIEND_ROOM = 1;

    @Override
    public void init() {
        ShareConfigImp.getInstance().initConfig();
    }

    @Override
    public void shareApp(int platform, String imagePathUrl, String imgid, String logid, String[] from) {
        shareApp(platform, imagePathUrl, imgid, logid, from, SHARE_TYPE_APP);
    }

    @Override
    public void shareApp(int platform, String imagePathUrl, String imgid, String logid, String[] from, int shareType) {
        Logger2.log(TAG, "shareApp platform:" + platform + ",shareType:" + shareType + ",imgid:" + imgid + ",logid:" + logid);
        Context context = UserAppHelper.getInstance().getAppContext();
        // 服务器未下发时，地址默认为应用的商店页，描述默认为应用名
        String defUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        String defDesc = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        ShareConfigImp config = ShareConfigImp.getInstance();
        String text;
        if (shareType == SHARE_TYPE_FRIEND_ROOM) {
            text = config.getFriendRoomDesc(defDesc) + " " + config.getFriendRoomUrl(defUrl);
        } else {
            text = config.getGameDesc(defDesc) + " " + config.getShareUrl(defUrl);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(imagePathUrl) && new File(imagePathUrl).exists()) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, FileUriHelper.toUri(context, new File(imagePathUrl)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        Intent chooser = Intent.createChooser(intent, defDesc);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
        GameCallback.getInstance().afterShareApp(platform);
    }
}
