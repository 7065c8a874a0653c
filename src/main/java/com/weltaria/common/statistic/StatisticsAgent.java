/*
 * Collects counted and timed events in memory, moves them into a local SQLite table, and uploads
 * them in batches from a background poller. Events go through recordEvent into cacheMap and
 * cacheList; once polling has started, every 11th event queues FlushTask to write the cache to the
 * database. A one-thread scheduler runs PollTask every 2000 ms, and each run calls uploadBatch,
 * which flushes the cache, picks a batch through takePendingList, posts it with postToServer and
 * deletes the rows on success. init must run before any event is accepted, and startReporting must
 * run before anything is uploaded.
 */
package com.weltaria.common.statistic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import app.diagnostics.AppIdHelper;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import app.helper.ConstantReader;
import com.common.common.AppType;
import com.common.common.ErrorReporter;
import app.diagnostics.DeviceIdHelper;
import app.helper.UserAppHelper;
import app.onlineconfig.OnlineConfigManager;
import app.diagnostics.PerformanceTimer;
import com.common.route.statistic.bugly.BuglyProvider;
import locator.ServiceLocator;
import support.NetworkUtils;
import com.common.common.utils.DevicesUtils;
import app.diagnostics.LogEncoder;
import app.diagnostics.Logger2;
import threadpool.NamedThreadFactory;
import app.diagnostics.PriceFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 事件统计
 */
public class StatisticsAgent {
    /**
     * Supplied by init; runs FlushTask so database writes triggered by recordEvent happen off the
     * calling thread.
     */
    private ExecutorService executor;    // 客户端线程池
    /**
     * Created lazily with a single thread, so successive PollTask runs on it never overlap one
     * another.
     */
    private ScheduledExecutorService pollScheduler;
	private Context context;
	private RequestQueue requestQueue;
	/**
	 * Set true only by PollTask.run once the database helper exists, and reset by isDbReady when
	 * it is missing; until then recordEvent only caches and never triggers a flush.
	 */
	private boolean reportStarted = false;
	// 是否使用本地测试服务器
	private static boolean useLocalServer = false;
    /**
     * Built on first use by getGson; gsonWithoutTstamp is likewise built by getGsonWithoutTstamp.
     */
    private Gson gson;
    private Gson gsonWithoutTstamp;

	// === 单例 ===
	private static StatisticsAgent instance;
	private static final Object instanceLock = new Object();
	/**
	 * Lazily creates the single instance, rechecking under instanceLock so two racing callers
	 * don't both construct one.
	 */
	public static StatisticsAgent getInstance() {
		if (instance == null)
			synchronized (instanceLock) {
				if (instance == null)
					instance = new StatisticsAgent();
			}
		return instance;
	}
	private StatisticsAgent() {
	}
	/**
	 * 初始化统计模块
	 */
	public static StatisticsAgent init(Context context, RequestQueue requestQueue, ExecutorService executor) {
		// Fills the singleton's fields before setting initialized, so event calls made before this
		// point are dropped rather than queued. initDb swallows its exceptions, so initialized
		// becomes true even if table creation failed.
		getInstance();
		instance.context = context;
		instance.requestQueue = requestQueue;
		instance.executor = executor;
		instance.initDb(context);
		instance.logInfo("初始化完成");
        initialized = true;
		return instance;
	}

	/**
	 * A plain event counts once with zero duration; the null label becomes the text "null" in an
	 * accumulated-mode key.
	 */
	public static void onEvent(String eventId) {
		onEventLabel(eventId,(String) null);
	}
	
	public static void onEventLabel(String eventId, String label) {
		onEventLabelCount(eventId, label, 1);
	}
	
	public static void onEventCount(String eventId, int n) {
		onEventLabelCount(eventId, null, n);
	}
	
	public static void onEventLabelCount(String eventId, String label, int n) {
        // Events raised before init are discarded, not buffered.
        if (!isInitialized()) {
            return;
        }
        getInstance().logInfo("触发事件统计onEvent  event_id(事件ID)/label(事件名称)/n(事件次数)："+eventId+"/"+label+"/"+n);
		// Count-only events record a duration of 0, so they add nothing to an accumulated bean's
		// du.
		recordEvent(eventId,label,n,0);
	}

    public static void onEventDuration(String eventId, long durationMs) {
        onEventLabelDuration(eventId,null,durationMs);
    }

