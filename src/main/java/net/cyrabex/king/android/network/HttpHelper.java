/*
 * Blocking helper that POSTs a byte array as JSON with two application credential headers and
 * returns the whole response body as bytes. It returns null for an empty URL and for any Exception
 * or OutOfMemoryError during connect, write or read, so a non-null result means the body was fully
 * read. A null url is not caught, because url.length() runs before the try block.
 */
package net.cyrabex.king.android.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http请求协助类
 * 
 */
public final class HttpHelper {
    
    /**
     * post二进制数据
     * 
     * @param url
     *            请求路径
     * @param postBytes
     *            二进制数据
     * @return 请求的响应内容二进制数据
     */
    public static byte[] postBytes(String url, byte[] postBytes) {
        // This stays null unless the full body is read.
        byte[] response = null;

        if (url.length() == 0) {
            return response;
        }

        HttpURLConnection uRLConnection = null;
        DataOutputStream out = null;
        InputStream in = null;
        ByteArrayOutputStream bout = null;

        try {
            uRLConnection = (HttpURLConnection) new URL(url).openConnection();
            // The five seconds apply only to connecting; reading uses the connection's default
            // timeout.
            uRLConnection.setConnectTimeout(5 * 1000);
            uRLConnection.setUseCaches(false);
            uRLConnection.setDoOutput(true);
            uRLConnection.setDoInput(true);
            uRLConnection.setUseCaches(false);
            uRLConnection.setRequestMethod("POST");
            uRLConnection.addRequestProperty("Content-Type", "application/json");
            uRLConnection.addRequestProperty("X-Feng-Xiang-Application-Id", "YOUR_APPLICATION_ID");
            uRLConnection.addRequestProperty("X-Feng-Xiang-REST-API-Key", "YOUR_REST_API_KEY");

            // With a null body no output stream is opened, and the POST goes out without a body.
            if (postBytes != null) {
                out = new DataOutputStream(uRLConnection.getOutputStream());
                out.write(postBytes, 0, postBytes.length);
                out.flush();
                out.close();
            }

            in = uRLConnection.getInputStream();
            bout = new ByteArrayOutputStream();
            // The body is copied in 32768-byte chunks until read returns -1; a zero-length read
            // just loops again.
            byte[] buffer = new byte[32768];
            int len;
            while ((len = in.read(buffer)) >= 0) {
                bout.write(buffer, 0, len);
            }
            // response is assigned only after the loop completes, so a failure partway through the
            // read still returns null.
            response = bout.toByteArray();
            bout.close();
            in.close();

        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch for a huge
            // response to return null instead of propagating.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                    // ignore
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    // ignore
                }
            }

            if (bout != null) {
                try {
                    bout.close();
                } catch (Exception ex) {
                    // ignore
                }
            }
            
        } catch (Exception e) {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                    // ignore
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    // ignore
                }
            }

            if (bout != null) {
                try {
                    bout.close();
                } catch (Exception ex) {
                    // ignore
                }
            }

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                    // ignore
                }
            }

            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                    // ignore
                }
            }

            if (bout != null) {
                try {
                    bout.close();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }

        // The result is null for an empty url or any failure; otherwise it is the body bytes,
        // which may be an empty array.
        return response;
    }
}
