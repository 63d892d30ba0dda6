// Stand-in for RongCloud IM (io.rong, not served), part of a small in-process IM: one button of the chat's
// plugin area (image, location, ...).
package io.rong.imkit.plugin;

import android.content.Context;
import android.support.v4.app.Fragment;

public interface IPluginModule {
    String obtainTitle(Context context);

    void onClick(Fragment currentFragment);
}