    public static void onEventLabelDuration(String eventId, String label, long durationMs) {
        onEventLabelCountDuration(eventId,label,1,durationMs);
    }

    /**
     * Same guard and recording path as the count variant, but the duration is carried into the
     * bean.
     */
    public static void onEventLabelCountDuration(String eventId, String label, int count, long durationMs) {
        if (!isInitialized()) {
            return;
        }
        getInstance().logInfo("触发时长统计onEventDuration  event_id(事件ID)/label(事件名称)/times(次数)/ms(时长)："+eventId+"/"+label+"/"+count+"/"+durationMs);
        recordEvent(eventId,label,count,durationMs);
    }
	
	/**
	 * Two caching modes. In accumulated mode the key is eventId + label + date, so repeat calls on
	 * the same day merge into one bean; a null label becomes the text "null" in the key. In the
	 * other mode the key comes from DevicesUtils.generateUuid(), and each new bean is also appended to
	 * cacheList.
	 */
	private static void recordEvent(String eventId, String label, int count, long duration){
        // 累积时长到缓存中
        String date = getInstance().getDateString();
        String key;
        if (isAccumulatedDuration()) {
            key = eventId + label + date;
        } else {
            key = DevicesUtils.generateUuid();
        }
        // In accumulated mode a hit here means the same event, label and day were already cached,
        // so the counts are merged instead of creating a new row.
        StatisticsBean bean = getInstance().getCachedBean(key);
        if (bean != null) {
            // Null-safe merge: a cached bean with times 3 and du 1500 that receives count 2 and
            // duration 500 becomes times 5 and du 2000.
            bean.setTimes(bean.getTimes() != null ? (count + bean.getTimes()) : count);
            bean.setDu(bean.getDu() != null ? (duration + bean.getDu()) : duration);
        } else {
            bean = getInstance().createBean(eventId,label,date);
            bean.setTimes(count);
            bean.setDu(duration);
            // cacheBean also appends the bean to cacheList in both modes, but FlushTask writes the
            // list only in non-accumulated mode.
            getInstance().cacheBean(key,bean);
        }

        // Flushing is held back until the first poll has run, so early events stay in memory until
        // uploadBatch calls flushCache.
        if(getInstance().reportStarted){//初始化DB才能接受数据
            // Recreates the helper if it was lost, which also keeps isDbReady from stopping
            // reporting.
            getInstance().ensureDb(UserAppHelper.getApplication());
            getInstance().checkClickThreshold();
        }
	}

