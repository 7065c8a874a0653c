/*
 * Placeholder BanhaoProvider: showing does nothing and every string getter returns an empty
 * string.
 */
package app.registry;

import android.app.Activity;
import android.content.Context;

import com.common.route.banhao.BanhaoProvider;

import java.util.List;

public final class BanhaoProviderImpl implements BanhaoProvider {
    @Override
    public void showBanhao(Context context) {
    }

    @Override
    public String getBanhaoString() {
        return "";
    }

    @Override
    public String getAppFilingsString() {
        return "";
    }

    @Override
    public String getBanhaoCode() {
        return "";
    }

    @Override
    public String getBanhaoInGame(Activity activity) {
        return "";
    }

    @Override
    public List<String> getBanhaoByPrivacy(Activity activity) {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }
}
