package app.privacy;

import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.UmpResultListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import locator.ServiceLocator;

/**
 * 同意结果的分发：GDPR 提供者只有一个结果监听，这里把首次同意结果转给所有登记的监听（如广告配置）
 */
public class ConsentManager {

    private static final List<UmpResultListener> listeners = new CopyOnWriteArrayList<>();

    private static final UmpResultListener dispatcher = new UmpResultListener() {
        @Override
        public void onResult() {
            for (UmpResultListener listener : listeners) {
                listener.onResult();
            }
        }
    };

    /**
     * 登记同意结果监听；没有 GDPR 提供者时不会有结果
     */
    public static void addListener(UmpResultListener listener) {
        listeners.add(listener);
        GDPRProvider provider = ServiceLocator.getInstance().getProvider(GDPRProvider.class);
        if (provider != null) {
            provider.setResultListener(dispatcher);
        }
    }
}
