/*
 * Shows a two-level feedback dialog. The first layout offers two categories, and tapping one swaps
 * in a second layout whose reason rows are relabelled and rewired for that category. Each reason
 * tap reports a label, a "page_row" code and a seconds value to the optional listener, then
 * dismisses. For the first three video-issue reasons, the time since startTime is measured. When
 * it is at least 35 seconds and the force-close counter allows it, the hosting activity is
 * finished, unless that activity is the app's main activity. The back text rebinds the first
 * level, and six quick taps on the choose text show the ad platform in a toast.
 */
package com.dramenia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ads.revenue.LogUtil;
import com.common.common.UserApp;
import app.resource.ResourceUtil;
import app.diagnostics.DisplayUtils;

import java.lang.ref.WeakReference;

public class FeedbackDialog extends Dialog {

    private String logTag = "CustomFeedbackDialog";
    /**
     * The context is held weakly so the dialog does not keep it alive. getRefContext returns null
     * once the context has been collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Both layout ids are resolved by name once, in the constructor. They are reused on every
     * switch between levels, including when back is tapped.
     */
    public int firstLevelLayoutId;
    public int secondLevelLayoutId;
    public int firstLevelItem1Id;
    public int firstLevelItem2Id;
    public int backId;
    public int chooseId;
    public int reason1RowId;
    public int reason2RowId;
    public int reason3RowId;
    public int reason4RowId;
    public int reason5RowId;
    public int reason1TextId;
    public int reason2TextId;
    public int reason3TextId;
    public int reason4TextId;
    public int reason5TextId;
    TextView backView;
    TextView chooseView;
    TextView reason1Text;
    TextView reason2Text;
    TextView reason3Text;
    TextView reason4Text;
    TextView reason5Text;
    RelativeLayout firstLevelItem1;
    RelativeLayout firstLevelItem2;

    /**
     * Resolved by name once, when the class loads, and passed as the theme to every instance.
     */
    public static int feedbackThemeId;
    String adPlatform;
    static {
        feedbackThemeId = ResourceUtil.getResourceId("style","MyFeedbackDialog");
    }
    /**
     * startTime must come from System.currentTimeMillis, because updatePlayedTime subtracts it
     * from that clock. platform is used only in the toast that handleRepeatedClick shows.
     */
    public FeedbackDialog(Context context,long startTime,String platform) {
        super(context, feedbackThemeId);
        contextRef =new WeakReference<>(context);
        firstLevelLayoutId =  ResourceUtil.getResourceId("layout","content_ad_feedback_first_level");
        secondLevelLayoutId =  ResourceUtil.getResourceId("layout","content_ad_feedback_second_level");
        this.startTime = startTime;
        adPlatform = platform;
    }
    public Context getRefContext() {
        Context cxt = null;
        if (contextRef.get() != null) {
            cxt = contextRef.get();
        }
        return cxt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "dailog onCreate");
        // The content must be set before bindFirstLevel, because findViewById searches only the
        // current content view.
        setContentView(firstLevelLayoutId);
        bindFirstLevel();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int width = DisplayUtils.getScreenWidth(getRefContext());
        // Multiplying before dividing keeps integer precision. For example, 1080 * 9 / 10 gives
        // 972, while 9 / 10 alone would be 0.
        lp.width = width * 9/10;
        getWindow().setAttributes(lp);

