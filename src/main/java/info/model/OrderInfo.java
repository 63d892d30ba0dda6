/*
 * Plain data holder for one order's id, status, amount and buyer.
 */
package info.model;

public class OrderInfo {
    public String orderId;
    public String orderName;
    public String status;
    public String amount;
    public String buyer;
    public String remark;
}
