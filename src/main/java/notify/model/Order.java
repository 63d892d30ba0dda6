/*
 * Order data; goods starts empty, so iterating it needs no null check.
 */
package notify.model;

import java.util.ArrayList;
import java.util.List;

public class Order {
	public String orderId;
	public String titleHtml;
	public String time;
	public List<OrderGoods> goods = new ArrayList<OrderGoods>();
}
