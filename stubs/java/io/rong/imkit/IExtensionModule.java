// Stand-in for RongCloud IM (io.rong, not served), part of a small in-process IM: a module that puts
// plugins into the chat's plugin area.
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.List;

public interface IExtensionModule {
    List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType);
}
