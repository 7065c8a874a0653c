// Stand-in for the BidMachine SDK's init callback.
package io.bidmachine;

public interface InitializationCallback {
    void onInitialized();
}
