/*
 * Payment record; every field is a string that PayListAdapter shows unchanged.
 */
package notify.model;

public class PayRecord {
	public String payId;
	public String money;
	public String addTime;
	public String remarks;
}
