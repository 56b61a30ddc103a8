/*
 * Shows a numbered list of image paths as thumbnails and marks one of them as the current choice.
 * setImages replaces the list and rebinds every row. onBindViewHolder decodes each file, collapses
 * rows whose path contains "text", and highlights the row whose position equals the static
 * VideoCreatingActivity.tappedImageIndex. A tap writes that shared index and rebinds all rows, so
 * the highlight moves and the activity can read which image was picked.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import galrevia.lyrical.videostatusmaker.Activity.VideoCreatingActivity;
import galrevia.lyrical.videostatusmaker.R;

public class ImageSelectionAdapter extends RecyclerView.Adapter<ImageSelectionAdapter.ImageSelectionViewHolder> {
    public Context context;
    /**
     * Backing list of file paths; setImages stores the caller's list reference in place of this
     * one, so later changes to that list show after the next notify.
     */
    public ArrayList<String> imageArray = new ArrayList<>();
    public boolean flag;

    public ImageSelectionAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // The null check covers setImages being given null, which leaves the list with zero rows.
        if (imageArray != null) {
            return imageArray.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final ImageSelectionAdapter.ImageSelectionViewHolder holder, final int position) {
        try {
            // Rows are labelled from 1, so position 0 shows "1".
            String number = String.valueOf(position + 1);
            holder.txtNumber.setText(number);
            // An empty path skips decoding, so the image view keeps whatever the reused holder
            // last showed.
            if (!imageArray.get(position).equals("")) {
                try {
                    Bitmap bitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    // decodeFile returns null when the file cannot be decoded, and that null is
                    // then set on the view and handed to Glide as well.
                    bitmap = BitmapFactory.decodeFile(imageArray.get(position), options);
                    holder.selectedImageView.setImageBitmap(bitmap);


                    // Glide loads the same decoded bitmap into the view, taking over from the
                    // direct setImageBitmap call above.
                    com.bumptech.glide.Glide.with(context).load(bitmap).into(holder.selectedImageView);
                    holder.selectedImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A path with "text" anywhere in it collapses the whole row; any other row is shown,
            // also in a holder reused from a "text" row.
            if (imageArray.get(position).contains("text")) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            // Only the row matching the shared index gets the bg drawable; every other row is
            // reset to fully transparent (alpha 00), which clears highlights left on reused
            // holders.
            if (VideoCreatingActivity.tappedImageIndex == position) {
                holder.select.setBackgroundResource(R.drawable.bg);
            } else {
                holder.select.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when the row was bound; notifyDataSetChanged
                    // rebinds every row so the old highlight clears and the new one appears.
                    VideoCreatingActivity.tappedImageIndex = position;
                    notifyDataSetChanged();


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public ImageSelectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageSelectionViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_selection_adapter_layout, viewGroup, false));
    }


    public class ImageSelectionViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectedImageView, select;
        public TextView txtNumber;
        public FrameLayout selectImageLayout;

        public ImageSelectionViewHolder(View view) {
            super(view);
            selectedImageView = view.findViewById(R.id.iv_selected);
            selectImageLayout = view.findViewById(R.id.fl_image_select);
            txtNumber = view.findViewById(R.id.txtNumber);
            select = view.findViewById(R.id.select);


        }
    }


    /**
     * Replaces the list, sets flag to true and rebinds all rows.
     */
    public void setImages(ArrayList<String> imageArray) {
        this.imageArray = imageArray;
        flag = true;
        notifyDataSetChanged();
    }
}
