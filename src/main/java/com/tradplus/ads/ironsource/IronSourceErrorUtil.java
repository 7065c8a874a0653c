/*
 * Converts an ironSource error into a TPError whose message is "Network No Fill" for ERROR_NO_FILL
 * and "Show Failed" otherwise, copying the code and the message.
 */
package com.tradplus.ads.ironsource;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.tradplus.ads.base.common.TPError;

/**
 * ironSource 的错误转成 TradPlus 的错误：无填充单独一类，其余为展示失败；带上 ironSource 的错误码与信息。
 */
public class IronSourceErrorUtil {

    public static TPError getTradPlusErrorCode(IronSourceError error) {
        if (error == null) {
            // A null error gives "Show Failed" with no code or message set.
            return new TPError("Show Failed");
        }
        TPError tpError = new TPError(error.getErrorCode() == IronSourceError.ERROR_NO_FILL ? "Network No Fill" : "Show Failed");
        tpError.setErrorCode(String.valueOf(error.getErrorCode()));
        tpError.setErrorMessage(error.getErrorMessage());
        return tpError;
    }
}
