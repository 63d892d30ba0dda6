/*
 * Plain mutable record for one list entry: a thumbnail bitmap, a URL string, title, summary and
 * selection flag.
 */
package sms.model;

import android.graphics.Bitmap;

public class SmsItem {

	public Bitmap thumbnail;
	public String url;
	public String title;
	public String summary;
	public boolean selected;
}