        // 设置点击dialog外部任意区域关闭dialog
        setCanceledOnTouchOutside(true);

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Log.d(logTag, "dailog setOnShowListener onShow");
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d(logTag, "dailog setOnDismissListener onDismiss");
            }
        });
    }
    /**
     * Must run right after the first-level layout is set. It clears mHits so that a tap series on
     * the choose text starts over after navigating.
     */
    private void bindFirstLevel(){
        mHits = null;
        firstLevelItem1Id = ResourceUtil.getResourceId("id","rl_feedback_first_level1");
        firstLevelItem2Id =  ResourceUtil.getResourceId("id","rl_feedback_first_level2");
        firstLevelItem1 = findViewById(firstLevelItem1Id);
        firstLevelItem2 = findViewById(firstLevelItem2Id);
        firstLevelItem1.setOnClickListener(new View.OnClickListener() { // 视频播放问题
            @Override
            public void onClick(View view) {
                showVideoIssuePage();
            }
        });

        firstLevelItem2.setOnClickListener(new View.OnClickListener() {  // 举报广告
            @Override
            public void onClick(View view) {
                showReportAdPage();
            }
        });
    }

    /**
     * A wall-clock timestamp in milliseconds, set only by the constructor.
     */
    long startTime;
    /**
     * The row ids and text views are bound by initReasonViews, so it must run after the
     * second-level layout is set.
     */
    private void showVideoIssuePage(){
        Log.d(logTag, "click 视频播放问题");
        setContentView(secondLevelLayoutId);
        initReasonViews();
        int videoStuck = ResourceUtil.getResourceId("string","video_stuck");
        int whiteBlackScreen = ResourceUtil.getResourceId("string","white_black_screen");
        int unableToExit = ResourceUtil.getResourceId("string","unable_to_exit");
        int otherVideoIssues = ResourceUtil.getResourceId("string","other_video_issues");
        reason1Text.setText(getRefContext().getResources().getString(videoStuck)); // 视频卡死
        reason2Text.setText(getRefContext().getResources().getString(whiteBlackScreen)); // 黑屏、白屏
        reason3Text.setText(getRefContext().getResources().getString(unableToExit)); // 无法退出
        reason4Text.setText(getRefContext().getResources().getString(otherVideoIssues)); // 其他视频问题
        // Only four video reasons exist. setContentView inflates fresh views, so this hidden row
        // is visible again when the report page loads.
        findViewById(reason5RowId).setVisibility(View.GONE);
        findViewById(reason1RowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 视频卡死
                updatePlayedTime();
                // Division truncates the elapsed time. A tap 40,900 ms after startTime gives 40,
                // which qualifies; a tap at 34,999 ms gives 34, which does not. The listener is
                // told before forceCloseAd runs, so it gets the measured seconds even when
                // forceCloseAd then declines.
                if (playedSeconds >= 35 && isForceCloseAllowed()){ // 前提：视频播放时长>=35秒 且 强制关闭次数没有超过上限
                    if (listener != null) {
                        listener.onFeedbackSelected("视频卡死", "0_0", playedSeconds);
                    }
                    forceCloseAd(); // 强制关闭
                }else{
                    Log.d(logTag, "播放时长小于35或者强制关闭次数超过上线,不强制关闭");
                    if (listener != null) {
                        // When the close is not allowed, 0 is reported in place of the measured
                        // seconds.
                        listener.onFeedbackSelected("视频卡死", "0_0", 0);
                    }
                }
                // The dialog is dismissed on both branches, whether or not the activity was
                // finished.
                dismiss();
            }
        });
        findViewById(reason2RowId).setOnClickListener(new View.OnClickListener() {  // 黑屏、白屏
            @Override
            public void onClick(View view) {

                updatePlayedTime();
                if (playedSeconds >= 35&& isForceCloseAllowed()){ // 前提：视频播放时长>=35秒 && 强制关闭次数没有超过上限
                    if (listener != null) {
                        listener.onFeedbackSelected("黑屏、白屏", "0_1", playedSeconds);
                    }
                    forceCloseAd(); // 强制关闭
                }else{
                    Log.d(logTag, "播放时长小于35或者强制关闭次数超过上线,不强制关闭");
                    if (listener != null) {
                        listener.onFeedbackSelected("黑屏、白屏", "0_1", 0);
                    }
                }
                dismiss();
            }
        });
        findViewById(reason3RowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  // 无法退出

                updatePlayedTime();
                if (playedSeconds >= 35 && isForceCloseAllowed()){ // 前提：视频播放时长>=35秒 && 强制关闭次数没有超过上限
                    if (listener != null) {
                        listener.onFeedbackSelected("无法退出", "0_2", playedSeconds);
                    }
                    forceCloseAd(); // 强制关闭
                }else{
                    Log.d(logTag, "播放时长小于35或者强制关闭次数超过上线,不强制关闭");
                    if (listener != null) {
                        listener.onFeedbackSelected("无法退出", "0_2", 0);
                    }
                }
                dismiss();
            }
        });
        // This reason skips timing and the force close, and always reports 0.
        findViewById(reason4RowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  // 其他视频问题
                if (listener != null) {
                    listener.onFeedbackSelected("其他视频问题", "0_3", 0);
                }
                dismiss();
            }
        });
    }

    /**
     * Written only by updatePlayedTime and read right afterwards by the same row listener.
     */
    long playedSeconds;
    private void updatePlayedTime(){
        long endTime = System.currentTimeMillis();
        playedSeconds = (endTime - startTime)/1000;
        Log.d(logTag,"播放时长秒数："+playedSeconds);
    }
    // 强制关闭次数是否仍未超过上限
    private boolean isForceCloseAllowed(){
        String forceCloseNumKey = "forceCloseNumKey";
        if(!CountLimitHelper.getInstance().isUnderLimit(forceCloseNumKey)){
            Log.d(logTag, "强制关闭次数超过上限 ");
            return false;
        }
        return true;
    }
    // 强制关闭当前广告页，并记录一次强制关闭
    private void forceCloseAd(){
        // The cast throws ClassCastException if the dialog was built with a non-Activity context.
        Activity currentActivity = (Activity)getRefContext();
        Activity gameMainActivity = getMainActivity();

        // Declined closes return here, before addCount, so only activities that are actually
        // finished count toward the limit.
        if(currentActivity == null|| currentActivity.isFinishing() || currentActivity == gameMainActivity ){
            Log.d(logTag, "其他原因，不能强制退出广告页 ");
            return;
        }
        Log.d(logTag, "强制退出广告页: "+currentActivity.toString());
        currentActivity.finish();
        String forceCloseNumKey = "forceCloseNumKey";
        CountLimitHelper.getInstance().addCount(forceCloseNumKey);
    }
    /**
     * Returns null when the main context is missing or is not an Activity. In that case the
     * equality check in forceCloseAd cannot match a non-null current activity.
     */
    private Activity getMainActivity(){
        Context mainActivity = UserApp.curApp().getMainAct();
        Activity main = null;
        if(mainActivity != null && mainActivity instanceof Activity ) {
            main = (Activity) mainActivity;
            LogUtil.LogDByDebug("游戏、代理、应用mainAct: "+main);
        }
        return main;
    }

    /**
     * Report reasons never measure time or close anything. Each always reports 0, with codes
     * running from 1_0 to 1_4 in row order.
     */
    private void showReportAdPage(){
        Log.d(logTag, "click 举报广告");
        // The freshly inflated layout shows all five rows, including the one the video page hid.
        setContentView(secondLevelLayoutId);
        initReasonViews();
        int plagiarism = ResourceUtil.getResourceId("string","plagiarism");
        int vulgarErotic = ResourceUtil.getResourceId("string","vulgar_erotic");
        int violationOfLaws = ResourceUtil.getResourceId("string","violation_of_laws");
        int misleadingText = ResourceUtil.getResourceId("string","misleading_text");
        int scamsFraud = ResourceUtil.getResourceId("string","scams_fraud");
        reason1Text.setText(getRefContext().getResources().getString(plagiarism)); // 涉嫌抄袭
        reason2Text.setText(getRefContext().getResources().getString(vulgarErotic)); // 低俗色情
        reason3Text.setText(getRefContext().getResources().getString(violationOfLaws)); // 违法违规
        reason4Text.setText(getRefContext().getResources().getString(misleadingText)); // 诱导点击
        reason5Text.setText(getRefContext().getResources().getString(scamsFraud)); // 虚假欺诈
        findViewById(reason1RowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFeedbackSelected("涉嫌抄袭", "1_0", 0);
                }
                dismiss();
            }
        });

        findViewById(reason2RowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFeedbackSelected("低俗色情", "1_1", 0);
                }
                dismiss();
            }
        });

        findViewById(reason3RowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFeedbackSelected("违法违规", "1_2", 0);
                }
                dismiss();
            }
        });

        findViewById(reason4RowId).setOnClickListener(new View.OnClickListener() {// 诱导点击
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFeedbackSelected("诱导点击", "1_3", 0);
                }
                dismiss();
            }
        });
        findViewById(reason5RowId).setOnClickListener(new View.OnClickListener() { // 虚假欺诈
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFeedbackSelected("虚假欺诈", "1_4", 0);
                }
                dismiss();
            }
        });
    }

    /**
     * Re-resolves every second-level id and view for the newly set content. It also resets mHits
     * so the tap count starts over on each page.
     */
    private void initReasonViews(){
        mHits = null;
        backId = ResourceUtil.getResourceId("id","tv_feedback_back");
        chooseId = ResourceUtil.getResourceId("id","tv_feedback_choose");

        reason1RowId = ResourceUtil.getResourceId("id","rl_feedback_reason1");
        reason2RowId = ResourceUtil.getResourceId("id","rl_feedback_reason2");
        reason3RowId = ResourceUtil.getResourceId("id","rl_feedback_reason3");
        reason4RowId = ResourceUtil.getResourceId("id","rl_feedback_reason4");
        reason5RowId = ResourceUtil.getResourceId("id","rl_feedback_reason5");

        reason1TextId = ResourceUtil.getResourceId("id","tv_feedback_reason1");
        reason2TextId = ResourceUtil.getResourceId("id","tv_feedback_reason2");
        reason3TextId = ResourceUtil.getResourceId("id","tv_feedback_reason3");
        reason4TextId = ResourceUtil.getResourceId("id","tv_feedback_reason4");
        reason5TextId = ResourceUtil.getResourceId("id","tv_feedback_reason5");

        backView = findViewById(backId);
        chooseView = findViewById(chooseId);
        reason1Text = findViewById(reason1TextId);
        reason2Text = findViewById(reason2TextId);
        reason3Text = findViewById(reason3TextId);
        reason4Text = findViewById(reason4TextId);
        reason5Text = findViewById(reason5TextId);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(logTag, "click 返回");
                // Re-inflating drops the second-level views and their listeners, so bindFirstLevel
                // must wire the new first-level rows.
                setContentView(firstLevelLayoutId);
                bindFirstLevel();
            }
        });

        chooseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleRepeatedClick();
            }
        });
    }

    //连续快速点击时提示当前广告平台
    private void handleRepeatedClick() {
        if (mHits == null) {
            mHits = new long[6];//保存最近6次点击的时间
        }
        //每次点击时，数组向前移动一位
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        //为数组最后一位赋值
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        //SystemClock.uptimeMillis() 开机到现在的毫秒数（不包括深度睡眠的时间）
        long space = SystemClock.uptimeMillis() - mHits[0];
        Log.d(logTag, "mHits[0]: "+mHits[0] + " space: " + space);
        if (space <= 2000) {//最近6次点击在2000毫秒内时触发连续点击事件
            // Setting the array to null means the next trigger needs six new taps.
            mHits = null;//重置数组 便于下一次使用
            Log.d(logTag, "触发连续点击事件 platform: " + adPlatform);
            Toast.makeText(getRefContext(), "当前广告平台：" + adPlatform, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Null until the first choose tap. It is cleared by both bind methods and after each trigger.
     */
    long[] mHits;
    /**
     * name is a display label, id is a "page_row" code such as "0_2", and playedTime is in seconds
     * or is 0.
     */
    public interface OnFeedbackListener{
        public void onFeedbackSelected(String name, String id, long playedTime);
    }

    /**
     * May be null. Every reason tap checks for null before calling it, and dismisses either way.
     */
    public OnFeedbackListener listener;

    public void setListener(OnFeedbackListener listener) {
        this.listener = listener;
    }
}
