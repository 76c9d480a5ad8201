package com.pelroro.smstemplates.content;

public class ContentProviderUtils {

    private ContentProviderUtils() {
    }

    /**
     * The package name, a suffix (such as a build flavour's, or "") and the base path, so each
     * provider of a package has an authority of its own.
     */
    public static String buildAuthority(String packageName, String suffix, String basePath) {
        return packageName + suffix + "." + basePath;
    }
}
