/*
 * Loads version.properties from beside this class on each call and returns its version key, or
 * null if that key is absent; an IOException is rethrown as UncheckedIOException.
 */
package com.beldetia.version;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * The version of the sketcher, read from the shipped resource version.properties.
 */
public final class VersionInfo {

    private VersionInfo() {
    }

    public static String getVersion() {
        Properties p = new Properties();
        try (InputStream in = VersionInfo.class.getResourceAsStream("version.properties")) {
            p.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p.getProperty("version");
    }
}
