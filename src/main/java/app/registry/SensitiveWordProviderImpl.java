/*
 * No-op SensitiveWordProvider whose init does nothing.
 */
package app.registry;

import app.diagnostics.ResultCallback;

import com.common.route.sensitiveword.SensitiveWordProvider;

public final class SensitiveWordProviderImpl implements SensitiveWordProvider {
    @Override
    public void init() {
    }

    /**
     * The callback is never invoked, so a caller waiting on a check result receives none.
     */
    @Override
    public void checkThirdSensitiveInfo(int index, String value, String name, ResultCallback<String> callback) {
    }
}
