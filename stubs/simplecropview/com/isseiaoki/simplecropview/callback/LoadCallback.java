// A small working replacement for SimpleCropView's LoadCallback, written for this project.
package com.isseiaoki.simplecropview.callback;

/** Told whether {@code CropImageView.startLoad} could decode its Uri. */
public interface LoadCallback {
    void onSuccess();

    void onError(Throwable e);
}
