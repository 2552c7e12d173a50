/*
 * Fetches a URL with a blocking HTTP GET and returns the whole body as a UTF-8 string. Every
 * failure returns "".
 */
package org.cocos2dx.ext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	/**
	 * An HTTP GET of strUrl. Returns the body as UTF-8 text, or "" on any failure, an HTTP error
	 * status included. Call it off the main thread.
	 */
	public static String GetData(String strUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			// 10000 ms limits connecting and, separately, each wait for data. A slow but steady
			// body can take longer in total.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// HttpURLConnection.getInputStream throws for an HTTP error status (400 and above),
			// which is how such responses end up as "".
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream. It never returns 0 for a non-empty buffer, so > 0
			// ends the loop only at the end.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// disconnect runs on both success and failure, after the body has been read into
			// memory.
			if (conn != null)
				conn.disconnect();
		}
	}
}
