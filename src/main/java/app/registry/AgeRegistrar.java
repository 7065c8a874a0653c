/*
 * Registers a new AgeDialogProvider as the AgeProvider in the shared ServiceLocator.
 */
package app.registry;

import locator.ServiceLocator;
import app.popup.AgeDialogProvider;

import com.common.route.age.AgeProvider;

// 年龄
public final class AgeRegistrar {
    public void register() {
        ServiceLocator.getInstance().addProvider(AgeProvider.class, new AgeDialogProvider());
    }
}
