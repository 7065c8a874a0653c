/*
 * Signals that the subscription status query has finished; it carries no result payload.
 */
package pay.google;

/**
 * 订阅状态查询结束
 */
public interface QuerySubsCallback {

    void onQuerySubsFinish();
}
