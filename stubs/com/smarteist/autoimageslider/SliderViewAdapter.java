package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for autoimageslider's adapter: makes and binds one page view per position (SliderView pages through them). */
public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
