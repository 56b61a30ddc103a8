/*
 * Shows the files in the folder given by AppUtils.getVideoDir as a two-column staggered grid,
 * newest first, or an empty view that leads back to the main screen. onCreateView binds the grid
 * and the empty view once. onResume then calls fetchDownloadedVideosList, which rereads the folder
 * into downloadedVideos and chooses which of the two views to show. The list is rebuilt from disk
 * on each call, so files added or removed elsewhere appear on the next resume.
 */
package app.saved.status;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.adapter.MyCreationVideoAdapter;
import app.util.SpaceItemDecoration;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import common.utils.AppUtils;
import galrevia.lyrical.videostatusmaker.Activity.MainActivity;
import galrevia.lyrical.videostatusmaker.R;

public class DownloadedVideosFragment extends Fragment {

    public RecyclerView myCreationRecyclerView;
    public MyCreationVideoAdapter myCreationAdapter;
    public ArrayList<String> downloadedVideos = new ArrayList<>();
    public File[] files;
    public LinearLayout nodata;

    public DownloadedVideosFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_item1, container, false);

        myCreationRecyclerView = rootView.findViewById(R.id.rv_video_list);
        nodata=rootView.findViewById(R.id.nodata);
        // Added once per view instead of per load, because each addItemDecoration call stacks
        // another spacing decoration.
        myCreationRecyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 8));

        return rootView;
    }

    /**
     * Reloads on every resume. A NullPointerException is caught.
     */
    @Override
    public void onResume() {
        try {
            fetchDownloadedVideosList();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    public void fetchDownloadedVideosList() {
        // Cleared first so that repeated loads do not append the same folder twice.
        downloadedVideos.clear();

        String targetPath = AppUtils.getVideoDir(getActivity());
        File destFolder = new File(targetPath);
        files = destFolder.listFiles();
        // A missing or unreadable folder lists as empty, so its no-data view shows.
        if (files == null) {
            files = new File[0];
        }

        // Sorts by modification time, newest first: files modified at t=100 and t=200 list as
        // t=200, then t=100. Every entry is kept, subfolders included, with no check on file type.
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        for (int i = 0; i < files.length; i++) {
            downloadedVideos.add(files[i].getPath());
        }

        if (downloadedVideos.size()==0){
            myCreationRecyclerView.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);

            nodata.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the empty view opens MainActivity and finishes the host activity, so
                    // back does not return here.
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                }
            });
        }else {
            // A new layout manager and adapter are installed on every non-empty load, with the grid
            // shown again in place of an earlier load's empty view.
            myCreationRecyclerView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            myCreationRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

            myCreationAdapter = new MyCreationVideoAdapter(getContext(), downloadedVideos);
            myCreationRecyclerView.setAdapter(myCreationAdapter);
        }
    }

}
