/*
 * Marks every stored row for an order number as PAID or UNPAID and keeps each row's platform order
 * number and product id; when no row matches, nothing changes.
 */
package order;

import com.common.pay.PayData;
import com.common.pay.PaySqliteHelper;

import app.helper.UserAppHelper;

/**
 * 订单支付状态：Google 报告订单已支付（或未支付）时更新订单库中该订单号的各行
 */
public class OrderStatusHelper {

    public static void updateOrderStatus(boolean paid, String orderNo) {
        PaySqliteHelper db = PaySqliteHelper.getInstance(UserAppHelper.getApplication());
        for (PayData row : db.queryByOrderNum(orderNo)) {
            db.updateStatus(row.pltOrderNum, paid ? PaySqliteHelper.PayStatus.PAID : PaySqliteHelper.PayStatus.UNPAID, row.productId);
        }
    }
}
