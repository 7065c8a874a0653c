/*
 * Schedules native-over ads that appear after a delay and only under configurable conditions.
 * show() posts showNativeOverAdsRunnable after N seconds. When it runs, it checks the control
 * mode: in mode one a shared AdsFacade counter must reach M, and in mode two the next run is
 * posted M seconds after each close. It also checks whether the current game screen allows ads,
 * then shows through BaseAdController. isPostRunnable keeps at most one run pending, and
 * stopNativeOverAds blocks shows. Mode, N, M and the screen list come from config.customParams,
 * read in the constructor and again in reSetConfig.
 */
package com.jh.controllers;

import android.content.Context;
import android.text.TextUtils;

import com.ads.adapters.BaseAdapter;
import com.ads.adapters.BidAwareAdapter;
import com.utils.AdsBidType;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import config.AdPlatConfig;
import config.AdzConfig2;
import config.AdzConfigBase;
import listener.AdCoreListener;
import ads.listener.NativeOverAdCallback;
import ads.AdsFacade;
import app.diagnostics.PriceFormatter;
import torrotra.GameInfoProvider;
import ad.banner.bid.CollectionUtils;

public class DAUNativeOverController extends BaseAdController implements AdCoreListener {

    public String TAG = "DAUNativeOverController";
    public Context ctx;
    public NativeOverAdCallback callbackListener;
    /**
     * Defaults to mode one, matching setDefaultAdsControlMessage, until the config says otherwise.
     */
    private AudioAdsControlMode currentAdsControlMode = AudioAdsControlMode.CONTROL_MODE_ONE;
    private int audioAdsParameterN = 5;    //默认每个Native在 5s后展示
    private int audioAdsParameterM = 3;    //方式一情况下 3次一触发  方式二时三分钟后触发
    private volatile boolean isPostRunnable = false;  //是否有展示任务了
    /**
     * Set by stopNativeOverAds() and cleared by playNativeOverAds(). While it is true, a run that
     * fires refuses to show and sets isNeedIgnoreDelayTime.
     */
    private volatile boolean stopNativeOverAds = false;
    private volatile boolean isNeedIgnoreDelayTime = false;   //失败后的下次展示不需要延时


    private volatile boolean isAllGameShow = true;  //true 列表中的界面不展示 false 只在列表中的界面展示
    private volatile boolean isUseGameInterFace = true;    // true 直接使用接口返回的信息   false 使用游戏自己的 gameName
    /**
     * Screen names compared with the current game name in isGameHome. Defaults to the single entry
     * GameHome, and setAdsControlMessage clears and refills it.
     */
    private Set<String> showGameName = new CopyOnWriteArraySet<>(CollectionUtils.singletonList("GameHome"));


    public DAUNativeOverController(AdzConfigBase config, Context ctx, NativeOverAdCallback callbackListener) {
        this.config = config;
        this.ctx = ctx;
        this.callbackListener = callbackListener;
        AdType = "native_over";
        config.AdType = "native_over";
        adapters = AdsFacade.getInstance().getAdapterClass().get(AdType);
        super.init(ctx);
        initBid(ctx);
        // Parses mode, N, M and the screen list from customParams. Without suitable values the
        // defaults in the field initializers remain.
        setAdsControlMessage();
    }

    public void show() {
        // Schedules only when config and handler exist, no run is pending, no ad is being shown
        // (mShowAdapter null) and the screen is not blocked. N is in seconds, so the default 5
        // posts with a 5000 ms delay. Otherwise the reason goes to onShowAdError.
        if (config != null && !isPostRunnable && mHandler != null && mShowAdapter == null && !isGameHome()){
            postShowNativeOverAdsRunnable((long) (getAudioAdsParameterN() * 1000));
        }else{
            callbackListener.onShowAdError("已投放延时刷新任务 或 正在展示音频广告 isPostRunnable " + isPostRunnable + " mShowAdapter " + mShowAdapter + " isGameHome " + isGameHome());
        }

    }

    private void postShowNativeOverAdsRunnable(long delay) {
        // The flag is set before posting so a second show() during the delay is refused. Every
        // exit path of the runnable clears it again.
        isPostRunnable = true;
        // After a refusal for a blocked screen or a stop, the next post ignores the requested
        // delay and runs at once.
        if (isNeedIgnoreDelayTime || delay < 0){
            delay = 0;
        }
        mHandler.postDelayed(showNativeOverAdsRunnable, delay);
    }

