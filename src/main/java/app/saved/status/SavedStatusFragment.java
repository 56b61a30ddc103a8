/*
 * Lists the image and video files saved in a folder on external storage as a two-column staggered
 * grid and lets the user multi-select them for deleting or sharing. A long press starts an action
 * mode and selection; taps then toggle items, and every change rebuilds the list from disk and
 * creates a fresh StatusAdapter with the current selection. Resume, pull-to-refresh and becoming
 * visible reload the list, while hiding the fragment or becoming visible ends any open action
 * mode.
 */
package app.saved.status;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.adapter.StatusAdapter;
import app.listener.RecyclerTouchListener;
import app.ui.VisibilityListener;

import galrevia.lyrical.videostatusmaker.R;

public class SavedStatusFragment extends Fragment implements VisibilityListener {
    public File[] allfiles;
    /**
     * Static, so the open action mode is shared by every instance and can be ended from outside
     * through changestate.
     */
    public static ActionMode mActionMode;
    public RecyclerView rv_fileList;
    public TextView nodata;
    public SwipeRefreshLayout swiperefresh;
    public StatusAdapter multiSelectAdapter;
    public boolean isMultiSelect = false;
    /**
     * Paths of the selected files; null until the first long press, and replaced by a new empty
     * list when the action mode is destroyed.
     */
    public ArrayList<String> multiselectlist;
    public Menu context_menu;
    public static void changestate() {
        if (mActionMode!=null) {
            mActionMode.finish();
        }
    }
    public ArrayList<String> statusModelArrayList;
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.savedststus_fragment, container, false);

        statusModelArrayList = new ArrayList<>();
        rv_fileList = view.findViewById(R.id.recyclerView);
        rv_fileList.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));

        nodata=view.findViewById(R.id.nodata);
        // Taps only toggle selection once multi-select is on; a long press turns it on with a
        // fresh selection list, starts the action mode if none is open, and toggles the pressed
        // item.
        rv_fileList.addOnItemTouchListener(new RecyclerTouchListener(getContext(), rv_fileList, new RecyclerTouchListener.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (isMultiSelect){
                    multi_select(position);
                }}
            @Override
            public void onLongClick(View view ,int position) {
                if (!isMultiSelect) {
                    multiselectlist = new ArrayList<>();
                    isMultiSelect = true;

                    if (mActionMode == null) {
                        mActionMode = getActivity().startActionMode(mActionModeCallback, ActionMode.TYPE_PRIMARY);
                    }
                }
                multi_select(position);
            }
        }));



        swiperefresh = view.findViewById(R.id.swipe_refresh_layout);
        swiperefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Clears the old listing before reloading; any NullPointerException from
                        // getData is printed and swallowed, and the spinner stops either way.
                        allfiles=null;
                        if (statusModelArrayList!=null){statusModelArrayList.clear();}
                        try{getData();}catch (NullPointerException e){e.printStackTrace();}
                        swiperefresh.setRefreshing(false);

                    }
                }
        );
        return view;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            if (mActionMode!=null) {
                mActionMode.finish();
            }
        }
    }
    @Override
    public void onResume() {
        // Reloading here picks up files added or removed while another screen was in front.
        try{getData();}catch (NullPointerException e){e.printStackTrace();}
        super.onResume();
    }
    /**
     * Rebuilds the list from disk on every call. A missing or unreadable folder (listFiles returns
     * null) lists as empty, so the no-data label shows over an empty grid.
     */
    private void getData(){
        statusModelArrayList = new ArrayList<>();
        File file=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Prem.ly");
        allfiles= file.listFiles();
        if (allfiles == null) {
            allfiles = new File[0];
        }
        // Sorting by File order, which compares path names, keeps the grid order stable between
        // reloads, so a position keeps pointing at the same file.
        Arrays.sort(this.allfiles);
        for (int i=0 ; i <allfiles.length ; i++) {
            // Only names ending in a media extension count, so a partial "x.mp4.tmp" is left out.
            if (allfiles[i].toString().endsWith(".mp4") || allfiles[i].toString().endsWith(".jpg") || allfiles[i].toString().endsWith(".png")) {
                statusModelArrayList.add(allfiles[i].getAbsolutePath());
            }
        }
        if (statusModelArrayList.size() == 0){
            nodata.setVisibility(View.VISIBLE);
        } else {
            nodata.setVisibility(View.GONE);
        }
        // The current selection list, which is null before any long press, goes to each new
        // adapter along with the paths.
        multiSelectAdapter = new StatusAdapter(getActivity(), statusModelArrayList,true,multiselectlist);
        rv_fileList.setAdapter(multiSelectAdapter);

    }
    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.menu_multi_select,menu);
            context_menu = menu;
            return true;
        }
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // A file that could not be deleted is reported; it stays in the grid.
                    boolean deleted = true;
                    for(int i=0;i<multiselectlist.size();i++){
                        if (!(new File(multiselectlist.get(i))).delete()) deleted = false;
                    }
                    if (!deleted) Toast.makeText(getContext(), "status not deleted", Toast.LENGTH_SHORT).show();
                    // Calling onDestroyActionMode directly clears the mode and selection, reloads
                    // the grid so deleted files drop out, and finishes the mode.
                    onDestroyActionMode(mode);
                    return true;

                case R.id.share:
                    ArrayList<Uri> files = new ArrayList<Uri>();
                    // The authority is the app package name plus ".Provider"; getUriForFile throws
                    // IllegalArgumentException when no FileProvider matches it or the file lies
                    // outside its configured paths.
                    String packageName = getContext().getPackageName()+".Provider";
                    for (int a=0;a<multiselectlist.size();a++){
                        files.add(FileProvider.getUriForFile(getContext(),packageName,new File (multiselectlist.get(a))));
                    }
                    final Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                    shareIntent.setType("*/*");
                    startActivity(Intent.createChooser(shareIntent,"Share images to.."));
                    onDestroyActionMode(mode);

                    return true;
                // Returns false after toggling, which reports the item as unhandled while the
                // action mode stays open.
                case R.id.selectall:
                    selectall();
                    return false;
            }
            return false;
        }
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the static field lets the next long press start a new action mode.
            mActionMode = null;
            isMultiSelect = false;
            multiselectlist = new ArrayList<String>();
            refreshAdapter();
            mode.finish();
        }
    };
    /**
     * Toggles the file at this grid position by its path, shows the selected count as the action
     * mode title (blank at zero), then reloads and rebinds. Does nothing when no action mode is
     * open.
     */
    public void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselectlist.contains(statusModelArrayList.get(position)))
                multiselectlist.remove(statusModelArrayList.get(position));
            else
                multiselectlist.add(statusModelArrayList.get(position));
            if (multiselectlist.size() > 0)
                mActionMode.setTitle("" + multiselectlist.size());
            else
                mActionMode.setTitle("");
            refreshAdapter();
        }
    }
    /**
     * getData already reloads the files and sets a new adapter; a second adapter is then built
     * from the same list and selection.
     */
    public void refreshAdapter()
    {try{getData();}catch (NullPointerException e){e.printStackTrace();}
        multiSelectAdapter = new StatusAdapter(getActivity(), statusModelArrayList,true,multiselectlist);
        rv_fileList.setAdapter(multiSelectAdapter);

    }

    @Override
    public void fragmentBecameVisible() {
        // Any open selection is ended before the list is reloaded from disk.
        if (mActionMode!=null) {
            mActionMode.finish();
        }
        allfiles=null;
        if (statusModelArrayList!=null){statusModelArrayList.clear();}
        try{getData();}catch (NullPointerException e){e.printStackTrace();}

    }

    private void selectall()
    {
        // Acts as a toggle: with 5 files and all 5 selected it clears the selection, and with 2 of
        // 5 selected it selects all 5.
        if(multiselectlist.size()==statusModelArrayList.size())
        {
            multiselectlist.clear();
        }
        else {
            multiselectlist.clear();
            for (int i = 0; i < statusModelArrayList.size(); i++) {
                multiselectlist.add(statusModelArrayList.get(i));
            }

        }
        refreshAdapter();
    }
}
