/*
 * Receives the product list once its product info has finished loading.
 */
package listener;

import com.common.ad.ProductInfo;

import java.util.List;

/**
 * 商品信息加载完成
 */
public interface SkuDetailsCallback {

    void onProductInfoLoaded(List<ProductInfo> productInfos);
}
