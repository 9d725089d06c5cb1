/*
 * Stand-in for xUtils 2's RequestParams (com.lidroid.xutils), which no registry serves: form fields, and file
 * parts that turn the body into multipart/form-data. A null value is sent as empty.
 */
package com.lidroid.xutils.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /**
     * The boundary is fixed here, where xUtils makes a random one for each multipart body.
     */
    private static final String BOUNDARY = "----xutilsStandInBoundary";

    private final List<String[]> fields = new ArrayList<String[]>();
    private final List<Object[]> files = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        fields.add(new String[]{name, value == null ? "" : value});
    }

    /**
     * The length is ignored here, though xUtils keeps it with the stream.
     */
    public void addBodyParameter(String name, InputStream stream, long length, String fileName, String mimeType) {
        files.add(new Object[]{name, stream, fileName, mimeType});
    }

    public String getContentType() {
        return files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
                : "multipart/form-data; boundary=" + BOUNDARY;
    }

    public void writeTo(OutputStream out) throws IOException {
        if (files.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String[] f : fields) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(f[0], "UTF-8")).append('=').append(URLEncoder.encode(f[1], "UTF-8"));
            }
            out.write(sb.toString().getBytes("UTF-8"));
            return;
        }
        for (String[] f : fields) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n"
                    + f[1] + "\r\n").getBytes("UTF-8"));
        }
        for (Object[] f : files) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\""
                    + f[2] + "\"\r\nContent-Type: " + f[3] + "\r\n\r\n").getBytes("UTF-8"));
            InputStream in = (InputStream) f[1];
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }
}
