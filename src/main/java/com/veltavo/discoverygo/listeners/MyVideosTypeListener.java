/*
 * Receives the chosen MyVideosTypeEnum and edit-mode actions: edit, cancel, done, delete all,
 * refresh and selection changes.
 */
package com.veltavo.discoverygo.listeners;

import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;

public interface MyVideosTypeListener {
    void onTypeSelected(MyVideosTypeEnum type);
    void onEditClick();
    void onCancel();
    void onDone();
    void onDeleteAll();
    void onRefresh();
    void onSelectionChanged();
}
