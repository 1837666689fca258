package com.veltavo.discoverygo.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.AdConfig;
import com.veltavo.discoverygo.adapters.listeners.OnPositionSelectedListener;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.scigo.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Foundation class for footer/header recyclerview adapters.
 * @param <T> item type
 */
public abstract class FooterHeaderAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // view types
    protected static final int VIEWTYPE_ITEM = 100;
    protected static final int VIEWTYPE_FOOTER = 101;
    protected static final int VIEWTYPE_LOADER = 102;
    protected static final int VIEWTYPE_HEADER = 103;
    protected List<T> mItems;
    public DeviceType mDeviceForm;
    private boolean mIsLoaderVisible;
    private boolean mIsFooterVisible;
    /**
     * False collapses the header so it occupies no space
     */
    boolean mIsHeaderVisible;
    private Handler mUiHandler;
    /**
     * Mobile features Configuration Options
     */
    protected AdConfig _features;

    public FooterHeaderAdapter() {
        this(DeviceType.Phone); // assume palm by default
        mItems = null;
    }

    public FooterHeaderAdapter(DeviceType type) {
        mDeviceForm = type;
        mIsLoaderVisible = true;
        mIsFooterVisible = false;
        mIsHeaderVisible = true;
        _features = ServiceContainer.getComponent(AdConfig.class);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        if (viewType == VIEWTYPE_FOOTER) {
            result = createFooterViewHolder(parent);
        } else if (viewType == VIEWTYPE_LOADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_adapter_loader, parent, false);
            result = new FooterHeaderAdapter.LoaderViewHolder(view);
        } else if (viewType == VIEWTYPE_HEADER) {
            result = createHeaderViewHolder(parent);
        } else {
            result = createItemViewHolder(parent, viewType);
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterHeaderAdapter.FooterViewHolder) {
            bindFooterViewHolder(holder);
        } else if (holder instanceof FooterHeaderAdapter.LoaderViewHolder) {
            if (holder.itemView != null) {
                // A hidden loader is shrunk to 0x0 rather than removed, so getItemCount and the
                // footer/loader positions stay stable whether or not it shows.
                int visibility = isLoaderShown() ? ViewGroup.LayoutParams.MATCH_PARENT : 0;
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(visibility, visibility));
            }
        } else if (holder instanceof FooterHeaderAdapter.HeaderViewHolder) {
            if (holder.itemView != null) {
                // Only the width is zeroed; the height stays WRAP_CONTENT. A header that is not
                // shown therefore collapses horizontally but still keeps its measured height.
                int visibility =  hasHeader() && mIsHeaderVisible ? ViewGroup.LayoutParams.MATCH_PARENT : 0;
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(visibility, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            // Items get the raw adapter position. With a header, a null placeholder at mItems
            // index 0 (see appendItems) keeps positions aligned with data indexes.
            bindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Data items are grouped into rows, and three extra slots are added after that. For
        // example, 5 items at 2 per row give ceil(2.5) = 3 rows, plus loader, footer and header,
        // for 6 in total. The loader slot is always counted, even when it is hidden. Once items
        // exist the header's slot is their null placeholder at index 0 (see appendItems).
        int items = (int) Math.ceil(getDataCount() / (double) getItemsPerRow());
        return items + 1 + (hasFooter() ? 1 : 0) + (hasHeader() && mItems == null ? 1 : 0); // loader, footer and header items
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // notify child class to allow resource cleanup
        if (holder instanceof OnPositionSelectedListener) {
            ((OnPositionSelectedListener) holder).onPositionSelected(holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEWTYPE_ITEM;

        // The footer check runs before the loader check, so with a footer the last two positions
        // are footer then loader. Position 0 becomes the header only if neither of those matched.
        if (hasFooter() && position == getItemCount() - 2) {
            viewType = VIEWTYPE_FOOTER;
        } else if (position == getItemCount() - 1) {
            viewType = VIEWTYPE_LOADER; // loader
        } else if (position == 0 && hasHeader()) {
            viewType = VIEWTYPE_HEADER;
        }
        return viewType;
    }

    /**
     * Indicates data count size.
     */
    public final int getDataCount() {
        return mItems != null ? mItems.size() : 0;
    }

    /**
     * Override this method from a {@link Adapter} to customize
     * instantiation of the {@link FooterViewHolder}.
     *
     * @param parent the parent view group
     *
     * @return the instance of the {@link FooterViewHolder}
     */
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_adapter_footer, parent, false);
        return new FooterViewHolder(view);
    }

    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_adapter_header, parent, false);
        return new HeaderViewHolder(view);
    }

    /**
     * Override this method from a {@link Adapter} to customize
     * implementation of the {@link FooterViewHolder}.
     *
     * @param holder the holder view for binding data
     */
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
        FooterViewHolder fholder = (FooterViewHolder) holder;
        fholder.updateVisibility();
    }

    /**
     * Indicates whether the footer should be displayed in this {@link Adapter};
     * @return true if the footer should be shown, false otherwise.
     */
    public final boolean isFooterShown() {
        return hasFooter() && mIsFooterVisible;
    }

    /**
     * Override this method from a {@link Adapter} to indicate whether
     * the instance should carry a footer or not.
     *
     * @return true if this instance should display a footer, false otherwise.
     */
    public boolean hasFooter() {
        return false;
    }

    /**
     * Override this method from a {@link Adapter} to indicate whether
     * the instance should carry a header or not.
     *
     * @return true if this instance should display a header, false otherwise.
     */
    public boolean hasHeader() {return false;}

    /**
     * Helper method to check whether the loader is appearing
     * @return true if the loader is visible and there is data, false otherwise.
     */
    public boolean isLoaderShown() {
        // With no data the loader stays collapsed even when mIsLoaderVisible is true, so an empty
        // list never shows a lone spinner.
        return mIsLoaderVisible && (getDataCount() > 0);
    }

    /**
     * Hide loader at bottom of container.
     */
    public final void hideLoader() {
        setLoaderVisible(false);
    }

    /**
     * Separates responsibility from showing/hiding loader from
     * refreshing the underlying data model.
     *
     * @param loaderVisible is true for showing loader, false should hide it.
     */
    public final void setLoaderVisible(boolean loaderVisible) {
        // don't refresh list unless visibility changes
        if (isLoaderShown() != loaderVisible) {
            mIsLoaderVisible = loaderVisible;
            // notify the loader list item, which is the last one
            int pos = Math.max(getItemCount() - 1, 0);
            int count = Math.min(getItemCount(), 1);
            if (count > 0) {
                notifyItemRangeChanged(pos, count);
            }
        }
    }

    /**
     * Separates responsibility from showing/hiding footer from
     * refreshing the underlying data model.
     *
     * @param footerVisible footer visibility flag.
     */
    public final void setFooterVisible(final boolean footerVisible) {
        // don't refresh list unless visibility changes
        if (isFooterShown() != footerVisible) {
            mIsFooterVisible = footerVisible;
            // notify the footer list item, which is before the loader
            int pos = Math.max(getItemCount() - 2, 0);
            int count = Math.min(getItemCount(), 1);
            if (count > 0) {
                notifyItemRangeChanged(pos, count);
            }
        }
    }

    /**
     * Override this method from a {@link Adapter} to indicate
     * how many data items are shown per row.
     *
     * @return number of data items per row.
     */
    public int getItemsPerRow() {
        return 1;
    }


    /**
     * Returns the full items list.
     *
     * @return objects to adapter.
     */
    public final List<T> getItems() {
        return mItems;
    }

    /**
     * Returns a single data object for subclasses.
     *
     * @param index index of the item in the data set.
     * @return object from index, or null when the index is out of range.
     */
    protected final T getItem(int index) {
        // Out-of-range indexes give null instead of throwing. The header placeholder at index 0
        // also yields null.
        return (index >= 0 && index < getDataCount()) ? mItems.get(index) : null;
    }

    /**
     * Get UI Handler
     * @return UI handler associated with Looper.getMainLooper().
     */
    protected final Handler getUiHandler() {
        // Created lazily on first use and bound to the main looper, so posted work always runs on
        // the UI thread whichever thread calls this.
        if (mUiHandler == null) {
            mUiHandler = new Handler(Looper.getMainLooper());
        }
        return mUiHandler;
    }

    /**
     * Checks whether caller is 'hooked up' to phone device specifically.
     *
     * @return true if caller 'associated' with palm device type,
     * otherwise false.
     */
    public final boolean isPhone() {
        return mDeviceForm == DeviceType.Phone;
    }

    /**
     * Checks whether this caller 'hooked up' to tablet device specifically.
     *
     * @return true if caller 'associated' with tablet device type,
     * otherwise false.
     */
    public final boolean isTablet() {
        return mDeviceForm == DeviceType.Tablet;
    }


    /**
     * Append new items to adapter
     * @param items Items to append
     */
    public void appendItems(List<T> items) {
        // Appending resets the loader to shown and the footer to hidden before the new items are
        // counted, so the footer is only shown again if a caller asks for it.
        setLoaderVisible(true);
        setFooterVisible(false);
        if (null == mItems) {
            mItems = new ArrayList<>();
            // When a header exists, a null element takes data index 0. Without it, the first real
            // item would sit under the header position.
            if (hasHeader()) {
                mItems.add(null);
            }
        }
        if (null != items) {
            // The insert starts after the last existing row, ahead of the loader and footer slots,
            // and covers only the rows the new items add.
            int initialItemCount = (int) Math.ceil(getDataCount() / (double) getItemsPerRow());
            boolean lastRowPartial = getDataCount() % getItemsPerRow() != 0;
            mItems.addAll(items);
            int insertedRowCount = (int) Math.ceil(getDataCount() / (double) getItemsPerRow()) - initialItemCount;
            if (initialItemCount == 0) {
                // Rows put in ahead of the loader at the top would be laid out above it, out of
                // view, so a first page redraws the list.
                notifyDataSetChanged();
            } else {
                // New items first fill the free slots of a partial last row, which is rebound.
                if (lastRowPartial) {
                    notifyItemChanged(initialItemCount - 1);
                }
                notifyItemRangeInserted(initialItemCount, insertedRowCount);
            }
        } else {
            // A null list appends nothing but still forces a full refresh, for example after the
            // list was first created.
            notifyDataSetChanged();
        }
    }

    /**
     * Merges the given items with the current ones and dispatches the changes.
     *
     * @param items items to merge in
     */
    public final void updateItems(List<T> items) {
        if (mItems == null) {
            appendItems(items);
        } else {
            // The merge goes through a LinkedHashSet, so it depends on T's equals/hashCode.
            // Duplicates collapse to one; existing items keep their order and new items follow at
            // the end. If a header placeholder exists, the null entry stays at index 0.
            LinkedHashSet<T> merged = new LinkedHashSet<>(mItems);
            merged.addAll(items);
            List<T> updatedList = new ArrayList<>(merged);
            ItemDiffCallback callback = new ItemDiffCallback(mItems, updatedList);
            // The diff is computed before mItems is overwritten, because the callback compares the
            // old list contents with updatedList.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);

            // replace all elements with the merged elements
            mItems.clear();
            mItems.addAll(updatedList);

            // Changes are dispatched only after mItems holds the new data, so the positions
            // RecyclerView asks to rebind resolve against the updated list.
            result.dispatchUpdatesTo(this);
        }
    }

    /**
     * Removes the given items from the current ones and dispatches the changes.
     *
     * @param items items to remove
     */
    public final void removeItems(List<T> items) {
        // The argument list must be non-null; an empty list returns early without touching the
        // data.
        if (mItems != null && items.size() > 0) {
            // This is a set difference, so surviving items are de-duplicated just as in
            // updateItems and keep their order.
            LinkedHashSet<T> remaining = new LinkedHashSet<>(mItems);
            remaining.removeAll(items);
            List<T> updatedList = new ArrayList<>(remaining);
            ItemDiffCallback callback = new ItemDiffCallback(mItems, updatedList);
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);

            mItems.clear();
            mItems.addAll(updatedList);

            result.dispatchUpdatesTo(this);
        }
    }

    /**
     * Clear out all items in the current adapter
     */
    public void clearItems() {
        setLoaderVisible(true);
        setFooterVisible(false);
        // Setting the list to null rather than clearing it means the next appendItems rebuilds the
        // list and re-adds the header placeholder.
        mItems = null;
        notifyDataSetChanged();
    }

    public final void notifyVisibleItemsChanged(RecyclerView contentRecyclerView) {
        if (contentRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) contentRecyclerView.getLayoutManager();
            // These positions include header, footer and loader slots, and are -1 when nothing is
            // laid out.
            int startIndex = layoutManager.findFirstVisibleItemPosition();
            int endIndex = layoutManager.findLastVisibleItemPosition();
            if (startIndex != RecyclerView.NO_POSITION) {
                notifyItemRangeChanged(startIndex, endIndex - startIndex + 1);
            }
        }
    }

    /**
     * Override this method from a {@link Adapter} to customize
     * instantiation of the ItemViewHolder.
     *
     * @param parent the parent view group
     * @param viewType specify the container view
     *
     * @return the instance of the ItemViewHolder
     */
    protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Override this method from a {@link Adapter} to customize
     * implementation of the ItemViewHolder
     *
     * @param holder view holder for binding data
     * @param position index for data
     */
    protected abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Base implementation for the {@link Adapter} to configure show/hide
     * list footer.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        public void updateVisibility() {
            if (itemView != null) {
                // The footer is collapsed to 0x0 instead of being removed, matching the loader, so
                // its slot in getItemCount() does not change.
                int size = isFooterShown() ? RecyclerView.LayoutParams.MATCH_PARENT : 0;
                itemView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            }
        }
    }

    protected final class LoaderViewHolder extends RecyclerView.ViewHolder {

        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
