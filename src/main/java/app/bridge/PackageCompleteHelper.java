package app.bridge;

import android.content.Context;

import com.common.route.packagecheck.IPackageCompleteCheckProvider;

import locator.ServiceLocator;

/**
 * Helper for IPackageCompleteCheckProvider.
 * Centralizes access to package completeness checks and optional disable logic.
 */
public class PackageCompleteHelper {


    /**
     * Returns true if required split is missing.
     * @param context app context
     * @return the provider's result, or false if provider is not available
     */
    public static boolean isMissingRequiredSplits(Context context) {
        // False when no provider is registered, so a build without the check module is treated as
        // complete.
        IPackageCompleteCheckProvider provider = ServiceLocator.getInstance().getProvider(IPackageCompleteCheckProvider.class);
        if (provider != null) {
            return provider.isMissingRequiredSplits(context);
        }
        return false;
    }

    /**
     * Disables whole application if required splits are missing.
     * @param ctx app/base context
     * @return the provider's result, or false if provider is not available
     */
    public static boolean disableIfMissingSplits(Context ctx) {
        // Returns the provider's result. Without a provider it returns false and the app is never
        // disabled.
        IPackageCompleteCheckProvider provider = ServiceLocator.getInstance().getProvider(IPackageCompleteCheckProvider.class);
        if (provider != null) {
            // This method name differs from the helper's; the provider decides how the app is
            // disabled.
            return provider.disableAppIfMissingRequiredSplits(ctx);
        }
        return false;
    }
}
