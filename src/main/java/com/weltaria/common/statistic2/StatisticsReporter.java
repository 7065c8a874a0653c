/*
 * Collects analytics events in memory, stores them through a SQLite-backed helper and uploads them
 * in batches to a statistics server. onEvent builds a StatisticsBean and puts it in pendingCache;
 * once a ReportTask has run, each event also queues a CacheFlushTask that writes the cache to the
 * database. init must come first: before it, events are dropped, and the database helper it
 * creates is what both tasks check before doing any work. Polling is started only by reportNow or
 * the result callbacks, which cancel the current schedule and start a new one. Each poll runs
 * uploadData, which flushes the cache, picks one batch tagged with an upload id, posts it encoded
 * and blocks for the reply, then deletes the batch on success.
 */
package com.weltaria.common.statistic2;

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
import com.google.gson.Gson;
import app.helper.UserAppHelper;
import app.onlineconfig.OnlineConfigManager;
import support.NetworkUtils;
import app.diagnostics.AppIdHelper;
import app.diagnostics.ChannelInfo;
import app.diagnostics.LogEncoder;
import app.diagnostics.Logger2;
import com.common.common.utils.DevicesUtils;
import app.diagnostics.DeviceIdHelper;
import com.common.common.ErrorReporter;
import threadpool.NamedThreadFactory;
import com.weltaria.common.statistic.RqStatisBean;
import com.weltaria.common.statistic.StatisticsBean;
import com.weltaria.common.statistic.StatisticsDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class StatisticsReporter{

	/**
	 * Created lazily by getInstance with double-checked locking; every static entry point works on
	 * this one object.
	 */
	private static StatisticsReporter instance;
	private ExecutorService executor;// 线程池
	/**
	 * Filled by loadPendingData when unsent rows already carrying an upload id are found. Rows are
	 * grouped by that id, and these groups are served before any new database query.
	 */
	private LinkedHashMap<String,ArrayList<StatisticsBean>> failedUploadCache;// 上传不成功的缓存数据<上报id，数据集合>
	/** 线程池 */
	private ScheduledExecutorService scheduler;
	/** 上传定时任务 */
	private ScheduledFuture<?> reportFuture;
	/** 统计DB 工具类*/
	private StatisticsDbHelper dbHelper;
	/** 是否初始化*/
	private static boolean initialized = false;
	/**
	 * The key is a random id made per event, so two identical events never overwrite each other;
	 * all reads and writes of the contents synchronize on the map itself.
	 */
	private LinkedHashMap<String, StatisticsBean> pendingCache;// 需要缓存的点击数据
	/** 点击次数**/
	private int clickCount;
	/** 提交缓存到DB任务 */
	private CacheFlushTask flushTask;
	/** 是否开始上传 **/
	private boolean reportStarted = false;// true 初始化完成，等待上传
	private RequestQueue requestQueue;
	private Context context;
	private Gson gson;
	
	public static StatisticsReporter getInstance() {
		if (instance == null) {
			synchronized (StatisticsReporter.class) {
				if (instance == null) {
					instance = new StatisticsReporter();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Class-level synchronization serializes callers, so the lazy creation of pendingCache in
	 * putToCache never races between two events.
	 */
	public static synchronized void onEvent(String eventID, String eventName) {
		if (!isInitialized()) {
			return;
		}
		getInstance().log("触发事件统计onEvent  event_id(事件ID)/label(事件名称)："+eventID+"/"+eventName);
		String date = getInstance().getTodayDate();
		StatisticsBean bean = getInstance().createBean(eventID,eventName,date);
		// The cache key is a second UUID, separate from the uuid stored inside the bean.
		String date2 = getInstance().generateUuid();
		getInstance().putToCache(date2,bean);
		if (getInstance().reportStarted) {
			getInstance().ensureDb(UserAppHelper.getApplication());
			getInstance().recordClick();
		}
		
	}
	
	/**
	 * Stores the collaborators and opens the database, but does not start polling; reportNow or a
	 * callback must do that.
	 */
	public static StatisticsReporter init(Context context,RequestQueue queue,ExecutorService executor) {
		getInstance().context = context;
		getInstance().requestQueue = queue;
		getInstance().executor = executor;
		getInstance().initDb(context);
		getInstance().log("初始化完成");
		initialized = true;
		return getInstance();
	}
	
	private String getTodayDate() {
		String date;
		Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
		int year = mCalendar.get(Calendar.YEAR);
		// 第一个月是0，所以+1
		int month = mCalendar.get(Calendar.MONTH) + 1;
		int day = mCalendar.get(Calendar.DATE);
		// For a four-digit year this packs the date as yyyyMMdd: month 3 adds 300 and day 5 adds
		// 5, which gives the digits 0305. The format fallback is used only when the packed value
		// isn't eight digits long.
		int intVal = year * 10000 + month * 100 + day;
		date = String.valueOf(intVal);
		if (date.length() != 8) {
			//格式化成 yyyyMMdd
			date = String.format(Locale.CHINA,"%d%02d%02d", year,month,day);
		}
		return date;
	}
	
	/**
	 * The single-thread scheduler is created once and reused. Each call submits a new ReportTask
	 * built around a freshly built request bean. After the initial delay, runs repeat with a 2 s
	 * gap between the end of one run and the start of the next. If the app id is empty, nothing is
	 * scheduled and polling stops.
	 */
	private void scheduleReport(long delay,long period) {
		if (scheduler == null) {
			scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("Statistics2ThreadPool"));
		}
		
		// 上报
		if (!TextUtils.isEmpty(buildRequestBean().getAppId())) {
			ReportTask reportTask = new ReportTask(buildRequestBean());
			reportFuture = scheduler.scheduleWithFixedDelay(reportTask,delay,period,TimeUnit.MILLISECONDS);
		}
	}
	
	private void recordClick() {
		++clickCount;
		// The threshold is 1, so every event after reporting has started queues the same reused
		// CacheFlushTask.
		if (clickCount >= 1) {
			log("点击次数超过阈值" + 1 );
			if (flushTask == null) {
				flushTask = new CacheFlushTask();
			}
			executor.execute(flushTask);
			clickCount = 0;
		}
	}
	
	
	
	private StatisticsBean createBean(String eventID, String eventName,String date) {
		StatisticsBean bean = new StatisticsBean();
		
		bean.setUuid(generateUuid());
		bean.setEvent(eventID);
		bean.setLabel(eventName);
		bean.setTstamp(System.currentTimeMillis());
		bean.setDate(date);
		bean.setStatus(1);
		bean.setVer(getAppVersion(UserAppHelper.getApplication()));
		return bean;
	}
	
	/**
	 * Yields 32 hexadecimal characters with the dashes removed; used both for bean ids and for
	 * upload batch ids.
	 */
	private String generateUuid() {
		String uuid = UUID.randomUUID().toString();
		uuid = uuid.replaceAll("-", "");
		return  uuid;
	}
	
	public String getAppVersion(Context context) {
		return UserAppHelper.getDeviceCode(context);
	}
	
	private void putToCache(String key,StatisticsBean bean) {
		if (pendingCache == null) {
			pendingCache = new LinkedHashMap<String, StatisticsBean>();
		}
		synchronized (pendingCache) {
			pendingCache.put(key, bean);
		}
	}
	
	private void log(String msg) {
		Logger2.log("DBT-Statistics2", msg);
	}
	
	
	/**
	 * Exceptions while opening the database are swallowed, and dbHelper stays assigned, so
	 * isDbReady still returns true afterwards.
	 */
	private void initDb(Context context) {
		dbHelper = new StatisticsDbHelper(context,null);
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			dbHelper.initDao(db,new StatisticsDao());
		}catch (Exception e) {}
		
	}
	
	
	
	/**
	 * Reports false only when dbHelper is null, and in that case also clears reportStarted so new
	 * events stop queuing flushes.
	 */
	private boolean isDbReady() {
		if (dbHelper == null) {
			// 未初始化
			// 重置标志位
			reportStarted = false;
			return  false;
		}
		return true;
	}
	
	private void ensureDb(Context context) {
		if (!isDbReady()) {
			initDb(context);
		}
	}
	
	/**
	 * 构建初始请求
	 */
	private RqStatisBean buildRequestBean() {
		// If an exception occurs before the bean exists, this returns null; if it occurs later, a
		// partly filled bean is returned.
		RqStatisBean bean = null;
		try {
			String channel = ChannelInfo.getInstance().getChannel();
			bean = new RqStatisBean();
			bean.setAdId(ErrorReporter.getAdzConfigAppId());
			bean.setOriChnl(UserAppHelper.getChannel());
			bean.setAppId(AppIdHelper.getInstance().getAppId());
			bean.setPkg(UserAppHelper.getApplication().getPackageName());
			bean.setChnl(channel);
			bean.setDevType("1");
			bean.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
			bean.setDeviceId(DevicesUtils.getDeviceId(false));
			bean.setAdrid(DevicesUtils.getDeviceSerial());
			bean.setImei(DevicesUtils.getImei());
			bean.setImsi(DevicesUtils.getMccMnc());
			bean.setDevsn(DevicesUtils.getPlatformId());
			bean.setMac(DevicesUtils.getMacAddress(null));
			bean.setAfid(AppIdHelper.getAfid(UserAppHelper.getApplication()));
			bean.setCamp(UserAppHelper.getStringValue("AF_CAMPAIGN", ""));
			bean.setSite_id(UserAppHelper.getStringValue("AF_SITE_ID", ""));
			bean.setMedia(UserAppHelper.getStringValue("AF_MEDIA_SOURCE", ""));
			bean.setFstTime(DeviceIdHelper.getInstance().getFirstOpenTime(context));
			bean.setInstallVer(ErrorReporter.getInstallVersion(context));
			bean.setTimeSp(System.currentTimeMillis());
		}catch (Exception e) {
			log("构建requestBean出错，"+e.getMessage());
		}
		return  bean;
	}
	
	/**
	 * 步骤1： 把缓存数据写入DB
	 * 步骤2：从本地DB及失败缓存区获取数据，成功之后删除。
	 * 步骤3：上传数据给服务器
	 * @return 上传结束状态 -1 没有网络或上传失败（需要重试） 1 上传成功或没有要同步的数据
	 */
	private int uploadData(RqStatisBean requestBean ) {
		int result = -1;
		boolean hasNetwork = isNetworkAvailable();
		// 提交缓存数据
		flushCache(hasNetwork);
		if (!hasNetwork) {
			// 网络不给力，什么都不干
			log("没有网络");
			return result;
		}
		// 查询数据
		ArrayList<StatisticsBean> dataList = loadPendingData();
		if (dataList == null || dataList.isEmpty()) {
			log("没有要同步的数据");
			return 1;
		}
		// 上传数据
		requestBean.setUuid(dataList.get(0).getUpid());
		// The version comes from the first bean. Batches read by version hold one version only, so
		// the first bean stands for the whole batch.
		boolean emptyVer = TextUtils.isEmpty(dataList.get(0).getVer());
		if (emptyVer){
			requestBean.setAppVer(getAppVersion(UserAppHelper.getApplication()));
		}else {
			requestBean.setAppVer(dataList.get(0).getVer());
		}
		//添加Oaid参数
		String oaid = DevicesUtils.getSerialNumber();
		if(oaid == null){
			oaid = "";
		}
		requestBean.setOaid(oaid);
		requestBean.setData(dataList);
		try {
			String resp = postToServer(requestBean);
			String state = parseResult(resp);
			if ("0".equals(state)) {
				log("上传服务器成功");
				// 从本地DB删除数据
				deleteFromDb(dataList);
				log("删除已同步的本地数据");
				result = 1;
			} else {
				log("同步失败");
			}
		} catch (InterruptedException e) {
			log("同步失败，InterruptedException:" + e.getMessage());
		} catch (ExecutionException e) {
			log("同步失败，ExecutionException:" + e.getMessage());
		} catch (TimeoutException e) {
			log("同步失败 TimeoutException:" + e.getMessage());
		} catch (Exception e) {
			log("同步程序异常，err:" + e);
		}
		return result;
	}
	
	/**
	 * 同步失败回调
	 */
	void onReportFailed() {
		// Reached after 15 failed runs: polling pauses for 60 s, then resumes with a 2 s gap
		// between runs.
		long delay = 60*1000;
		log("失败了15次后，延迟："+delay+"再次轮询");
		if (reportFuture != null) {
			reportFuture.cancel(false);
		}
		scheduleReport(delay,1000*2);
	}

	/**
	 * 同步成功回调
	 */
	void onReportSuccess() {
		// After a successful run, the next run waits the online interval, which is 60 s by
		// default.
		long delay = getReportIntervalMs();
		log("成功后延迟："+delay+"再次轮询");
		if (reportFuture != null) {
			reportFuture.cancel(false);
		}
		scheduleReport(delay, 1000 * 2);
	}
	
	void onAppBackground() {
		log("应用切到后台立即上报一次");
		if (reportFuture != null) {
			reportFuture.cancel(false);
		}
		scheduleReport(0, 1000 * 2);
	}
	
	/**
	 * 读取在线参数-上传统计间隔时间（秒）
	 */
	private long getReportIntervalMs() {
		// Example: "30" gives 30000 ms. An empty or non-numeric value falls back to 60000 ms, and
		// "0" makes the next run start at once.
		String str = OnlineConfigManager.getParam("eventfreq_s");
		if (TextUtils.isEmpty(str)) {
			return 60*1000;
		}
		log("获取在线参数的轮询时间(秒)："+str);
		int sec = 0;
		try {
			sec = Integer.valueOf(str);
		}catch (Exception e) {
			log("在线参数转换失败："+str);
			return 60*1000;
		}
		return sec*1000;
	}
	
	/**
	 * When init was given no queue, a new Volley queue is built on every call and never stored.
	 */
	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			return Volley.newRequestQueue(context);
		}
		return requestQueue;
	}
	private Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}
	
	/**
	 * 是否有网
	 */
	private static boolean isNetworkAvailable() {
		return NetworkUtils.isNetworkAvailable(UserAppHelper.getApplication());
	}
	
	/**
	 * 将缓存数据写入到本地DB
	 */
	private void flushCache(boolean force) {
		// Called only from uploadData. Resetting clickCount here keeps the click counter in step
		// with a cache that has just been emptied.
		if (pendingCache == null || pendingCache.isEmpty() ) {
			return;
		}
		log("将缓存写入到本地DB cache size:"+pendingCache.size());
		synchronized (pendingCache) {
			dbHelper.insertAll(pendingCache.values());
			pendingCache.clear();
		}
		clickCount = 0;
	}
	
	/**
	 * 获取本机未上报的数据
	 */
	private ArrayList<StatisticsBean> loadPendingData() {
		
		// Batch sources, in order: a leftover group in failedUploadCache; unsent rows grouped by
		// their upload id; unsent rows from the version query; and finally up to 100 rows from the
		// plain unsent query.
		final int MAX_COUNT = 100;
		
		final int SEND_FLAG_UP = 1;
		
		// 需要提交的数据
		List<StatisticsBean> listData = new ArrayList<StatisticsBean>() ;
		// 优先 从上传失败的缓存中获取
		if (failedUploadCache != null && !failedUploadCache.isEmpty()) {
			Iterator<String> iterator = failedUploadCache.keySet().iterator();
			if (iterator.hasNext()) {
				String upid = iterator.next();
				log("发现有上传不成功的缓存数据key："+upid);
				ArrayList<StatisticsBean> value = failedUploadCache.remove(upid);
				log("发现有上传不成功的缓存数据条数："+value.size());
				return  value;
			}
		}
		
		List<StatisticsBean> list = dbHelper.queryUnsent(SEND_FLAG_UP);
		if (list != null && !list.isEmpty()) {
			log("查询本地DB上传不成功的数据条数："+list.size());
			if (failedUploadCache == null) {
				failedUploadCache = new LinkedHashMap<String, ArrayList<StatisticsBean>>();
			}
			String topUpId = "";
			for (StatisticsBean bean:list) {
				if (TextUtils.isEmpty(topUpId)) {
					topUpId = bean.getUpid();
				}
				if (failedUploadCache.containsKey(bean.getUpid())) {
					failedUploadCache.get(bean.getUpid()).add(bean);
				}else {
					ArrayList<StatisticsBean> upItem = new ArrayList<StatisticsBean>();
					upItem.add(bean);
					failedUploadCache.put(bean.getUpid(), upItem);
				}
			}
			// Only the first group is returned; the other groups stay in failedUploadCache and are
			// taken on later runs before the database is queried again.
			listData = failedUploadCache.remove(topUpId);
		}else {
			List<StatisticsBean> lastVerData = dbHelper.queryUnsentByVer(SEND_FLAG_UP, 100, getAppVersion(UserAppHelper.getApplication()));
			if (lastVerData != null && !lastVerData.isEmpty()) {
				log("发现上一版本有没有上传的数据(最大条数100)条数:"+lastVerData.size());
				String topVer = "";
				for (StatisticsBean bean:lastVerData) {
					if (TextUtils.isEmpty(topVer)) {
						topVer = bean.getVer();
						log("上一版本的版本号:"+topVer);
					}
					// Only beans matching the first bean's version are kept, so one request never
					// mixes versions.
					if (bean.getVer().equals(topVer)) {
						listData.add(bean);
					}
				}
			}else {
				// 查询本地没有上报过的数据
				listData = dbHelper.queryUnsentLimit(SEND_FLAG_UP, MAX_COUNT);
				log("查询本地DB未上传的数据条数(最大条数"+MAX_COUNT+")："+listData.size());
			}

			if (listData != null && !listData.isEmpty()) {
				log("最终准备上报的数据条数(最大条数"+MAX_COUNT+")："+listData.size());
				// 本次上报id
				String upid = generateUuid();
				for (StatisticsBean data : listData) {
					data.setUpid(upid);
					log("获取DB中DATE字段的值为：" + data.getDate());
					log("获取DB中Tstamp字段的值为：" + data.getTstamp());
				}
				// 先修改数据库
				dbHelper.insertAll(listData);
			}
		}
		log("准备上传的数据条数："+listData.size());
		// Copies into an ArrayList only when the helper returned some other List type.
		if (listData instanceof ArrayList){
			return (ArrayList<StatisticsBean>)listData;
		}else {
			final ArrayList<StatisticsBean> list2 = new ArrayList<StatisticsBean>();
			list2.addAll(listData);
			return  list2;
		}
	}
	
	private String postToServer(RqStatisBean requestBean) throws Exception{
		log("开始上传到服务器");
		RequestFuture<String> future = RequestFuture.newFuture();
		StatisticsRequest jsonRequest = new StatisticsRequest(Request.Method.POST, getServerUrl("/EventStatSeqRTServ/report.do"),
				buildParams(requestBean), future,future);
		jsonRequest.setTag("Statistics2Thread");
		getRequestQueue().add(jsonRequest);
		// Blocks the scheduler thread for up to 10 s. A timeout or a Volley error surfaces as
		// TimeoutException or ExecutionException, which uploadData catches.
		String resp = future.get(10000L, TimeUnit.MILLISECONDS);
		log("服务器返回："+resp);
		return  resp;
	}
	
	/**
	 * The request carries three fields: the stat version under its key, the encoded JSON and a
	 * signature computed over the raw JSON.
	 */
	private HashMap<String, String> encryptParams(String content,String statVerCode, String statVerKey) throws Exception{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(statVerKey, statVerCode);
		params.put("ENCODE_DATA", LogEncoder.encode(content));
		String sign= LogEncoder.sign(content);
		params.put("sign", sign);
		log("加密后："+params.toString());
		return params;
	}
	
	private String getServerUrl(String filepath) {
		if (UserAppHelper.isDebugEnabled()) {
			String url = "http://192.168.10.9:8080";
			log("地址："+url);
			return url+filepath;
		}
		String url = "http://rt.event.stats.example";

		log("地址："+url);
		return url+filepath;
	}
	
	
	/**
	 *  构建请求参数 并加密
	 */
	private HashMap<String, String> buildParams(RqStatisBean requestBean)
			throws Exception {
		
		// Serializes the whole request bean, including the device fields and the data list, before
		// encoding.
		String json = getGson().toJson(requestBean, RqStatisBean.class);
		
		log("入参json："+json);
		String statVerCode = "3.1";
		String statVerKey = "statVer";
		return encryptParams(json, statVerCode, statVerKey);
	}
	
	/**
	 * Volley's StringRequest sends the map from getParams as a form-encoded POST body. The retry
	 * policy allows a 10 s timeout and no retries.
	 */
	private class StatisticsRequest extends StringRequest {

		private HashMap<String, String> params;

		public StatisticsRequest(int method, String url,HashMap<String, String> params, Response.Listener<String> listener,Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
			this.params = params;
			setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		}
		
		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			if (this.params != null) {
				return this.params;
			}
			return super.getParams();
		}
	}
	
	private String parseResult(String result) {
		String state = "-1";
		try {
			// Any reply containing the character 0 maps to "0"; a null reply throws inside the try
			// block and leaves "-1".
			if (result.contains("0")) {
				state = "0";
			}
		} catch (Exception e) {
			log("同步程序异常，返回数据解析异常:" + e);
		}
		return state;
	}
	
	/**
	 * 从本地DB删除已上传的数据
	 */
	private void deleteFromDb(List<StatisticsBean> data) {
		dbHelper.deleteAll(data);
	}
	
	
	
	/**
	 * Run as a plain Runnable by the scheduler. Once finished is set, later runs do nothing until
	 * the callback cancels this future and schedules a new task.
	 */
	private class ReportTask extends TimerTask {
		private RqStatisBean requestBean;
		
		int retryCount = 0;
		
		boolean finished = false;
		
		public ReportTask(RqStatisBean requestBean) {
			this.requestBean = requestBean;
		}
		@Override
		public void run() {
			log("子线程轮询开始");
			if (finished) {
				log("子线程已结束");
				return;
			}
			if (!isDbReady()) {
				// 没有初始化
				log("没有初始化");
				return;
			}
			// 已经初始化完成
			reportStarted = true;
			try {
				int result = uploadData(requestBean);
				if (result == 1) {
					log("数据上报成功");
					finished = true;
					StatisticsReporter.getInstance().onReportSuccess();
				}else {
					// 需要重试上传，记录次数
					++retryCount;
					log("上报失败，重试次数："+retryCount);
					// Counts failed runs of this task only; each rescheduled task starts again
					// from zero.
					if (retryCount >= 15L) {
						log("上报失败，重试大于了要求次数："+15L);
						finished = true;
						StatisticsReporter.getInstance().onReportFailed();
					}
				}
			}catch (Exception e) {
				log("轮询程序异常："+e.getMessage());
			}
			log("等待下一次轮询");
		}
	}
	/**
	 * Runs on the executor passed to init, so it can overlap with flushCache on the scheduler
	 * thread; both hold the pendingCache lock while they insert and clear. Unlike flushCache, it
	 * does not reset clickCount.
	 */
	private class CacheFlushTask implements Runnable{

		@Override
		public void run() {
			if (!isDbReady()) {
				// 没有初始化
				return;
			}
			if (pendingCache == null || pendingCache.isEmpty() ) {
				return;
			}
			// 将缓存数据写入本地DB
			log("将缓存写入本地DB size: "+pendingCache.size());
			synchronized (pendingCache) {
				dbHelper.insertAll(pendingCache.values());
				pendingCache.clear();
			}
		}
		
	}
	
	/**
	 * 立即上报一次
	 */
	public void reportNow() {
		if (!isInitialized()) {
			return;
		}
		
		onAppBackground();
	}
	
	/**
	 * 是否已经初始化
	 */
	private static boolean isInitialized() {
		return initialized;
	}

}
