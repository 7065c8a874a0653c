/*
 * Declares a single lookup that maps a class to its ServiceDescriptor.
 */
package service;

public interface ServiceResolver {
    ServiceDescriptor resolve(Class<?> cls);
}
