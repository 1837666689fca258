/*
 * Lets DiffUtil work out the changes between two item lists, using equals both to match items and
 * to compare their contents. A null list counts as empty.
 */
package com.veltavo.discoverygo.adapter;

import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * Compares an adapter's old and new items by equality.
 */
public class ItemDiffCallback extends DiffUtil.Callback {
    private final List<?> mOldItems;
    private final List<?> mNewItems;

    public ItemDiffCallback(List<?> oldItems, List<?> newItems) {
        mOldItems = oldItems;
        mNewItems = newItems;
    }

    @Override
    public int getOldListSize() {
        // A null list reports size 0, so DiffUtil never asks for positions in it.
        return mOldItems == null ? 0 : mOldItems.size();
    }

    @Override
    public int getNewListSize() {
        return mNewItems == null ? 0 : mNewItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        Object oldItem = mOldItems.get(oldPosition);
        // Two nulls match, and a null never matches a non-null item. Because contents use the same
        // test, an item is either kept as it is or removed and reinserted; it is never reported as
        // changed.
        return oldItem == null ? mNewItems.get(newPosition) == null : oldItem.equals(mNewItems.get(newPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        return areItemsTheSame(oldPosition, newPosition);
    }
}
