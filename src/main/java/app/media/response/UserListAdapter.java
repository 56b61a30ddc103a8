/*
 * Binds each StoryReel in the list to an item_user_list row, with the owner's user name as text
 * and the profile picture loaded by Glide and cropped to a circle. The adapter keeps the caller's
 * list reference rather than a copy, so the caller edits that list and calls a notify method to
 * refresh the rows. Each bind sets a fresh click listener that reports the bound position together
 * with its reel.
 */
package app.media.response;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import galrevia.lyrical.videostatusmaker.R;

/**
 * The stories tray: one avatar and user name per reel. A tap hands the reel to the listener.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {
    public Context context;
    public ArrayList<StoryReel> storyReels;
    public OnUserListClickListener listener;

    /**
     * listener must be non-null, since every row tap calls it without a check.
     */
    public UserListAdapter(Context context, ArrayList<StoryReel> storyReels, OnUserListClickListener listener) {
        this.context = context;
        this.storyReels = storyReels;
        this.listener = listener;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_list, parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, final int position) {
        // getUser() must be non-null for every reel, because both the name and the avatar are read
        // from it.
        final StoryReel storyReel = storyReels.get(position);
        holder.tv_user_name.setText(storyReel.getUser().getUsername());
        Glide.with(context).load(storyReel.getUser().getProfile_pic_url()).circleCrop().into(holder.iv_user);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time, so it stays correct only while the
                // list is not changed without a rebind.
                listener.userListClick(position, storyReel);
            }
        });
    }

    @Override
    public int getItemCount() {
        // storyReels must not be null; pass an empty list when there are no reels.
        return storyReels.size();
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_user;
        public TextView tv_user_name;

        /**
         * Looks up the two views once per inflated row so later binds reuse them.
         */
        public UserViewHolder(View itemView) {
            super(itemView);
            iv_user = itemView.findViewById(R.id.iv_user);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
        }
    }
}
