/*
 * Serializable holder of a long total and a list of ProductComment entries. The list starts empty,
 * and setOrders keeps the given list reference instead of copying it.
 */
package work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A saved reimbursement draft; total is when it was saved. */
public class OrderGroup implements Serializable {
    private long total;
    private List<ProductComment> orders = new ArrayList<ProductComment>();

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<ProductComment> getOrders() {
        return orders;
    }

    public void setOrders(List<ProductComment> orders) {
        this.orders = orders;
    }
}
