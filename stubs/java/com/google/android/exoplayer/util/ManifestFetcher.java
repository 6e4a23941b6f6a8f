// Stand-in for ExoPlayer r1.5 (a renderer library not served here): the members the player calls.
package com.google.android.exoplayer.util;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** Loads a manifest for real on a background task (the TV waits for it, as for any network reply) and answers on the given looper. */
public class ManifestFetcher<T> {

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);
        void onSingleManifestError(IOException e);
    }

    private final String manifestUri;
    private final UriDataSource dataSource;
    private final UriLoadable.Parser<T> parser;

    public ManifestFetcher(String manifestUri, UriDataSource dataSource, UriLoadable.Parser<T> parser) {
        this.manifestUri = manifestUri;
        this.dataSource = dataSource;
        this.parser = parser;
    }

    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Handler handler = new Handler(callbackLooper);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = dataSource.read(new DataSpec(Uri.parse(manifestUri)));
                    final T manifest = parser.parse(manifestUri, new ByteArrayInputStream(data));
                    handler.post(new Runnable() {
                        @Override
                        public void run() { callback.onSingleManifest(manifest); }
                    });
                } catch (final IOException | RuntimeException e) {
                    // Errors reach the callback 1000 ms late, and a RuntimeException from reading
                    // or parsing arrives wrapped in an IOException; ExoPlayer's fetcher has no
                    // such delay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifestError(e instanceof IOException ? (IOException) e : new IOException(e));
                        }
                    }, 1000);
                }
            }
        });
    }
}
