/*
 * Registers the core shared services with the ServiceLocator singleton, and each register call
 * creates a new instance of every one. Thirteen services go in through addProvider and two through
 * addAdapter. The interface class is the key that each implementation is registered under. If
 * register runs more than once, the locator receives fresh instances under the same keys, and what
 * it keeps depends on ServiceLocator.
 */
package app.registry;

import app.bridge2.AnnouncementManager;
import app.bridge2.AppsFlyerDelegate;
import app.bridge2.AppLogger;
import app.bridge2.DeviceInfoProviderImpl;
import app.bridge2.FirebaseManager;
import app.bridge2.GaidFetcher;
import app.bridge2.GivenGiftProviderImpl;
import app.bridge2.LogRecordProviderImpl;
import app.bridge2.LogcatViewProvider;
import app.bridge2.NotificationProviderImpl;
import locator.ServiceLocator;

import ads.referrer.GoogleInstallReferrer;

import com.adv.core.AdsManagerImp;
import com.common.account.adapter.AccountLoginAdapterProvider;
import com.common.account.adapter.LoginFaceBookAdapter;
import com.common.route.ads.AdsManagerProvider;
import com.common.route.announcement.AnnouncementProvider;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.gaid.GaidProvider;
import com.common.route.givengift.GivenGiftProvider;
import com.common.route.installreferrer.InstallReferrerProvider;
import com.common.route.log.LogRecordProvider;
import com.common.route.logcat.LogcatProvider;
import com.common.route.notification.NotificationProvider;
import com.common.route.report.ReportAppPurchaseProvider;
import com.common.route.statistic.af.AppsFlyerProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.common.route.task.TaskProvider;
import com.common.tasks.manager.TaskProviderImpl;
import com.utils.PurchaseRevenueReport;

// 常用&核心组件
public final class CoreProviderRegistrar {
    public void register() {
        // Each line fetches the ServiceLocator singleton again, and registration happens in the
        // order listed.
        ServiceLocator.getInstance().addProvider(AdsManagerProvider.class, new AdsManagerImp());
        ServiceLocator.getInstance().addProvider(InstallReferrerProvider.class, new GoogleInstallReferrer());
        ServiceLocator.getInstance().addProvider(TaskProvider.class, new TaskProviderImpl());
        ServiceLocator.getInstance().addProvider(AnnouncementProvider.class, new AnnouncementManager());
        ServiceLocator.getInstance().addProvider(AppsFlyerProvider.class, new AppsFlyerDelegate());
        ServiceLocator.getInstance().addProvider(DeviceInfoProvider.class, new DeviceInfoProviderImpl());
        ServiceLocator.getInstance().addProvider(FirebaseProvider.class, new FirebaseManager());
        ServiceLocator.getInstance().addProvider(GaidProvider.class, new GaidFetcher());
        ServiceLocator.getInstance().addProvider(GivenGiftProvider.class, new GivenGiftProviderImpl());
        ServiceLocator.getInstance().addProvider(NotificationProvider.class, new NotificationProviderImpl());
        ServiceLocator.getInstance().addProvider(LogcatProvider.class, new LogcatViewProvider());
        ServiceLocator.getInstance().addProvider(LogRecordProvider.class, new LogRecordProviderImpl());
        ServiceLocator.getInstance().addProvider(ReportAppPurchaseProvider.class, new PurchaseRevenueReport());
        // LoginRegistrar also adds LoginTokenAdapter under AccountLoginAdapterProvider, so this
        // interface gets two addAdapter calls when both registrars run.
        ServiceLocator.getInstance().addAdapter(AccountLoginAdapterProvider.class, new LoginFaceBookAdapter());
        // BuglyProvider is filled by AppLogger through addAdapter, while the AppsFlyer and
        // Firebase providers above use addProvider.
        ServiceLocator.getInstance().addAdapter(BuglyProvider.class, new AppLogger());
    }
}
