/*
 * Shows categories as an icon with a name; tapping an icon opens CategoryWiseActivity with that
 * category's id, name and icon. The cateModel field is shared by every row, and each bind and each
 * tap overwrites it with the row being handled.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.content.model.CategoryInfo;
import galrevia.lyrical.videostatusmaker.Activity.CategoryWiseActivity;
import galrevia.lyrical.videostatusmaker.R;

public class VideoCategoryAdapter extends RecyclerView.Adapter<VideoCategoryAdapter.CategoryViewHolder> {
    public Activity context;
    /**
     * The constructor replaces this initial list with its argument, so passing null makes
     * getItemCount throw.
     */
    public List<CategoryInfo> videoListModelList = new ArrayList();
    public CategoryInfo cateModel;

    public VideoCategoryAdapter(Activity activity, List<CategoryInfo> videoListModelList) {
        this.context = activity;
        this.videoListModelList = videoListModelList;
    }

    @Override
    public int getItemCount() {
        return this.videoListModelList.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        // The fresh object is discarded on the next line, so only the element at position ends up
        // in cateModel.
        this.cateModel = new CategoryInfo();
        this.cateModel = this.videoListModelList.get(position);
        com.bumptech.glide.Glide.with(this.context).load(this.cateModel.getCategory_icon()).into(holder.thumburl);
        holder.videocate_name.setText(this.cateModel.getCategory_name());
        // Only the icon is clickable; taps elsewhere on the row do nothing here.
        holder.thumburl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this row was bound. A list change without a
                // rebind makes this pick whatever now sits at that index.
                cateModel = videoListModelList.get(position);
                // The extras come from the element just re-read, because later binds leave
                // cateModel pointing at the last row bound.
                Intent intent = new Intent(VideoCategoryAdapter.this.context, CategoryWiseActivity.class);
                intent.putExtra("cat_id", VideoCategoryAdapter.this.cateModel.getId());
                intent.putExtra("cate_name", VideoCategoryAdapter.this.cateModel.getCategory_name());
                intent.putExtra("cate_thumb", VideoCategoryAdapter.this.cateModel.getCategory_icon());
                VideoCategoryAdapter.this.context.startActivity(intent);
            }
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // This inflates with the parent's context rather than the stored activity. attachToRoot is
        // false because RecyclerView adds the row itself.
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.videocat_item, viewGroup, false));
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumburl;
        public TextView videocate_name;

        public CategoryViewHolder(View view) {
            super(view);
            this.thumburl = (ImageView) view.findViewById(R.id.cat_greeting_ll);
            this.videocate_name = (TextView) view.findViewById(R.id.videicat_name);
        }
    }
}
