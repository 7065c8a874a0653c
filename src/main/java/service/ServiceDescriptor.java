/*
 * Declares a service descriptor exposing a target class, AdmobManager handlers and a parent
 * descriptor.
 */
package service;

import ads.AdmobManager;

public interface ServiceDescriptor {
    AdmobManager[] getHandlers();

    ServiceDescriptor getParent();

    Class<?> getTargetClass();
}
