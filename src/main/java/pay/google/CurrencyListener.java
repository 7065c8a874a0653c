/*
 * Declares one callback method that hands a single string to its implementer.
 */
package pay.google;

public interface CurrencyListener {
    void onGetCurrency(String str);
}
