/*
 * Builds a fresh Product on each request from the type, name and price the payment module holds
 * for that sku. Nothing is cached here, so the values reflect what PayManagerCom reports at call
 * time.
 */
package pay;

import com.common.pay.PayManagerCom;

/**
 * SDK 类应用的商品配置：商品的类型、名称和价格取自游戏购买时交给支付模块的信息（PayManagerCom），
 * 未购买过的商品类型为 0（未配置），名称为空，价格为 0
 */
public class ProductConfigManager {

    private static final ProductConfigManager INSTANCE = new ProductConfigManager();

    public static ProductConfigManager getInstance() {
        return INSTANCE;
    }

    public Product getProduct(String sku) {
        PayManagerCom pay = PayManagerCom.getInstance();
        // A new object is made per call, so two calls for one sku return distinct objects.
        return new Product(pay.getProductType(sku), pay.getProductName(sku), pay.getProductPrice(sku));
    }

    /**
     * 一个商品的配置；没有单独的描述，描述即名称
     */
    public static class Product {
        private final int type;
        private final String productName;
        private final float price;

        /**
         * Package-private constructor, so only code in this package creates a Product; all fields
         * are final.
         */
        Product(int type, String productName, float price) {
            this.type = type;
            this.productName = productName;
            this.price = price;
        }

        public int getType() {
            return type;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductDesc() {
            return productName;
        }

        public float getPrice() {
            return price;
        }
    }
}
