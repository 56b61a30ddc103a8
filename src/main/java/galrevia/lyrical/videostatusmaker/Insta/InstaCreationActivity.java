/*
 * Lists the saved status files from the Prem.ly/StatusSaver folder on external storage in a
 * two-column grid. onCreate only sets up the grid; onResume calls getData, which rereads the
 * folder, keeps .mp4, .jpg and .png paths newest first, and puts a new adapter on the grid.
 */
package galrevia.lyrical.videostatusmaker.Insta;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import app.adapter.WhatsAppViewAdapter;

import galrevia.lyrical.videostatusmaker.R;

public class InstaCreationActivity extends AppCompatActivity {

    public RecyclerView rv_fileList;
    public ArrayList<String> statusModelArrayList;
    public ArrayList<String> multiselectlist;
    public WhatsAppViewAdapter multiSelectAdapter;
    public File[] allfiles;

    /**
     * Rebuilds both lists from scratch on each call, so nothing listed earlier is kept.
     */
    private void getData() {
        statusModelArrayList = new ArrayList<>();
        multiselectlist = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();

        // listFiles returns null when the folder is missing; that lists nothing, so files shown
        // before are not kept.
        allfiles = new File(path + "/Prem.ly/StatusSaver").listFiles();
        if (allfiles == null) allfiles = new File[0];
        // newest files first
        Arrays.sort(allfiles, new Comparator<File>() {
            public int compare(File lhs, File rhs) {
                // Arguments are swapped for a descending order: lhs at 200 and rhs at 100 give
                // compare(100, 200) < 0, so lhs comes first.
                return Long.compare(rhs.lastModified(), lhs.lastModified());
            }
        });

        for (int i = 0; i < allfiles .length; i++) {
            // Matches the extension anywhere in the full path, not only at its end.
            if (allfiles[i].toString().contains(".mp4")  || allfiles[i].toString().contains(".jpg") || allfiles[i].toString().contains(".png")){
                statusModelArrayList.add(allfiles[i].getAbsolutePath());
            }

        }
        // A new adapter replaces the previous one, so the grid shows the folder as it is on each
        // resume.
        multiSelectAdapter = new WhatsAppViewAdapter(this, statusModelArrayList,true, multiselectlist);
        rv_fileList.setAdapter(multiSelectAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_creation);

        ((ImageView) findViewById(R.id.imgBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rv_fileList = (RecyclerView) findViewById(R.id.recyclerView);
        // Two columns.
        rv_fileList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // If getData throws a NullPointerException, the trace is printed and the grid keeps
            // whatever adapter it already had.
            getData();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

}
