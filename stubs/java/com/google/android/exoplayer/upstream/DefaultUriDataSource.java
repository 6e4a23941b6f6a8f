// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer.upstream;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Stand-in: reads http(s) URLs with the given user agent, for real. */
public class DefaultUriDataSource implements UriDataSource {
    private final TransferListener listener;
    private final String userAgent;

    public DefaultUriDataSource(Context context, String userAgent) { this(context, null, userAgent); }

    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
        this.listener = listener;
        this.userAgent = userAgent;
    }

    /**
     * Reads the whole body in one call over HttpURLConnection; ExoPlayer's source streams through
     * open/read/close and also serves file, asset and content URIs.
     */
    @Override
    public byte[] read(DataSpec dataSpec) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
        c.setConnectTimeout(8000);
        c.setReadTimeout(8000);
        if (userAgent != null) c.setRequestProperty("User-Agent", userAgent);
        if (listener != null) listener.onTransferStart();
        try {
            if (c.getResponseCode() >= 400) throw new IOException("HTTP " + c.getResponseCode() + " for " + dataSpec.uri);
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                if (listener != null) listener.onBytesTransferred(n);
            }
            return out.toByteArray();
        } finally {
            c.disconnect();
            if (listener != null) listener.onTransferEnd();
        }
    }
}
