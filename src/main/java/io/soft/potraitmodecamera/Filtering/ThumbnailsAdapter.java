/*
 * Shows each ThumbnailItem's image in a square ImageView and passes the tapped item's filter to
 * the callback given at construction. The list is kept as given, not copied, so later changes to
 * it show once the adapter is notified.
 */
package io.soft.potraitmodecamera.Filtering;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * The filter strip: one thumbnail a filter; a tap hands the filter to the callback.
 */
public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ThumbnailsViewHolder> {

    private final List<ThumbnailItem> dataSet;
    private final ThumbnailCallback thumbnailCallback;

    public ThumbnailsAdapter(List<ThumbnailItem> dataSet, ThumbnailCallback thumbnailCallback) {
        this.dataSet = dataSet;
        this.thumbnailCallback = thumbnailCallback;
    }

    @Override
    public ThumbnailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 64 dp in pixels, for example 64 × 3.0 = 192 px at density 3.
        int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
        ImageView thumbnail = new ImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(4, 4, 4, 4);
        thumbnail.setLayoutParams(params);
        return new ThumbnailsViewHolder(thumbnail);
    }

    /**
     * The cast holds because onCreateViewHolder creates only ImageView items.
     */
    @Override
    public void onBindViewHolder(ThumbnailsViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(dataSet.get(position).image);
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    class ThumbnailsViewHolder extends RecyclerView.ViewHolder {

        ThumbnailsViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so a recycled holder reports the
                    // filter of the item it now shows.
                    thumbnailCallback.onThumbnailClick(dataSet.get(getAdapterPosition()).filter);
                }
            });
        }
    }
}
