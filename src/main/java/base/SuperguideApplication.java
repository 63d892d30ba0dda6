/*
 * Application entry point. Only in the app's main process or the "io.rong.push" process, it
 * initializes the IM kit and registers four custom message types with their providers, a receive
 * listener, a connection listener and a replacement extension module. The map SDK and xUtils are
 * initialized in every process. getProcessName identifies the current process by matching its pid
 * against the running-process list.
 */
package base;

import android.app.ActivityManager;
import android.content.Context;

import chat.EmojiMessageProvider;
import chat.EmojiTextMessage;
import chat.ImageTextListMessage;
import chat.ImageTextListMessageProvider;
import chat.ImageTextMessage;
import chat.ImageTextMessageProvider;
import chat.TextBigMessage;
import chat.TextBigMessageProvider;
import chat.listener.ConnectionChangeListener;
import chat.listener.MessageReceiveListener;
import chat.plugin.ChatPluginModule;

import com.baidu.mapapi.SDKInitializer;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;

import java.util.List;

import org.xutils.x;

public class SuperguideApplication extends android.support.multidex.MultiDexApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		// getProcessName can return null, which equals treats as no match, so a process that
		// cannot be identified skips the IM setup. Each call queries ActivityManager again.
		if (getApplicationInfo().packageName.equals(getProcessName(getApplicationContext())) || "io.rong.push".equals(getProcessName(getApplicationContext()))) {
			// 初始化 IMKit SDK
			RongIM.init(this);

			//注册文本消息。
			RongIM.registerMessageType(TextBigMessage.class);
			RongIM.getInstance().registerMessageTemplate(new TextBigMessageProvider());

			//注册自定义的消息。
			RongIM.registerMessageType(ImageTextMessage.class);
			RongIM.getInstance().registerMessageTemplate(new ImageTextMessageProvider());

			//注册自定义的消息。
			RongIM.registerMessageType(EmojiTextMessage.class);
			RongIM.getInstance().registerMessageTemplate(new EmojiMessageProvider());

			//注册自定义的消息。
			RongIM.registerMessageType(ImageTextListMessage.class);
			RongIM.getInstance().registerMessageTemplate(new ImageTextListMessageProvider());

			//消息接收监听器
			RongIM.getInstance().setOnReceiveMessageListener(new MessageReceiveListener(this.getApplicationContext()));

			//连接状态监听器，以获取连接相关状态
			RongIM.getInstance().setConnectionStatusListener(new ConnectionChangeListener());

			//设置插件模块
			replaceDefaultExtensionModule();
		}

		//初始化百度地图 SDK，传入 ApplicationContext
		SDKInitializer.initialize(getApplicationContext());

		//xUtils3
		x.Ext.init(this);
	}

	/**
	 * Returns the name of the entry whose pid equals this process's pid, or null when no entry
	 * matches.
	 */
	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * Swaps the kit's DefaultExtensionModule for ChatPluginModule. If the module list is null or
	 * contains no default module, nothing is registered, so ChatPluginModule is only ever added as
	 * a replacement.
	 */
	public void replaceDefaultExtensionModule() {
		List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
		IExtensionModule defaultModule = null;
		if (moduleList != null) {
			for (IExtensionModule module : moduleList) {
				if (module instanceof DefaultExtensionModule) {
					defaultModule = module;
					break;
				}
			}
			if (defaultModule != null) {
				RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
				RongExtensionManager.getInstance().registerExtensionModule(new ChatPluginModule());
			}
		}
	}
}
