/*
 * Lists trending search names and opens the video tied to the one tapped. Names and ids are two
 * parallel lists read at the same index, so both must share order and length; add replaces both
 * and rebinds. A tap stores the id as an int in the static Notification_Receive.video_id. It then
 * calls checkAndOpenVideoPlayerActivity with no template and an empty path, so context must be a
 * BaseActivity.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;
import galrevia.lyrical.videostatusmaker.prem.Notification_Receive;

public class TrendingSearchAdapter extends RecyclerView.Adapter<TrendingSearchAdapter.TrendingSearchViewHolder> {

    public Context context;
    public List<String> arralistname;
    public List<String> arralistid;

    public TrendingSearchAdapter(Context context, List<String> arralistname,List<String> arralistid) {
        this.context = context;
        this.arralistname = arralistname;
        this.arralistid = arralistid;
    }

    @Override
    public TrendingSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_trending_search, parent, false);
        return new TrendingSearchViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TrendingSearchViewHolder holder, final int position) {

        holder.tv_trending_search.setText(arralistname.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Integer.parseInt needs a decimal integer string; the id is read at the position
                // captured when the row was bound.
                Notification_Receive.video_id = Integer.parseInt(arralistid.get(position));
                ((BaseActivity) context).checkAndOpenVideoPlayerActivity(null, "");

            }
        });
    }



    @Override
    public int getItemCount() {
        // The row count comes from the names list alone, so the ids list needs at least as many
        // entries.
        return arralistname.size();
    }

    public class TrendingSearchViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_trending_search;


        public TrendingSearchViewHolder(View view) {
            super(view);

            tv_trending_search = (TextView) view.findViewById(R.id.tv_trending_search);
        }
    }

    /**
     * Both lists are replaced together before the rebind, keeping names and ids paired by index.
     */
    public void add(List<String> search, List<String> searchid) {
        this.arralistid = searchid;
        this.arralistname = search;
        notifyDataSetChanged();
    }
}
