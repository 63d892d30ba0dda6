/*
 * Mutable share payload whose strings default to empty. A null thumbnail makes shareWebPage fetch
 * imageUrl first.
 */
package safari.bridge;

import android.graphics.Bitmap;

public class WXShareData {
	
	public String imageUrl = "";
	public String webpageUrl = "";
	public String title = "";
	public String description = "";
	public Bitmap thumbnail = null;

}
