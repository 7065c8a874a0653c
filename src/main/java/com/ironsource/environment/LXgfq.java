/*
 * Declares a package-private interface with two no-argument void methods.
 */
package com.ironsource.environment;

interface LXgfq {
    void a();
    void b();
}
