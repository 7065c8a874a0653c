/*
 * Drives the welcome screen. A Timer fires every timerPeriod milliseconds and posts message 0 to a
 * Handler, so onTick runs on the thread that created the Handler. There, onTick starts the app's
 * init work on the first running tick, animates a pair of selected dots, and ends the screen once
 * enough time has passed and the activity reports an init result. The activity's bIsInitReady
 * field is the shared state: zero means init is still pending, one means success, and any other
 * value means failure. Callers must call start first and destroyTimer when done; pauseTimer and
 * resumeTimer gate ticks in between.
 */
package com.weltaria.common.act;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

import com.weltaria.common.ConfigStore;
import com.common.common.UserApp;
import com.weltaria.common.interior.R;
import com.weltaria.common.utils.AppStateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActHelper {
	public WelcomeAct activity;
	// 最小动画时间
	private int minWait=6;
	/**
	 * Upper bound on running ticks: at 200 ms each, 40 ticks end the screen after about 8 seconds
	 * whatever the init state.
	 */
	private int maxWait=40;
	private int hardLimit=80;
	/**
	 * Static, so it holds across helper instances; when it is set in check mode, start skips the
	 * timer entirely.
	 */
	private static boolean initReady;
	private boolean running = true;

	// welcome动画帧数组
	public ImageView[] dots=null;
	
	private int frameIndex = 0;
	private int aniCounter = 0;
	/**
	 * Counts every tick, paused or not, and is compared against minWait; aniCounter counts only
	 * running ticks and is compared against maxWait and getMaxTaskWait.
	 */
	private int tickCount = 0;

	private Handler handler;

	// 计时器
	private Timer timer = null;
	private TimerTask timerTask = null;
	// 计时器事件间隔
	private static int timerPeriod = 200; // 默认200ms
	
	public WelcomeActHelper(){
		// Check mode falls back to a longer minimum of 12 ticks (about 2.4 s) instead of 6 (about
		// 1.2 s), unless the config key supplies a value.
		if (!AppStateUtil.isCheckMode()) {
			minWait = ConfigStore.getInt("WelcomeActHelperMinTime", 6);
		} else {
			minWait = ConfigStore.getInt("WelcomeActHelperMinTime", 12);
		}
	}
	
	public static void markInitReady(){
		initReady = true;
	}
	
	private boolean isCheckAllowed(){
		return AppStateUtil.isCheckMode();
	}
	
	/**
	 * Measured in running ticks: 12 (about 2.4 s) in check mode, otherwise 10 (about 2 s); after
	 * this the screen may end even if not all app tasks are complete.
	 */
	public int getMaxTaskWait() {
		return AppStateUtil.isCheckMode()?12:10;
	}

	public int getMaxWait() {
		return maxWait;
	}

	public int getAniCounter() {
		return aniCounter;
	}
	
	public void setMaxWait(int _maxWait){
		maxWait = _maxWait;
	}

	// 启动时钟
	public void start(WelcomeAct _activity) {
		activity=_activity;
		// With check mode on and markInitReady already called, init runs synchronously and the
		// next step is signalled at once, with no timer, handler or dot animation.
		if (isCheckAllowed() && initReady) {
			activity.initAppTask();
			copyShowImage();
			activity.bIsInitReady=1;
			if (activity.bIsInitReady == 1) {
				activity.notifyNextStep();
			} else {
				activity.notifyFailStep();
			}
			return;
		}
		
		// Handler() binds to the calling thread's Looper, so start needs a thread with a Looper;
		// the ticks then run on that thread rather than on the Timer thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 0) {
					onTick();
				}
			}
		};
		
		//初始化定时器事件
		timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		};
		running = true;
		timer = new Timer();
		// The first tick fires with no delay, then one fires every timerPeriod ms.
		timer.schedule(timerTask, 0, timerPeriod);
		
		UserApp.LogD("DBT-WelcomeActHelper", "开始计时： 最小等待 = " + minWait + ",  最大等待 =" + maxWait+", 任务最大等待:"+getMaxTaskWait());
	}
	
	public void resumeTimer() {
		// 从0开始
		frameIndex = -1;
		running = true;
		UserApp.LogD("DBT-WelcomeActHelper", "启动计时器");
	}
	
	public void pauseTimer() {
		running = false;
		UserApp.LogD("DBT-WelcomeActHelper", "暂停计时器");
	}

	// 计时触发事件
	private void onTick() {
		
		// Counted before the running check, so paused time still counts toward minWait.
		tickCount++;
		
		if (!running) {
			return;
		}
		
		frameIndex++;
		
		aniCounter++;
		UserApp.LogD("DBT-WelcomeActHelper",
				"计时：totalAniCounter = " + aniCounter + ", bIsInitReady = "
						+ activity.bIsInitReady +", welcomeActTotalAniCounter="+tickCount);
		if (aniCounter == 1) {
			activity.initAppTask();
			copyShowImage();
		}
		
		// The screen ends once minWait has passed, init has a result, and either the task wait has
		// elapsed or all tasks are complete; it also ends unconditionally at maxWait. Example
		// outside check mode with defaults and no pauses: init reports 1 at tick 3 while tasks are
		// still running, so the screen ends at tick 10, about 2 s.
		if ( (tickCount >= minWait && activity.bIsInitReady!=0 && (aniCounter>=getMaxTaskWait() || UserApp.curApp().checkAllTaskComplate())) 
				|| aniCounter >= maxWait) {
			// Check mode reports through notifyNextStep or notifyFailStep, otherwise through
			// initSuccess or initFail; both paths choose on bIsInitReady == 1.
			if(isCheckAllowed())
			{
				if(activity.bIsInitReady==1)
					activity.notifyNextStep();
				else
					activity.notifyFailStep();
			}
			else
			{
				if (activity.bIsInitReady == 1) {
					activity.initSuccess();
				} else {
					activity.initFail();
				}
			}
			
				return;

		}

		// frameIndex runs from 0 to 6 so that frameIndex+1 stays within the eight dots; reaching 7
		// wraps to 0, which lights dots 0 and 1 again.
		if(frameIndex==7) {
			frameIndex=0;
		}
		
		if (dots != null) {
			// dots must have at least eight entries; null slots are skipped.
			for (int i=0; i<8; i++) {
				if (dots[i] == null) {
					continue;
				}
				if (i == frameIndex || i == (frameIndex+1)) {
					dots[i].setSelected(true);
				} else {
					dots[i].setSelected(false);
				}
			}
		}
		
	
	}
	
	public void destroyTimer() {
		if(handler!=null) {
			// Drops ticks already queued on the handler so none run after destruction.
			handler.removeCallbacksAndMessages(null);
		}
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(timerTask!=null){
			timerTask.cancel();
			timerTask=null;
		}
		
		UserApp.LogD("WelcomeActHelper", "销毁计时器");
	}
	
	protected void copyShowImage() {
		try {
			File showImg = new File(activity.getFilesDir(), "app_show.png");
			// Copies only when UserApp.isFirstStartVer reports true or the file is missing;
			// otherwise the existing copy is kept.
			if(UserApp.isFirstStartVer(activity.getAct()) || !showImg.exists()) {
				try { 
					InputStream input = activity.getAssets().open("app_show.png");
					FileOutputStream output = activity.openFileOutput("app_show.png", Activity.MODE_PRIVATE);
					int nextBuffSize = 0;
					byte[] buf = new byte[1024];
					while((nextBuffSize = input.read(buf)) > 0) { 
						output.write(buf, 0, nextBuffSize);
					}
					input.close();
					output.close();
				} catch (Exception e) {
					// If the asset cannot be opened or copied, the app icon is written as a PNG
					// under the same name instead; PNG encoding ignores the quality value 100.
					Bitmap bitmap = decodeIconBitmap(activity.getResources(), R.drawable.app_icon);
					FileOutputStream fos = activity.openFileOutput("app_show.png", Activity.MODE_PRIVATE);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
				}
			}
		} catch(Exception e) {
			// Any failure, including one in the fallback, is only printed, so the welcome flow
			// carries on without the image.
			e.printStackTrace();
		}
	}
	
	private Bitmap decodeIconBitmap(Resources resources, int icon) {
		TypedValue value = new TypedValue();  
		// Fills value.density with the resource's own density, for use in the retry below.
		resources.openRawResource(icon, value);  
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		// Decodes first at high target density; if that yields null, retries at the resource's own
		// density.
		opts.inTargetDensity = DisplayMetrics.DENSITY_HIGH;  
		Bitmap bitmap = BitmapFactory.decodeResource(resources, icon, opts); 
		if (bitmap == null) {
			opts.inTargetDensity = value.density;  
			bitmap = BitmapFactory.decodeResource(resources, icon, opts);  
		}
		return bitmap;
	}
}
