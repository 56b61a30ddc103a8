/*
 * Shows categories as a list of "#name" tags, where at most one is marked selected and drawn with
 * the highlighted background and black text while the others use the plain background and white
 * text. Tapping a tag moves the selection to it and redraws the whole list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.content.model.CategoryResponse;

import galrevia.lyrical.videostatusmaker.R;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * This initial list is replaced by the constructor's list, which is kept by reference, so
     * selection flags set here are visible to whoever passed it in.
     */
    public ArrayList<CategoryResponse.Category> datassArrayList = new ArrayList<>();
    public Context context;

    public CategoryAdapter(Context context, ArrayList<CategoryResponse.Category> datassArrayList) {
        this.datassArrayList = datassArrayList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return datassArrayList.size();
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.CategoryViewHolder holder, int position) {
        holder.textView.setText("#" + datassArrayList.get(position).getCategory_name());
        if (datassArrayList.get(position).isSelected()) {
            holder.textView.setBackgroundResource(R.drawable.mybgclick);
            holder.textView.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.textView.setBackgroundResource(R.drawable.mybg);
            holder.textView.setTextColor(context.getResources().getColor(R.color.white));
        }

        // The listener captures the position from this bind. Clearing every flag before setting
        // one keeps a single selection, and notifyDataSetChanged rebinds all rows so the old
        // highlight goes away.
        holder.textView.setOnClickListener(view -> {

            for (CategoryResponse.Category category : datassArrayList) {
                category.setSelected(false);
            }
            datassArrayList.get(position).setSelected(true);

            notifyDataSetChanged();


        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemcategory = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);

        return new CategoryViewHolder(itemcategory);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textview);
        }
    }
}