    private final Runnable showNativeOverAdsRunnable = new Runnable() {
        @Override
        public void run() {
            // Rechecked because the config or the showing adapter may have changed during the
            // delay.
            if (config != null && mShowAdapter == null) {
                //是展示方式一，则在m次后展示
                if (isControlModeOne(getCurrentAdsControlMode()) && AdsFacade.getInstance().getAudioAdsRecordShowInt() < getAudioAdsParameterM()) {
                    callbackListener.onShowAdError("方式1 未到达应该展示的插屏数据 不展示");
                    isPostRunnable = false;
                    isNeedIgnoreDelayTime = false;
                    return;
                }else {
                    //当前游戏主界面不展示视频,展示其他广告的时候，插屏视屏不后台更新
                    if (isGameHome() || stopNativeOverAds) {
                        callbackListener.onShowAdError("当前处于主界面/正在展示其他广告（插屏视频热开），不展示广告");
                        isPostRunnable = false;
                        // Marks the refusal so that playNativeOverAds can call show() again and
                        // the resulting post uses a 0 delay.
                        isNeedIgnoreDelayTime = true;
                        return;
                    }
                    // The request is reported before the isLoaded check, so every run that passes
                    // the gates counts, whether or not an ad is ready.
                    reportNativeOverRequest();
                    if (isLoaded()) {
                        DAUNativeOverController.super.show(new ShowCallback() {
                            @Override
                            public void onAdFailedToShow(String errMsg) {
                                callbackListener.onShowAdError(errMsg);
                            }

                            @Override
                            public void onAdSuccessShow() {
                                // Timeout runnable, removed in onShowAd once the adapter confirms
                                // the display.
                                mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
                            }
                        });
                    } else {
                        callbackListener.onShowAdError("isLoaded false");
                    }
                    // Cleared whatever the show outcome, since failures were already passed to
                    // onShowAdError.
                    isPostRunnable = false;
                    isNeedIgnoreDelayTime = false;
                }
            }else{
                callbackListener.onShowAdError("正在展示音频广告中");
                isPostRunnable = false;
                isNeedIgnoreDelayTime = false;
            }
        }
    };

    /**
     * Returns true when the current screen must not show ads. With isAllGameShow true, a name
     * found in showGameName blocks. With it false, only listed names are allowed, so any other
     * name blocks. With the default list {GameHome}: the name GameHome gives true==true, so it is
     * blocked, and Level1 gives true!=false, so it is allowed. isUseGameInterFace picks which
     * GameInfoProvider name is compared.
     */
    private boolean isGameHome(){
        boolean isContain;
        String gameName;
        if (isUseGameInterFace){
             gameName = GameInfoProvider.getInstance().getGameName();
        }else{
            gameName = GameInfoProvider.getInstance().getOtherGameName();
        }
        isContain = showGameName.contains(gameName);
        if (isAllGameShow == isContain){
            return true;
        }else{
            return false;
        }
    }

    private void reportNativeOverBack() {
        if (config == null) {
            return;
        }
        super.reportPlatformBack();
    }

    private void reportNativeOverRequest() {
        super.reportPlatformRequest();
    }

    /**
     * Empty override, so the base pause does not run here and stopNativeOverAds only sets its
     * flag.
     */
    @Override
    public void pause() {
    }

    /**
     * Clears the stop flag and, if the last run was refused for a blocked screen or a stop, calls
     * show() right away. That show() then posts with a 0 delay.
     */
    public void playNativeOverAds(){
        resume();
        stopNativeOverAds = false;
        if (isNeedIgnoreDelayTime && !isGameHome()){
            show();
        }
    }

    /**
     * A run that is already posted still fires but refuses to show while the flag is set.
     */
    public void stopNativeOverAds(){
        pause();
        stopNativeOverAds = true;
    }

    /**
     * Empty override, so the base resume does not run when playNativeOverAds calls it.
     */
    @Override
    public void resume() {
    }