    private void logInfo(String msg){
        UserAppHelper.logDebug("DBT-StatisticsAgent",msg);
    }
	private StatisticsDbHelper dbHelper;
	/**
	 * The helper is assigned before table creation, and failures are ignored, so dbHelper stays
	 * non-null even when getWritableDatabase or createTable throws; isDbReady checks only for
	 * null.
	 */
	private void initDb(Context context) {
		dbHelper = new StatisticsDbHelper(context, null);
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbHelper.createTable(db, new StatisticsDao());
		} catch (Exception e) {
		}
	}
	
	/**
	 * Apart from answering, this clears reportStarted when the helper is missing, which stops
	 * recordEvent from flushing until PollTask sets it again.
	 */
	private boolean isDbReady(){
		if(dbHelper == null){
			reportStarted = false;
			return false;
		}
		return true;
	}
	
	private void ensureDb(Context context){
		if(!isDbReady()){
			initDb(context);
		}
	}
	
	private int clickCount;
	private FlushTask flushTask;
	/**
	 * Counts events recorded after reporting started; the check is "> 10", so the 11th call queues
	 * a flush and resets the count to 0. flushCache also resets it.
	 */
	private void checkClickThreshold(){
		clickCount++;
		if(clickCount > 10){//每达到10就写入DB
			logInfo("点击次数超过阈值10");
			if(flushTask == null){
				// One FlushTask instance is reused; execute may queue it more than once if flushes
				// outpace the executor.
				flushTask = new FlushTask();
			}
			executor.execute(flushTask);
			clickCount = 0;
		}
	}
	
	/**
	 * Writes the current cache to the database without clearing it, so the same beans are written
	 * again on later flushes as their counts grow; the cache is cleared only in flushCache.
	 */
	private class FlushTask implements Runnable{
		@Override
		public void run() {
			if(isDbReady()){
				logInfo("将缓存写入本地DB size: "+ cacheMap.size());
                if (isAccumulatedDuration()) {
                    if(cacheMap != null && !cacheMap.isEmpty()){
                        dbHelper.insertOrUpdate(cacheMap.values());
                    }
                } else {
                    if(cacheList != null && !cacheList.isEmpty()){
                        // Snapshot of the list so the write works on a fixed set while new events
                        // keep being appended.
                        ArrayList<StatisticsBean> cacheCopy = new ArrayList<StatisticsBean>(cacheList);
                        dbHelper.insertOrUpdate(cacheCopy);
                    }
                }
			}
		}
	}
	
	/**
	 * Builds a new unsynced bean with its own random uuid and no upid; the upid is assigned later,
	 * when takePendingList puts the bean into a batch.
	 */
	private StatisticsBean createBean(String eventId, String label,  String date) {
		StatisticsBean bean = new StatisticsBean();
		bean.setUuid(generateUuid());
		bean.setEvent(eventId);
		bean.setLabel(label);
		// tstamp is stored in seconds; the date repair in takePendingList converts it back to
		// milliseconds.
		bean.setTstamp(System.currentTimeMillis() / 1000);
        bean.setDate(date);
		// Status 1 marks the row as not yet synced, which is what the queries in takePendingList
		// select.
		bean.setStatus(1);
		// The version saved here is what queryOtherVersions compares against the current version
		// in takePendingList.
		bean.setVer(getAppVersion(UserAppHelper.getApplication()));
		return bean;
	}
	
	public String getAppVersion(Context context) {
		return UserAppHelper.getDeviceCode(context);
	}

	private String generateUuid() {
		// A random UUID with the dashes removed, giving 32 hex characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}
	
	private String getDateString() {
		// Calendar.MONTH is zero-based, so the value is incremented before combining; month index
		// 2 with day 5 becomes 3*100 + 5 = 305 added to year*10000, giving yyyymmdd.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"),Locale.CHINA);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
        month = month + 1;
        int dv = year * 10000 + month * 100 + day;
        String dateString = "" + dv;

        // For a four-digit year the arithmetic yields 8 digits; any other length is reported to
        // the crash-report provider before the date is rebuilt with zero-padded month and day.
        if(dateString.length() != 8){
            //统计有点问题，不是8位
            try{
                Throwable ex = new Throwable("事件统计的日期格式转换有误超过了8位："+dateString);
                // Any failure to look up or call the provider is ignored so that date building
                // still returns a value.
                ServiceLocator.getInstance().getProvider(BuglyProvider.class).postCatchedException(ex);
                logInfo("上报日期格式异常给BUGLY");
            } catch (Exception e){}
            dateString = String.format(Locale.CHINA, "%d%02d%02d", year, month, day);
        }
        return dateString;
	}

	/**
	 * Keyed by the recordEvent key; in accumulated mode this map is what gets written and
	 * uploaded.
	 */
	private ConcurrentHashMap<String,StatisticsBean> cacheMap;
	/**
	 * Every newly created bean in arrival order; used for writes in non-accumulated mode and
	 * cleared on every flushCache.
	 */
	private CopyOnWriteArrayList<StatisticsBean> cacheList;

	private void cacheBean(String key, StatisticsBean bean) {
		if (cacheMap == null) {
			cacheMap = new ConcurrentHashMap<>();
		}
        if (cacheList == null) {
            cacheList = new CopyOnWriteArrayList<>();
        }
		cacheMap.put(key, bean);
        cacheList.add(bean);
	}
	
	/**
	 * Creates the map on first use and reports a miss, since an empty map cannot hold the key
	 * anyway.
	 */
	private StatisticsBean getCachedBean(String key) {
		if (cacheMap == null) {
			cacheMap = new ConcurrentHashMap<>();
			return null;
		}
		return cacheMap.get(key);
	}

	public void startReporting(Context context) {
		// The timer started here is stopped and reported by uploadBatch after the first successful
		// upload.
		PerformanceTimer.getInstance().markStart("dbt_post_first_event");
        logInfo("开始启动上报");
		// The first poll runs immediately, then every 2000 ms after each run ends.
		schedulePoll(0, 2000);
	}

    /**
     * If the request bean is null or its app id is empty, no poll is scheduled at all, and
     * reporting stays stopped until something calls schedulePoll again. scheduleWithFixedDelay
     * measures the 2000 ms period from the end of one run to the start of the next.
     */
    private void schedulePoll(long delay, long period) {
		// The same single-thread scheduler is reused by every reschedule, so only one PollTask
		// runs at a time.
		if (pollScheduler == null) {
			pollScheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory(
					"StatisticsThreadPool"));
		}
		RqStatisBean bean = buildRequestBean();
		if(bean == null || TextUtils.isEmpty(bean.getAppId())){
			return;
		}
		PollTask task = new PollTask(bean);
        // Overwrites the stored future; callers that reschedule cancel the previous one first.
        pollFuture = pollScheduler.scheduleWithFixedDelay(task, delay, period, TimeUnit.MILLISECONDS);
	}


    private ScheduledFuture<?> pollFuture;//当前轮询任务，用于取消
	// 延长定时任务
	void scheduleSlowPoll() {
        // The request bean is rebuilt and the new PollTask starts with a fresh failure count;
        // cancel(false) lets the currently running task, which is the caller, finish its run.
        logInfo("失败了15次后，延迟：60000再次轮询");
        if (pollFuture != null) {
            pollFuture.cancel(false);
        }
        schedulePoll(60000L,2000);
	}

	// 成功后
	void onPollSuccess() {
		// With eventfreq_s set to 30, the next round starts 30000 ms after this one, then repeats
		// every 2000 ms until it succeeds or fails 15 times.
		long interval = getPollIntervalMs();
        logInfo("成功后延迟：" + interval + "再次轮询");
        if (pollFuture != null) {
            pollFuture.cancel(false);
        }
        schedulePoll(interval,2000);
	}

    // 应用切到后台
    void onAppBackground() {
        // Cancels the current round and starts a new one with zero delay, so pending data is
        // uploaded right away.
        logInfo("应用切到后台立即上报一次");
        if (pollFuture != null) {
            pollFuture.cancel(false);
        }
        schedulePoll(0,2000);
    }

    /**
	 * 返回轮询间隔毫秒数
	 * 轮询频率时间。频率单位秒，默认60秒
	 */
	private long getPollIntervalMs() {
        // Missing or non-integer values fall back to 60000 ms; "30" gives 30 * 1000 = 30000 ms,
        // and "0" starts the next round with no delay.
        String value = OnlineConfigManager.getParam("eventfreq_s");
        if (android.text.TextUtils.isEmpty(value)) {
            return 60000L;
        }
        logInfo("获取在线参数的轮询时间(秒)："+value);
		int interval = 0;
		try {
            interval = Integer.valueOf(value);
		} catch (Exception e) {
            logInfo("在线参数转换失败："+value);
            return 60000L;
		}
		return interval*1000;
	}

	private RequestQueue getRequestQueue() {
		// If init was given no queue, a new Volley queue is created on every call, because the
		// result is not stored.
		if(requestQueue == null){
			return Volley.newRequestQueue(context);
		}else{
			return requestQueue;
		}
	}
    private Gson getGson() {
        if(gson == null){
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Skips every field named tstamp in any serialized class, including the nested event beans;
     * used in accumulated mode, where a merged bean's tstamp is only that of its first event.
     */
    private Gson getGsonWithoutTstamp() {
        if (gsonWithoutTstamp == null) {
            ExclusionStrategy strategy = new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getName().equals("tstamp");
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            };
            gsonWithoutTstamp = new GsonBuilder().setExclusionStrategies(strategy).create();
        }
        return gsonWithoutTstamp;
    }
    /**
     * 提交至服务器
     */
    private int uploadBatch(RqStatisBean bean ) {
    	// Returns 1 when there is nothing to send or the server accepted the batch, and -1
    	// otherwise; PollTask treats only 1 as success.
    	int retCode = -1;
		boolean isNetworkAvailable = isNetworkAvailable();
		// Runs even without a network, so cached events are persisted to the database on every
		// poll.
		flushCache(isNetworkAvailable);
        if(isNetworkAvailable){
            //先从DB中加载数据
            ArrayList<StatisticsBean> dataList = takePendingList();
            if(dataList == null || dataList.isEmpty()){
                logInfo("没有要同步的数据");
                retCode = 1;
            }else{
                //添加数据版本号
                bean.setUuid(dataList.get(0).getUpid());
                // Falls back to the current app version when the first row carries none.
                if(TextUtils.isEmpty(dataList.get(0).getVer())){
                    bean.setAppVer(getAppVersion(UserAppHelper.getApplication()));
                }else{
                    bean.setAppVer(dataList.get(0).getVer());
                }
				//oaid
				String oaid = DevicesUtils.getSerialNumber();
				if(oaid == null){
					oaid = "";
				}
				bean.setOaid(oaid);
                // proxy is "1" when the app type is SDK and "0" otherwise.
                if(AppType.SDK.name.equals(UserAppHelper.getAppTypeName())){
                    bean.setProxy("1");
                } else {
                    bean.setProxy("0");
                }
                bean.setData(dataList);
                try {
					String retStr = postToServer(bean);
	                String result = parseResponse(retStr);
	                if ("0".equals(result)) {
	                	logInfo("上传服务器成功");
						PerformanceTimer.getInstance().stopAndReport("dbt_post_first_event");
	                    // Only after the server reply parses as "0" are the rows removed; on
	                    // failure they keep status 1 and their upid and are picked up again by
	                    // later polls.
	                    deleteSynced(dataList);
	                    logInfo("删除已同步的本地数据");
	                    retCode = 1;
	                } else {
	                    logInfo("同步失败");
	                }
				} catch (InterruptedException e) {
					logInfo("同步失败，InterruptedException:"+e.getMessage());
				} catch (ExecutionException e) {
					logInfo("同步失败，ExecutionException:"+e.getMessage());
				} catch (TimeoutException e) {
					logInfo("同步失败 TimeoutException:"+e.getMessage());
				}catch (Exception e) {
					logInfo("同步程序异常，err:"+e);
				}
            }
        }else{
        	logInfo("没有网络");
		}
		return retCode;

    }
    
    /**
     * 检测是否有网络
     */
    private static boolean isNetworkAvailable() {
    	// Network state is checked against the application context, not the context passed to
    	// init.
    	Context app = UserAppHelper.getApplication();
    	return NetworkUtils.isNetworkAvailable(app);
    }
    
    /**
     * 将缓存中的数据写入本地数据库
     * @param isNetworkAvailable 网络可连接时清理缓存
     */
	private void flushCache(boolean isNetworkAvailable) {
	   // Both collections are copied before being cleared so the database write works on a stable
	   // snapshot while events keep arriving. cacheMap is cleared only when online, so offline
	   // accumulated beans keep growing in memory and are written again each poll; cacheList is
	   // always cleared.
	   if (cacheMap != null && !cacheMap.isEmpty()) {
	       logInfo("将缓存写入到本地DB cache size:" +cacheMap.size());
	       // 集合复制
           Map<String,StatisticsBean> oldMap = new HashMap<>();
           oldMap.putAll(cacheMap);
           ArrayList<StatisticsBean> oldList = new ArrayList<>(cacheList);
	       if (isNetworkAvailable) {
	    	   cacheMap.clear();
               logInfo("网络可连接，清理缓存");
	       }
            cacheList.clear();
            if (isAccumulatedDuration()) {
                dbHelper.insertOrUpdate(oldMap.values());
            } else {
                dbHelper.insertOrUpdate(oldList);
            }
	       // Resets the flush threshold because everything cached has just been written.
	       clickCount = 0;
	   }
	}
	
	/**
	 * 取出同一批次上传的数据
	 */
	private ArrayList<StatisticsBean> takePendingList() {	
		List<StatisticsBean> beanList = new ArrayList<>();
		if(pendingUploads != null && !pendingUploads.isEmpty()){
			String key = null;
			Iterator<String> iter = pendingUploads.keySet().iterator(); 
			if(iter.hasNext()){
				key = iter.next();
                logInfo("发现有上传不成功的缓存数据key："+key);
				beanList = pendingUploads.remove(key);
                logInfo("发现有上传不成功的缓存数据条数："+beanList.size());
                // The map's values are ArrayList instances, so the cast holds.
                return (ArrayList<StatisticsBean>) beanList;
			}
		}
		
		//查询数据库
		List<StatisticsBean> dbBeanList = dbHelper.queryByStatus(1);//未同步
		if(dbBeanList != null && !dbBeanList.isEmpty()){
            logInfo("查询本地DB上传不成功的数据条数："+dbBeanList.size());
			//缓存数据
			if(pendingUploads == null){
				pendingUploads = new HashMap<>();
			}
			String firstUpid = "";
			// firstUpid is the first non-empty upid met; for upids A, A, B the two A rows are
			// returned now and the B group stays in pendingUploads for the next poll.
			for(StatisticsBean bean : dbBeanList){
				if(TextUtils.isEmpty(firstUpid)){
					firstUpid = bean.getUpid();
				}
				if(pendingUploads.containsKey(bean.getUpid())){
					pendingUploads.get(bean.getUpid()).add(bean);
				}else{
					ArrayList<StatisticsBean> newList = new ArrayList<>();
					newList.add(bean);
					pendingUploads.put(bean.getUpid(), newList);
				}
			}
			beanList = pendingUploads.remove(firstUpid);
		}else{
            //查询上一版本有没有上传的数据

            int limit = 100;//取前100条
            // Passes status 1, the 100-row limit and the current version; of the rows returned,
            // only those sharing the first row's version are kept.
            List<StatisticsBean> preDbBeanList = dbHelper.queryOtherVersions(1,limit,getAppVersion(UserAppHelper.getApplication()));
            if (preDbBeanList != null && !preDbBeanList.isEmpty()) {
                logInfo("发现上一版本有没有上传的数据(最大条数100)条数:" + preDbBeanList.size());
                //只取同一版本的数据
                String ver = "";
                for (StatisticsBean bean : preDbBeanList) {
                    if (TextUtils.isEmpty(ver)) {
                        ver = bean.getVer();
                        logInfo("上一版本的版本号:" + ver);
                    }
                    if (bean.getVer().equals(ver)) {
                        beanList.add(bean);
                    }
                }
            } else {

                //查询所有要上报的数据
                beanList = dbHelper.queryByStatusWithLimit(1, limit);
                logInfo("查询本地DB未上传的数据条数(最大条数100)：" + beanList.size());
            }
			
			if(beanList != null && !beanList.isEmpty()){
                logInfo("最终准备上报的数据条数(最大条数100)："+beanList.size());
				//找到DB中的所有数据，全部更新同一个UUID
				String uuid = generateUuid();
				for (StatisticsBean bean : beanList) {
					bean.setUpid(uuid);
                    logInfo("获取DB中DATE字段的值为："+bean.getDate());
                    logInfo("获取DB中Tstamp字段的值为："+bean.getTstamp());
                    // A stored date that is not exactly eight digits is rebuilt from tstamp, which
                    // holds seconds and is multiplied by 1000; with no tstamp the current time is
                    // used. The rebuilt date is reported to the crash-report provider.
                    if(!TextUtils.isEmpty(bean.getDate()) && !bean.getDate().matches("[0-9]{8}")){//如果日期不是8位
                        try {
                            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"),Locale.CHINA);
                            cal.setTimeInMillis(bean.getTstamp() == null ? System.currentTimeMillis():bean.getTstamp() * 1000);
                            int year = cal.get(Calendar.YEAR);
                            int month = cal.get(Calendar.MONTH);
                            int day = cal.get(Calendar.DAY_OF_MONTH);
                            month = month + 1;
                            int dv = year * 10000 + month * 100 + day;
                            String dateString = "" + dv;
                            Throwable ex = new Throwable("处理-事件统计的日期格式从DB取出有误："+bean.getDate()+",处理后"+ dateString);
                            ServiceLocator.getInstance().getProvider(BuglyProvider.class).postCatchedException(ex);
                            logInfo("上报日期格式异常给BUGLY");
                            //在缓存中修改日期
                            bean.setDate(dateString);
                        } catch (Exception e){
                        }
                    }
				}
				// Persists the new upid and any repaired dates before the upload is tried.
				dbHelper.insertOrUpdate(beanList);
			}
		}
        logInfo("准备上传的数据条数："+beanList.size());
        // Callers need an ArrayList, so any other List from the helper is copied into one.
        if (beanList instanceof ArrayList) {
            return (ArrayList<StatisticsBean>) beanList;
        } else {
            ArrayList<StatisticsBean> result = new ArrayList<>();
            result.addAll(beanList);
            return result;
        }
	}
	
	/**
	 * 删除已经成功同步的数据集合
	 */
	private void deleteSynced(List<StatisticsBean> dataList) {
		// Called only after the server reported success for this exact list.
		dbHelper.delete(dataList);	
	}
	
	/**
	 * Groups of database rows already loaded and keyed by upid that wait for their turn to upload;
	 * read and written only from the poll path.
	 */
	private HashMap<String,ArrayList<StatisticsBean>> pendingUploads;
	/**
	 * Any reply containing the character "0" anywhere counts as success; a null reply lands in the
	 * catch and yields "-1".
	 */
	private String parseResponse(String response) {
		String result = "-1";
		try {
			if (response.contains("0")) {
				result = "0";
			}
		} catch (Exception e) {
			logInfo("同步程序异常，返回数据解析异常:"+e);
		}
		return result;
	}

    /**
     * 上报数据
     */
	private String postToServer(RqStatisBean bean) throws Exception {
		logInfo("开始上传到服务器");
		// The future acts as both success and error listener, so a Volley error surfaces as an
		// ExecutionException from get.
		RequestFuture<String> req = RequestFuture.newFuture();
		String url = buildUrl("/EventStatServ/report.do");
		ReportRequest postRequest = new ReportRequest(Request.Method.POST, url, buildParams(
				bean), req, req);
		postRequest.setTag("StatisticsThread");
		getRequestQueue().add(postRequest);
		// Blocks the poll thread for up to 10000 ms; a timeout throws TimeoutException, which
		// uploadBatch catches and counts as a failure.
		String ret = req.get(10000L, TimeUnit.MILLISECONDS);
		logInfo("服务器返回："+ret);
		return ret;
	}
	
	private HashMap<String, String> buildParams(RqStatisBean bean) throws Exception {
        String json;
        // In accumulated mode the tstamp fields are left out of the JSON; otherwise every field is
        // sent.
        if (isAccumulatedDuration()){
            json = getGsonWithoutTstamp().toJson(bean, RqStatisBean.class);
        } else {
            json = getGson().toJson(bean, RqStatisBean.class);
        }
        logInfo("入参json："+json);
        return buildSignedParams(json, "3.2", "statVer");
	}

    /**
     * Sends the protocol version under verKey, the encoded JSON under ENCODE_DATA and a signature
     * computed from the plain JSON under sign.
     */
    private HashMap<String,String> buildSignedParams(String json, String verValue, String verKey) throws Exception {
        HashMap<String,String> map = new HashMap<>();
        map.put(verKey, verValue);
        map.put("ENCODE_DATA",LogEncoder.encode(json));
        map.put("sign",LogEncoder.sign(json));
        return map;
    }

    /**
     * Joins the selected base address with the endpoint path.
     */
    private String buildUrl(String endpoint) {
       String address = "";
		if(useLocalServer){
            address = "http://192.168.10.9:8080";
            logInfo("地址：" + address);
			address  = address + endpoint;
            return address;
		}else{
			address  = "http://stats.example";
            logInfo("地址：" + address);
			address  = address +endpoint;
            return address;
		}
    }

	/**
	 * Scheduled as a Runnable with a fixed delay, so the same instance runs repeatedly until its
	 * future is cancelled; finished makes any run that slips in after success or the 15th failure
	 * return at once.
	 */
	private class PollTask extends TimerTask {
		private RqStatisBean bean;

		public PollTask(RqStatisBean bean) {
			this.bean = bean;
		}
		
		/**
		 * Counts failed runs of this instance only; a rescheduled round starts again at 0.
		 */
		int failCount = 0;
		boolean finished = false;
		@Override
		public void run() {
            logInfo("子线程轮询开始");
			if(finished){
                logInfo("子线程已结束");
				return;
			}
			//没有初始化的情况，不走后面流程
			if(!isDbReady()){
                logInfo("没有初始化");
				return;
			}

			// From now on recordEvent may trigger threshold flushes.
			reportStarted = true;
			int ret = 0;
			try {
				ret = uploadBatch(bean);
				if(ret == 1){
                    logInfo("数据上报成功");
					// Marked finished before onPollSuccess cancels this future and schedules the
					// next round.
					finished = true;
					getInstance().onPollSuccess();
				}else{
					failCount++;
					logInfo("上报失败，重试次数："+failCount );
					// On the 15th failed run the round ends and the next one starts only after
					// 60000 ms.
					if(failCount >= 15){
						logInfo("上报失败，重试大于了要求次数：15");
						finished = true;
						getInstance().scheduleSlowPoll();
					}
				}
			} catch (Exception e) {
				logInfo("轮询程序异常：" + e.getMessage());
			}
			logInfo("等待下一次轮询");
		}
	}

    /**
     * 携带表单参数的上报请求
     */
    private class ReportRequest extends StringRequest {
        private HashMap<String, String> params;

        /**
         * Carries prebuilt form fields, which Volley sends as the POST body through getParams.
         */
        public ReportRequest(int method, String url, HashMap<String, String> params,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            // 设置当前请求的超时时间，不重试
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            if (params != null) {
                return params;
            } else {
                return super.getParams();
            }
        }
    }

    public void triggerReport(){
    	// Ignored before init; otherwise it starts an immediate upload round through
    	// onAppBackground.
    	if(!isInitialized()){
    		return;
    	}
    	onAppBackground();
	}

   public static boolean isAccumulatedDuration() {
       // The local constant defaults to 1, so accumulated mode is on unless it is set to 0; only
       // then is the online parameter read, with missing or unparseable text taken as 0. For
       // example, constant 0 with online "1" gives true, and constant 0 with no online value gives
       // false. The mode is re-read on each call, so it can change while beans are cached.
       boolean ret = ConstantReader.getAdsInt("isAccumulatedDuration",1) != 0?true:false;
       if (ret == false) {
           String text = ErrorReporter.getOnlineConfigParams("isAccumulatedDuration");
           int configValue = PriceFormatter.toIntOrDefault(text, 0);
           ret = (configValue != 0);
       }
       return ret;
   }

   /**
    * Static so the static event methods can check it without touching the instance.
    */
   private static boolean initialized = false;
    /**
     * 后台服务是否已经初始化
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 创建请求的-总的头数据
     */
    private RqStatisBean buildRequestBean(){
        // If any getter throws, a partly filled bean or null is returned; schedulePoll then
        // schedules nothing.
        RqStatisBean bean = null;
        try {
            String afChannel;
            // When the isJJLDMode constant is true, the channel comes from the stored
            // AF_MEDIA_SOURCE value; oriChnl below always gets the app channel.
            if (ConstantReader.getAdsBoolean("isJJLDMode", false)) {
                Logger2.log(
                        "DBT-StatisticsAgent","示例盒子模式上报");
                //渠道号
                afChannel = UserAppHelper.getStringValue("AF_MEDIA_SOURCE", "");
            } else {
                //渠道号
                afChannel = UserAppHelper.getChannel();
            }
            bean = new RqStatisBean();
            bean.setAdId(ErrorReporter.getAdzConfigAppId());

            bean.setOriChnl(UserAppHelper.getChannel());
            // The app id source depends on the app type; an empty id here makes schedulePoll skip
            // scheduling entirely.
            if(AppType.SDK.name.equals(UserAppHelper.getAppTypeName())){
                bean.setAppId(AppIdHelper.getSdkAppId(UserAppHelper.getApplication()));
            } else {
                bean.setAppId(AppIdHelper.getInstance().getAppId());
            }
            bean.setPkg(UserAppHelper.getApplication().getPackageName());
            bean.setChnl(afChannel);
            // Device type is always "1" for Android, and osVer is the SDK level as text.
            bean.setDevType("1"); //设备类型(1：android)
            bean.setOsVer(String.valueOf(Build.VERSION.SDK_INT)); //系统版本号


            //设备号
            bean.setDeviceId(UserAppHelper.getDeviceId());
            //Android ID
            bean.setAdrid(UserAppHelper.getDeviceSerial());
            //深度备份：IMEI
            bean.setImei(DevicesUtils.getImei());
            //深度备份：IMSI
            bean.setImsi(DevicesUtils.getMccMnc());
            //深度备份，cpu唯一标识
            bean.setDevsn(DevicesUtils.getPlatformId());
            //深度备份：mac地址
            bean.setMac(DevicesUtils.getMacAddress(null));

            //afid
            bean.setAfid(AppIdHelper.getAfid(UserAppHelper.getApplication()));
            //camp
            bean.setCamp(UserAppHelper.getStringValue("AF_CAMPAIGN", ""));
            //site_id
            bean.setSite_id(UserAppHelper.getStringValue("AF_SITE_ID", ""));
            //media
            bean.setMedia(UserAppHelper.getStringValue("AF_MEDIA_SOURCE", ""));
            //首次启动时间
            bean.setFstTime(DeviceIdHelper.getInstance().getFirstOpenTime(context));
            //当前安装的版本号
            bean.setInstallVer(ErrorReporter.getInstallVersion(context));
        }catch (Exception e){
            logInfo("构建requestBean出错，"+e.getMessage());
        }
        return bean;
    }
}
