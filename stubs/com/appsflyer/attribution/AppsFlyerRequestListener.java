// Stand-in for the AppsFlyer SDK: the answer to a start or an event request.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int errorCode, String errorMessage);
}
