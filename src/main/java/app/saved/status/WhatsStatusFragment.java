/*
 * Lists image and video statuses from a statuses folder on external storage, alongside copies
 * already saved in AppUtils.saveFolderPath. The user can multi-select statuses to delete, save or
 * share them. getData rereads both folders and installs a new adapter; it runs on resume, on
 * swipe-to-refresh, when the fragment becomes visible and, through refreshAdapter, after every
 * change to the selection. A long press enters multi-select and opens a contextual action mode,
 * whose callback performs the chosen action and then, through onDestroyActionMode, clears the
 * selection and reloads. The action mode is kept in a static field, so changestate and the
 * visibility hooks can end it.
 */
package app.saved.status;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import app.adapter.DownloadedStatusAdapter;
import app.listener.RecyclerTouchListener;
import app.ui.VisibilityListener;

import org.apache.commons.io.FileUtils;

import common.utils.AppUtils;
import galrevia.lyrical.videostatusmaker.R;

public class WhatsStatusFragment extends Fragment implements VisibilityListener {
    public ArrayList<String> statusModelArrayList;
    public ArrayList<String> downloadedlist;

    public RecyclerView rv_fileList;
    public DownloadedStatusAdapter whatsappStatusAdapter;


    public File[] allfiles;
    public File[] downloadedfile;

    public TextView nodata;

    /**
     * Static, so one action mode is shared by all instances and changestate can end it without a
     * reference to a fragment. It is null whenever no selection mode is open.
     */
    public static ActionMode mActionMode;
    /**
     * True from the first long press until onDestroyActionMode. While it is true, a plain tap
     * toggles an item.
     */
    public boolean isMultiSelect = false;

    public Menu context_menu;
    /**
     * Absolute paths of the selected statuses. It is null until the first long press, and loads
     * before that pass null to the adapter. Because it holds paths and not positions, the
     * selection stays valid when getData rebuilds the list.
     */
    public ArrayList<String> multiselectlist;

    public SwipeRefreshLayout swiperefresh;

