/*
 * Registers SensitiveWordCheckProvider for SensitiveWordProvider through addProvider;
 * ComplianceRegistrar adds a no-op implementation of the same interface through addDefault.
 */
package app.registry;

import locator.ServiceLocator;
import app.services.SensitiveWordCheckProvider;

import com.common.route.sensitiveword.SensitiveWordProvider;

// 敏感词
public final class SensitiveWordRegistrar {

    public void register() {
        ServiceLocator.getInstance().addProvider(SensitiveWordProvider.class,new SensitiveWordCheckProvider());
    }


}
