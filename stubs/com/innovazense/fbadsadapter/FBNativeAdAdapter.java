/*
 * Stand-in for the FBNativeAdAdapter ad library, which no registry serves and whose ad network is
 * not reached here. It shows no ads: every call is handed on to the adapter it wraps.
 */
package com.innovazense.fbadsadapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings({"rawtypes", "unchecked"})
public class FBNativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter adapter;

    private FBNativeAdAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    public static class Builder {

        private final RecyclerView.Adapter adapter;

        private Builder(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        /** The placement id names an ad unit of the ad network; no ads are shown here. */
        public static Builder with(String placementId, RecyclerView.Adapter adapter) {
            return new Builder(adapter);
        }

        /** Ads would stand between rows at this interval; no ads are shown here. */
        public Builder adItemInterval(int interval) {
            return this;
        }

        public FBNativeAdAdapter build() {
            return new FBNativeAdAdapter(adapter);
        }
    }
}
