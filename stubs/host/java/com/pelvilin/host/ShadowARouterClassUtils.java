// Host stand-in for Robolectric, which has no APK/dex: lists ARouter's route tables from the class path.
package com.pelvilin.host;

import android.content.Context;
import com.alibaba.android.arouter.utils.ClassUtils;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in (Robolectric has no APK to scan): a shadow of ARouter's dex scanner. On the JVM there is no APK/dex
 * (ApplicationInfo.sourceDir is null and dalvik.system.DexFile has no native side),
 * so list the classes of the requested package from the JVM class path instead.
 * Everything else in ARouter (openDebug, init, afterInit, interceptors, providers,
 * autowired) runs unchanged. Needs instrumentedPackages=com.alibaba.android.arouter.utils.
 */
@Implements(value = ClassUtils.class, isInAndroidSdk = false)
public class ShadowARouterClassUtils {

    /** The class path does not change during a run: scan it once per package. */
    private static final Map<String, Set<String>> CACHE = new ConcurrentHashMap<>();

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> cached = CACHE.get(packageName);
        if (cached == null) {
            cached = scanClassPath(packageName);
            CACHE.put(packageName, cached);
        }
        android.util.Log.d("ARouter::", "Filter " + cached.size() + " classes by packageName <" + packageName + "> (class path, Robolectric shadow)");
        return new TreeSet<>(cached);
    }

    private static Set<String> scanClassPath(String packageName) throws IOException {
        String dir = packageName.replace('.', '/') + '/';
        Set<String> classNames = new TreeSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(entry);
            if (file.isDirectory()) {
                collect(new File(file, dir), packageName, classNames);
            } else if (file.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(file)) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String name = e.nextElement().getName();
                        if (name.startsWith(dir) && name.endsWith(".class")) {
                            classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        return classNames;
    }

    private static void collect(File dir, String packageName, Set<String> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String n = f.getName();
            if (f.isDirectory()) collect(f, packageName + '.' + n, out);
            else if (n.endsWith(".class")) out.add(packageName + '.' + n.substring(0, n.length() - 6));
        }
    }
}