    /**
     * finish() makes the framework call the callback's onDestroyActionMode, which clears the
     * selection and reloads.
     */
    public static void changestate() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.savedststus_fragment, container, false);
        rv_fileList = rootView.findViewById(R.id.recyclerView);
        nodata = rootView.findViewById(R.id.nodata);
        rv_fileList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        rv_fileList.addOnItemTouchListener(new RecyclerTouchListener(getContext(), rv_fileList, new RecyclerTouchListener.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (isMultiSelect)
                    multi_select(position);
            }

            @Override
            public void onLongClick(View view, int position) {
                try {
                    // A long press outside multi-select starts a new, empty selection; during
                    // multi-select it only toggles, like a tap.
                    if (!isMultiSelect) {
                        multiselectlist = new ArrayList<String>();
                        isMultiSelect = true;

                        // Skipped when a mode is already open, which can include one left by
                        // another instance, since the field is static.
                        if (mActionMode == null) {
                            mActionMode = getActivity().startActionMode(mActionModeCallback, ActionMode.TYPE_PRIMARY);
                        }
                    }

                    // Toggles the pressed item, so the first long press selects it.
                    multi_select(position);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }));

        AppUtils.createFolders();

        //SwipeRefreshLayout
        swiperefresh = rootView.findViewById(R.id.swipe_refresh_layout);

        //Refresh List
        swiperefresh.setOnRefreshListener(() -> {
            allfiles = null;

            if (statusModelArrayList != null)
                statusModelArrayList.clear();

            downloadedfile = null;

            if (downloadedlist != null)
                downloadedlist.clear();
            // Exception is caught broadly here, so setRefreshing(false) still runs and the spinner
            // stops even when a folder is missing.
            try {
                getData();

            } catch (Exception e) {
                e.printStackTrace();
            }
            swiperefresh.setRefreshing(false);
        });

        return rootView;
    }

    @Override
    public void onResume() {
        try {
            getData();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Rebuilds both lists from disk: statuses from the WhatsApp folder and saved copies from
     * the saved folder. A file is kept when its path contains .mp4, .jpg or .png anywhere, not only at
     * the end.
     */
    private void getData() {
        statusModelArrayList = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // listFiles returns null when the folder is missing or unreadable. Arrays.sort then throws
        // the NullPointerException that is caught below.
        allfiles = new File(path + "/WhatsApp/Media/.Statuses").listFiles();

        try {
            // File's natural order compares path strings, so statuses sort by name, not by date.
            Arrays.sort(allfiles);

            for (int i = 0; i < allfiles.length; i++) {
                if (allfiles[i].toString().contains(".mp4") || allfiles[i].toString().contains(".jpg") ||
                        allfiles[i].toString().contains(".png")) {
                    statusModelArrayList.add(allfiles[i].getAbsolutePath());
                }
            }
            if (statusModelArrayList.size() > 0) {
                nodata.setVisibility(View.GONE);
            } else {
                nodata.setVisibility(View.VISIBLE);
            }
        } catch (NullPointerException e) {
            // When the statuses folder is missing, the list is empty, so the empty view shows.
            // Saved copies are still read below.
            if (statusModelArrayList.size() == 0) {
                nodata.setVisibility(View.VISIBLE);
            }
            e.printStackTrace();
        }


        // Created before the listing, so a failed listing leaves an empty saved list and not the
        // previous one.
        downloadedlist = new ArrayList<>();
        downloadedfile = new File(AppUtils.saveFolderPath).listFiles();
        // A missing saved folder is not caught here, so its NullPointerException reaches
        // the caller.
        Arrays.sort(downloadedfile);
        for (int i = 0; i < downloadedfile.length; i++) {
            if (downloadedfile[i].toString().contains(".mp4") || downloadedfile[i].toString().contains(".jpg") ||
                    downloadedfile[i].toString().contains(".png")) {
                downloadedlist.add(downloadedfile[i].getAbsolutePath());
            }
        }

        // The adapter receives the selection along with both lists, and a new adapter is installed
        // on every call.
        whatsappStatusAdapter = new DownloadedStatusAdapter(getActivity(), statusModelArrayList, downloadedlist, multiselectlist);
        rv_fileList.setAdapter(whatsappStatusAdapter);
    }

    /**
     * Positions index statusModelArrayList, so only statuses can be selected, never saved copies.
     * Nothing happens when no action mode is open.
     */
    public void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselectlist.contains(statusModelArrayList.get(position)))
                multiselectlist.remove(statusModelArrayList.get(position));
            else
                multiselectlist.add(statusModelArrayList.get(position));

            // The title shows the count: three selected shows "3", and none shows an empty title
            // while the mode stays open.
            if (multiselectlist.size() > 0)
                mActionMode.setTitle("" + multiselectlist.size());
            else
                mActionMode.setTitle("");

            refreshAdapter();
        }
    }

    /**
     * Installs an adapter even when getData threw before its own setAdapter, for example with no
     * saved folder. In that case the status list is current and the saved list is empty.
     */
    public void refreshAdapter() {
        try {
            getData();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        whatsappStatusAdapter = new DownloadedStatusAdapter(getActivity(), statusModelArrayList, downloadedlist, multiselectlist);
        rv_fileList.setAdapter(whatsappStatusAdapter);
    }

    /**
     * Toggles everything. With 5 statuses and all 5 selected it clears the selection; with 2 of 5
     * selected it selects all 5.
     */
    private void selectall() {
        if (multiselectlist.size() == statusModelArrayList.size())
            multiselectlist.clear();
        else {
            multiselectlist.clear();
            for (int i = 0; i < statusModelArrayList.size(); i++) {
                multiselectlist.add(statusModelArrayList.get(i));
            }
        }
        refreshAdapter();
    }

    public ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_multi_select, menu);
            // Hides the menu's first item and shows its second; which actions those are depends on
            // the menu resource.
            menu.getItem(0).setVisible(false);
            menu.getItem(1).setVisible(true);
            context_menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because nothing is changed after the menu is created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    // Deletes each selected file from disk, and a failed delete is not reported.
                    // onDestroyActionMode then resets the selection and reloads, so deleted
                    // statuses leave the grid.
                    for (int i = 0; i < multiselectlist.size(); i++)
                        new File(multiselectlist.get(i)).delete();

                    onDestroyActionMode(mode);

                    return true;

                case R.id.selectall:
                    selectall();
                    return true;

                case R.id.download:

                    // Copies each selected file into saveFolder under its own name. A failed copy
                    // is printed and the loop moves on; the toast then says the status was not saved.
                    String targetPath = AppUtils.saveFolderPath + "/";
                    boolean saved = true;
                    for (int i = 0; i < multiselectlist.size(); i++) {
                        String selectedVideoPath = multiselectlist.get(i);
                        String selectedVideoFileName = selectedVideoPath.substring(selectedVideoPath.lastIndexOf("/") + 1);
                        try {
                            FileUtils.copyFileToDirectory(new File(multiselectlist.get(i)), new File(targetPath));
                        } catch (IOException e) {
                            saved = false;
                            e.printStackTrace();
                        }
                        String filename = selectedVideoFileName.substring(12);
                        String fileSrc = targetPath + filename;
                        File myFile = new File(targetPath, selectedVideoFileName);
                    }

                    Toast.makeText(getContext(), saved ? "saved status" : "status not saved", Toast.LENGTH_SHORT).show();

                    onDestroyActionMode(mode);
                    return true;

                case R.id.share:
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    String pkg = getContext().getPackageName() + ".Provider";
                    for (int i = 0; i < multiselectlist.size(); i++) {
                        File file = new File(multiselectlist.get(i));
                        // FileProvider builds a content URI for each file, using the package name
                        // plus ".Provider" as the authority. getUriForFile throws
                        // IllegalArgumentException for a file outside the provider's configured
                        // paths.
                        Uri photoURI = FileProvider.getUriForFile(getContext(), pkg, file);
                        uris.add(photoURI);
                    }
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND_MULTIPLE);
                    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    // The wildcard type lets one share carry both images and videos.
                    share.setType("*/*");
                    startActivity(Intent.createChooser(share, "Share images to.."));
                    onDestroyActionMode(mode);
                    return true;

                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resets the static mode, the flag and the selection before reloading, so the grid
            // redraws with nothing selected.
            mActionMode = null;
            isMultiSelect = false;
            multiselectlist = new ArrayList<String>();
            refreshAdapter();
            mode.finish();
        }
    };


    @Override
    public void fragmentBecameVisible() {

        if (mActionMode != null) {
            mActionMode.finish();
        }

        if (downloadedlist != null)
            downloadedlist.clear();
        downloadedfile = null;


        allfiles = null;

        if (statusModelArrayList != null)
            statusModelArrayList.clear();

        try {
            getData();

        } catch (
                NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding ends the action mode; being shown again does not reload here.
        if (hidden) {
            if (mActionMode != null) {
                mActionMode.finish();
            }

        }
    }
}
