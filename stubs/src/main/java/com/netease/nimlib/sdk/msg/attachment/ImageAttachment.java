// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

/** A picture: its local file, and once sent the URL of its uploaded copy (a file in the SDK's storage). */
public class ImageAttachment implements MsgAttachment {
    private final String path;
    private String url;

    public ImageAttachment(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    /** Uploads a copy of the picture into the folder; a picture that can't be read gets no URL. */
    public void upload(File folder) {
        File copy = new File(folder, UUID.randomUUID() + "_" + new File(path).getName());
        try {
            folder.mkdirs();
            Files.copy(new File(path).toPath(), copy.toPath());
            url = copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toJson(boolean send) {
        try {
            return new JSONObject().put("path", path).put("url", url).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
