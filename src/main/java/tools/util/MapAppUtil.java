package tools.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.chinaums.yesrunnerPlugin.utils.Common;

/**
 * Opens a route in an installed map app (Baidu, Amap, Tencent) through its URI scheme.
 */
public class MapAppUtil {
    /** Whether the package manager knows the package, i.e. it is installed. */
    public static boolean isInstalled(Context context, String packageName) {
        return Common.checkApkExist(context, packageName);
    }

    /** Baidu takes BD-09 coordinates; mode is driving, transit or walking. */
    public static void openBaiduMap(Context context, double fromLat, double fromLng, double toLat, double toLng, String mode) {
        open(context, "baidumap://map/direction?origin=" + fromLat + "," + fromLng
                + "&destination=" + toLat + "," + toLng + "&coord_type=bd09ll&mode=" + mode, "com.baidu.BaiduMap");
    }

    /** Amap takes GCJ-02 coordinates; t is its travel mode. */
    public static void openGaodeMap(Context context, String sourceApplication, String fromLat, String fromLng, String fromName,
                                    String toLat, String toLng, String toName, String dev, String m, String t, String showType) {
        open(context, "amapuri://route/plan/?sourceApplication=" + Uri.encode(sourceApplication)
                + "&slat=" + fromLat + "&slon=" + fromLng + "&sname=" + Uri.encode(fromName)
                + "&dlat=" + toLat + "&dlon=" + toLng + "&dname=" + Uri.encode(toName)
                + "&dev=" + dev + "&m=" + m + "&t=" + t + "&showType=" + showType, "com.autonavi.minimap");
    }

    /** Tencent Maps takes GCJ-02 coordinates; type is drive, bus or walk. */
    public static void openTencentMap(Context context, String type, String fromName, double fromLat, double fromLng,
                                      String toName, double toLat, double toLng) {
        open(context, "qqmap://map/routeplan?type=" + type + "&from=" + Uri.encode(fromName)
                + "&fromcoord=" + fromLat + "," + fromLng + "&to=" + Uri.encode(toName)
                + "&tocoord=" + toLat + "," + toLng + "&referer=" + context.getPackageName(), "com.tencent.map");
    }

    private static void open(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        context.startActivity(intent);
    }
}
