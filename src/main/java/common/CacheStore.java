package common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's cache of Serializable values ("empinfo", "usernameinfo", "userinfo", drafts...), one
 * file per key in the app's own storage, so that a value survives a restart. A null Context uses
 * the application of an earlier call.
 */
public class CacheStore {
    private static Context appContext;

    public static Object read(String key, Context context) {
        File file = file(key, context);
        if (file == null || !file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void save(String key, Object value, Context context) {
        File file = file(key, context);
        if (file == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void remove(String key, Context context) {
        File file = file(key, context);
        if (file != null) {
            file.delete();
        }
    }

    private static File file(String key, Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return appContext == null ? null : new File(appContext.getDir("cachestore", Context.MODE_PRIVATE), key);
    }
}
