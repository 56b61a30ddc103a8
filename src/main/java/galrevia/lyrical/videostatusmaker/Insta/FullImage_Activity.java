package galrevia.lyrical.videostatusmaker.Insta;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import common.utils.AppUtils;
import com.bumptech.glide.Glide;

import galrevia.lyrical.videostatusmaker.R;

public class FullImage_Activity extends AppCompatActivity {

    public ImageView closeimg;
    public ImageView imgfull;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fullimage_activity);

        closeimg =(ImageView) findViewById(R.id.closeimg);
        imgfull =(ImageView) findViewById(R.id.imgfull);

        // Loads the last post photo InstagramActivity found (AppUtils.lastPhotoName in
        // AppUtils.folderPath) when the screen is created. It is read only once, so later changes
        // to it do not reach this screen.
        Glide.with(this).load(AppUtils.folderPath + AppUtils.lastPhotoName).into(imgfull);

        closeimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
