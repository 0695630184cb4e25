package com.f4c.base.framework.utils;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageHandle {
    /**
     * Downloads the image at url and returns its bytes as Base64 text, the form User.portrait
     * keeps. Blocks: call it off the main thread.
     */
    public static String loadImageFromUrl(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 is an error, redirects to another protocol included, and
            // no body is read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("image download failed: " + conn.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // encodeBase64 without chunking, so the text has no line breaks.
            return new String(Base64.encodeBase64(out.toByteArray()));
        } finally {
            // The connection is released on the error path too.
            conn.disconnect();
        }
    }
}
