// Stand-in for RongCloud IM (io.rong, not served), part of a small in-process IM: the registered extension
// modules, the default one first.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {
    private static RongExtensionManager instance;
    private final List<IExtensionModule> modules = new ArrayList<>();

    /** RongIM.init starts it with the default module. */
    static void init() {
        instance = new RongExtensionManager();
        instance.modules.add(new DefaultExtensionModule());
    }

    public static RongExtensionManager getInstance() {
        return instance;
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }

    public void registerExtensionModule(IExtensionModule module) {
        modules.add(module);
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }
}
