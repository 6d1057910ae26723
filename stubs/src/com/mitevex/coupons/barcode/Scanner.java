// Stands for the camera and bar-code decoder of the scanner screen: the code in view is the text held by
// stubs/barcode.properties (or the file named by -Dstubs.barcode), what the camera would see.
package com.mitevex.coupons.barcode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class Scanner {
    private Scanner() {
    }

    /** The decoded text, or null when no code is in view (no setting, or an empty one). */
    public static String scan() {
        String path = System.getProperty("stubs.barcode", "stubs/barcode.properties");
        try (Reader r = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            Properties p = new Properties();
            p.load(r);
            String text = p.getProperty("text", "");
            return text.isEmpty() ? null : text;
        } catch (IOException e) {
            return null;
        }
    }
}
