/*
 * One of three outcomes of a pre-purchase check; the already-bought case carries the matching
 * bean.
 */
package pay.google;

import com.common.ad.PayGoogleBean;

/**
 * 购买前检查的结果：可以购买、已购买（非消耗品），或订阅查询结束后可重试购买
 */
public interface BuyCheckCallback {

    void allowBuy();

    void isAlreadyBuy(PayGoogleBean bean);

    void onRetryPay();
}
