/*
 * One goods entry: its image URL and text shown in an order's sub-row.
 */
package notify.model;

public class OrderGoods {
	public String imageUrl;
	public String content;
}
