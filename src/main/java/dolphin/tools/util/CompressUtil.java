/*
 * Compresses and decompresses whole byte arrays in memory with GZIP; any IOException is rethrown
 * unchecked, so callers need no try block.
 */
package dolphin.tools.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP of request and response bodies. Data that is not GZIP throws IllegalArgumentException.
 */
public class CompressUtil {
    public static byte[] gZip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Try-with-resources closes the GZIP stream before toByteArray runs, and closing writes
        // the GZIP trailer; reading out inside the try would give a truncated stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return out.toByteArray();
    }

    public static byte[] unGZip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            byte[] buffer = new byte[4096];
            int n;
            // read gives -1 at the end of the decompressed data, which ends the loop; each round
            // copies only the first n bytes of the buffer.
            while ((n = gzip.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        return out.toByteArray();
    }
}
