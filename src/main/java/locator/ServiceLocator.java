/*
 * Holds feature implementations keyed by interface Class in three maps, which registrar classes
 * fill at startup and bridge classes read. Lookup through get prefers an explicit provider, then a
 * default, then the first adapter added, and returns null when none match. getServices instead
 * gathers the provider and every adapter but skips defaults. All map access is synchronized on the
 * one shared instance, so registration and lookup can run on different threads.
 */
package locator;

import app.registry.AgeRegistrar;
import app.registry.ComplianceRegistrar;
import app.registry.CoreProviderRegistrar;
import app.registry.ForceUpdateRegistrar;
import app.registry.GdprRegistrar;
import app.registry.LoginRegistrar;
import app.registry.LoginViewRegistrar;
import app.registry.PermissionRegistrar;
import app.registry.PrivacyRegistrar;
import app.registry.PayRegistrar;
import app.registry.ShareRegistrar;
import app.registry.FeedBackRegistrar;
import app.registry.SensitiveWordRegistrar;
import app.registry.PlatformInfoRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务定位器：各注册器登记功能提供者，桥接类按接口类型查找。
 * 查找顺序：addProvider 登记的提供者，其次 addDefault 的默认实现，最后 addAdapter 的第一个适配器；都没有时返回 null。
 */
public class ServiceLocator {

    /**
     * Published through double-checked locking; volatile keeps another thread from seeing a partly
     * built object.
     */
    private static volatile ServiceLocator instance;

    private final Map<Class<?>, Object> providers = new HashMap<>();
    private final Map<Class<?>, Object> defaults = new HashMap<>();
    /**
     * Several implementations may share one type here; list order is registration order, and get
     * only ever uses index 0.
     */
    private final Map<Class<?>, List<Object>> adapters = new HashMap<>();

    public static ServiceLocator getInstance() {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    instance = new ServiceLocator();
                }
            }
        }
        return instance;
    }

    /**
     * 运行构建中的各注册器
     */
    public static void init() {
        // Creates the instance before the registrars use it; calling init again reruns every
        // registrar.
        getInstance();
        new CoreProviderRegistrar().register();
        new GdprRegistrar().register();
        new AgeRegistrar().register();
        new PermissionRegistrar().register();
        new ForceUpdateRegistrar().register();
        new ComplianceRegistrar().register();
        new PrivacyRegistrar().register();
        new LoginRegistrar().register();
        new PayRegistrar().register();
        new ShareRegistrar().register();
        new LoginViewRegistrar().register();
        new FeedBackRegistrar().register();
        new SensitiveWordRegistrar().register();
        new PlatformInfoRegistrar().register();
    }

    /**
     * A later call for the same type replaces the earlier provider.
     */
    public synchronized <T> void addProvider(Class<T> type, T provider) {
        providers.put(type, provider);
    }

    public synchronized <T> void addDefault(Class<T> type, T provider) {
        defaults.put(type, provider);
    }

    public synchronized <T> void addAdapter(Class<T> type, T adapter) {
        List<Object> list = adapters.get(type);
        if (list == null) {
            list = new ArrayList<>();
            adapters.put(type, list);
        }
        list.add(adapter);
    }

    /**
     * type.cast throws ClassCastException if a stored object does not implement type; example:
     * with no provider, one default and two adapters, the default is returned.
     */
    public synchronized <T> T get(Class<T> type) {
        Object found = providers.get(type);
        if (found == null) {
            found = defaults.get(type);
        }
        if (found == null) {
            List<Object> list = adapters.get(type);
            if (list != null && !list.isEmpty()) {
                found = list.get(0);
            }
        }
        return type.cast(found);
    }

    public <T> T getProvider(Class<T> type) {
        return get(type);
    }

    public <T> T getService(Class<T> type) {
        return get(type);
    }

    /**
     * 返回该类型登记的全部实现：提供者在前，随后是各适配器
     */
    public synchronized <T> List<T> getServices(Class<T> type) {
        // Defaults are left out, so a type registered only through addDefault yields an empty
        // list.
        List<T> result = new ArrayList<>();
        Object provider = providers.get(type);
        if (provider != null) {
            result.add(type.cast(provider));
        }
        List<Object> list = adapters.get(type);
        if (list != null) {
            for (Object adapter : list) {
                result.add(type.cast(adapter));
            }
        }
        return result;
    }
}
