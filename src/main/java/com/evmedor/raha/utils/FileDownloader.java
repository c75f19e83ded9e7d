/*
 * Downloads one URL to a file asynchronously with OkHttp and reports progress, success or failure
 * through DownloadCallback. downloadFile queues the request and returns at once; the response
 * handler creates the target directory, streams the body to the file in 2048-byte chunks, reports
 * a percentage after each chunk, and routes every HTTP, network or I/O error to onFailure2.
 * Callbacks run on OkHttp's background thread, not the caller's.
 */
package com.evmedor.raha.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    private static FileDownloader instance;
    private final OkHttpClient httpClient;

    public FileDownloader() {
        httpClient = new OkHttpClient();
    }

    public static FileDownloader getInstance() {
        // Lazily creates one shared instance; the public constructor still allows separate
        // instances, each with its own OkHttpClient.
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void downloadFile(String url, String path, String fileName, final DownloadCallback callback) {
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure2(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    // A non-2xx status closes the response and throws, and the catch below turns
                    // that into onFailure2, so onSuccess is only reached after the whole body was
                    // written.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected HTTP status " + response.code());
                    }
                    byte[] buffer = new byte[2048];
                    int length = 0;
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, fileName);
                    long count = 0;
                    input = response.body().byteStream();
                    long length_count = response.body().contentLength();
                    // FileOutputStream truncates an existing file of the same name.
                    output = new FileOutputStream(file);
                    while ((length = input.read(buffer)) != -1) {
                        output.write(buffer, 0, length);
                        count = count + length;
                        // Percentage of the declared length written so far: after 500 of 1000
                        // bytes this is (500 / 1000) * 100 = 50, and the last chunk reports 100.
                        callback.onProgress((int) ((count * 1f / length_count) * 100));
                    }
                    output.flush();
                    callback.onSuccess(file);
                } catch (Exception e) {
                    callback.onFailure2(e);
                } finally {
                    // Streams are closed on every path; errors while closing are ignored and never
                    // reach the callback.
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    public interface DownloadCallback {

        void onSuccess(File file);

        void onFailure2(Exception e);

        void onProgress(int progress);
    }
}
