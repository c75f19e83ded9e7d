// Stand-in for com.zhihu.matisse.SelectionCreator (Matisse, not served): the picker's settings. forResult opens the
// system's document picker for the chosen types (several items when more than one may be chosen); the look
// settings (grid size, counting, thumbnails, orientation, originals, image engine, capture) are kept but the
// system picker has its own.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;
    private boolean countable;
    private boolean capture;
    private boolean showSingleMediaType;
    private int gridExpectedSize;
    private CaptureStrategy captureStrategy;
    private int orientation;
    private float thumbnailScale;
    private ImageEngine imageEngine;
    private boolean originalEnable;
    private int maxOriginalSize;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        capture = enable;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        this.showSingleMediaType = showSingleMediaType;
        return this;
    }

    /**
     * Unlike Matisse, which throws IllegalArgumentException below one, any value is kept; only a
     * value above one allows multiple picks.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        gridExpectedSize = size;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * Matisse rejects scales outside (0, 1]; this stub stores any value.
     */
    public SelectionCreator thumbnailScale(float scale) {
        thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        originalEnable = enable;
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        maxOriginalSize = size;
        return this;
    }

    /**
     * Matisse opens its own grid picker here; this stub opens the system document picker instead,
     * so every look setting is ignored.
     */
    public void forResult(int requestCode) {
        boolean images = true;
        boolean videos = true;
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType t : mimeTypes) {
            types[i++] = t.mimeType;
            images &= t.mimeType.startsWith("image/");
            videos &= t.mimeType.startsWith("video/");
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(images ? "image/*" : videos ? "video/*" : "*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        matisse.activity.startActivityForResult(intent, requestCode);
    }
}