    @Override
    public BaseAdapter newDAUAdsdapter(Class<?> aClass, AdPlatConfig app) {
        BaseAdapter adapter;
        try {
            // Needs a public constructor taking (Context, AdzConfigBase, AdPlatConfig,
            // AdCoreListener). Any reflection error, or a class that is not a BidAwareAdapter,
            // yields null.
            adapter = (BidAwareAdapter) aClass.getConstructor(Context.class, AdzConfigBase.class, AdPlatConfig.class, AdCoreListener.class)
                    .newInstance(ctx, config, app, this);
        } catch (Exception e) {
            adapter = null;
        }
        return adapter;
    }

    @Override
    public void onReceiveAdSuccess(BidAwareAdapter adapter) {
        super.onAdLoaded(adapter);
        callbackListener.onReceiveAdSuccess();
    }

    @Override
    public void onShowAd(BidAwareAdapter adapter) {
        // In mode one, each show resets the shared counter, so it must climb back to M before the
        // next show.
        if (isControlModeOne(currentAdsControlMode)){
            AdsFacade.getInstance().setAudioAdsRecordShowInt(0);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeShowRunnable);
        }
        reportNativeOverBack();
        callbackListener.onShowAd();
    }

    @Override
    public void onCloseAd(BidAwareAdapter adapter) {
        callbackListener.onCloseAd();
        super.onAdClosed(adapter);
        // Mode two posts the next run M seconds after a close (the default 180 gives 180000 ms),
        // unless a run is pending or the screen is blocked. Mode one waits for an explicit show().
        if (!isControlModeOne(currentAdsControlMode) && !isPostRunnable && !isGameHome()){
            postShowNativeOverAdsRunnable((long) (getAudioAdsParameterM() * 1000));
        }
        requestAdapters();
    }

    @Override
    public void onReceiveAdFailed(BidAwareAdapter adapter, String error) {
        super.onAdFailedToLoad(adapter, error);
    }

    @Override
    public void onClickAd(BidAwareAdapter adapter) {
        callbackListener.onClickAd();
    }


    private int getAudioAdsParameterN() {
        return audioAdsParameterN;
    }

    private int getAudioAdsParameterM() {
        return audioAdsParameterM;
    }

    private AudioAdsControlMode getCurrentAdsControlMode() {
        return currentAdsControlMode;
    }

    @Override
    public void onBidPrice(BidAwareAdapter adapter) {
        super.onAdBidPrice(adapter);
    }

    public void close() {
        super.close();
    }


    @Override
    public void reSetConfig(AdzConfig2 config) {
        super.reSetConfig(config);
        // The old mode is captured before reparsing. Only a switch from mode two to mode one
        // resets the shared counter, so mode one starts counting from zero.
        AudioAdsControlMode audioAdsControlMode = getCurrentAdsControlMode();
        setAdsControlMessage();
        if (!isControlModeOne(audioAdsControlMode) && isControlModeOne(currentAdsControlMode)){
            AdsFacade.getInstance().setAudioAdsRecordShowInt(0);
        }
    }

    /**
     * 获取音频广告的控制信息
     */
    private void setAdsControlMessage() {
        if (config != null) {
            // Expected format is "mode_N_M", split on '_'. For example, "2_10_60" gives mode two,
            // N=10 and M=60. A value without exactly three parts falls back to mode one, N=5 and
            // M=3. Java's split drops trailing empty parts, so "1_5_" has two parts and also falls
            // back.
            String audioAdsControl = config.customParams.get("audio_ads_mode_control");
            if (!TextUtils.isEmpty(audioAdsControl)) {
                String[] audioAdsControlArray = audioAdsControl.split("_");
                if (audioAdsControlArray.length == 3) {
                    int mode = PriceFormatter.parseInt(audioAdsControlArray[0],1);
                    // Any mode value other than 1, such as 0 or 7, selects mode two.
                    if (mode == 1) {
                        setCurrentAdsControlMode(AudioAdsControlMode.CONTROL_MODE_ONE);
                    } else {
                        setCurrentAdsControlMode(AudioAdsControlMode.CONTROL_MODE_TWO);
                    }
                    setAudioAdsParameterN(PriceFormatter.parseInt(audioAdsControlArray[1],5));
                    //范围0~10000
                    if (getAudioAdsParameterN() <= 0 || getAudioAdsParameterN() > 10000) {
                        setAudioAdsParameterN(5);
                    }
                    // M limits depend on the mode. Mode one accepts 0..10000 and falls back to 3.
                    // Mode two accepts 1..10000 and falls back to 180. So "1_5_0" keeps M=0, which
                    // lets every run past the counter gate, while "2_5_0" becomes M=180.
                    int minTime = 1;
                    int defaultTime = 180;
                    if (isControlModeOne(getCurrentAdsControlMode())){
                        defaultTime = 3;
                        minTime = 0;
                    }
                    if (isControlModeOne(getCurrentAdsControlMode())){
                        minTime = 0;
                    }
                    setAudioAdsParameterM(PriceFormatter.parseInt(audioAdsControlArray[2],defaultTime));
                    if (getAudioAdsParameterM() < minTime || getAudioAdsParameterM() > 10000) {
                        if (isControlModeOne(getCurrentAdsControlMode())) {
                            setAudioAdsParameterM(3);
                        } else {
                            setAudioAdsParameterM(180);
                        }
                    }
                }else{
                    setDefaultAdsControlMessage();
                }
            }else{
                setDefaultAdsControlMessage();
            }
            //获取游戏的信息
            String audioAdsGameParameter = config.customParams.get("audio_ads_game_parameter");
            if (!TextUtils.isEmpty(audioAdsGameParameter)) {
                String[] audioAdsControlArray = audioAdsGameParameter.split(";");
                if (audioAdsControlArray.length == 3) {
                    isAllGameShow = !TextUtils.equals(PriceFormatter.parseString(audioAdsControlArray[0],"0"),"1");
                    isUseGameInterFace = !TextUtils.equals(PriceFormatter.parseString(audioAdsControlArray[1],"0"),"1");
                    String gameNameStr = PriceFormatter.parseString(audioAdsControlArray[2],"");
                    if (TextUtils.isEmpty(gameNameStr)){
                        showGameName.clear();
                        showGameName.add("GameHome");
                    }else{
                        String[] gameNameArray = gameNameStr.split(",");
                        HashSet<String> nameSet = new HashSet<>();
                        for (String name : gameNameArray){
                            if (!TextUtils.isEmpty(name)){
                                nameSet.add(name);
                            }
                        }
                        // A name list made only of commas leaves the set empty, so it falls back
                        // to GameHome.
                        if (nameSet.isEmpty()){
                            showGameName.clear();
                            showGameName.add("GameHome");
                        }else{
                            showGameName.clear();
                            showGameName.addAll(nameSet);
                        }
                    }
                }else{
                    setDefaultAudioAdsGameParameter();
                }
            }else{
                setDefaultAudioAdsGameParameter();
            }
        }
    }

    public boolean isControlModeOne(AudioAdsControlMode audioAdsControlMode){
        return audioAdsControlMode == AudioAdsControlMode.CONTROL_MODE_ONE;
    }

    private void setDefaultAdsControlMessage(){
        setCurrentAdsControlMode(AudioAdsControlMode.CONTROL_MODE_ONE);
        setAudioAdsParameterN(5);
        setAudioAdsParameterM(3);
    }

    /**
     * Restores the same block-list setup as the field initializers.
     */
    private void setDefaultAudioAdsGameParameter(){
        isAllGameShow = true;  //true 列表中的界面不展示 false 只在列表中的界面展示
        isUseGameInterFace = true;    //false 使用游戏自己的;TRUE 直接使用接口返回的信息
        showGameName.clear();
        showGameName.add("GameHome");
    }

    private void setCurrentAdsControlMode(AudioAdsControlMode currentAdsControlMode) {
        this.currentAdsControlMode = currentAdsControlMode;
    }

    private void setAudioAdsParameterN(int audioAdsParameterN) {
        this.audioAdsParameterN = audioAdsParameterN;
    }

    private void setAudioAdsParameterM(int audioAdsParameterM) {
        this.audioAdsParameterM = audioAdsParameterM;
    }

    private void log(String msg) {
    }

    private enum AudioAdsControlMode{
        CONTROL_MODE_ONE,       //按展示次数触发
        CONTROL_MODE_TWO;       //关闭后按时间触发

        /**
         * Compares ordinals with an AdsBidType value. This is an overload, so equals(Object) and
         * == still compare enum identity.
         */
        public boolean equals(AdsBidType adsBidType) {
            return this.ordinal() == adsBidType.ordinal();
        }
    }
}
