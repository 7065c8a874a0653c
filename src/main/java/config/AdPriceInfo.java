/*
 * Has no setters, and getInvalidPrice returns the stored list itself, so a change made by one
 * caller is seen by every other reader.
 */
package config;

import java.util.ArrayList;
import java.util.List;

/**
 * 价格过滤：最高价与无效价。
 */
public class AdPriceInfo {
    private double maxPrice;
    private List<String> invalidPrice = new ArrayList<>();

    public double getMaxPrice() {
        return maxPrice;
    }

    public List<String> getInvalidPrice() {
        return invalidPrice;
    }
}
