// Stand-in for the Bigo Ads SDK entry point: initialize answers on the main thread; keeps the user
// consents it is given.
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.ads.api.AdConfig;

public class BigoAdSdk {

    public interface InitListener {
        void onInitialized();
    }

    private static final Map<ConsentOptions, Boolean> consents = new HashMap<>();
    private static AdConfig config;
    private static Context appContext;

    public static void initialize(Context context, AdConfig adConfig, InitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            config = adConfig;
            appContext = context.getApplicationContext();
            if (listener != null) {
                listener.onInitialized();
            }
        });
    }

    public static boolean isInitialized() {
        return config != null;
    }

    /** The application context the SDK was initialised with (its ad views are made with it). */
    public static Context context() {
        return appContext;
    }

    /**
     * The context is ignored and the consent is only stored, while the Bigo SDK applies it to its
     * ad requests.
     */
    public static void setUserConsent(Context context, ConsentOptions option, boolean consent) {
        consents.put(option, consent);
    }
}
