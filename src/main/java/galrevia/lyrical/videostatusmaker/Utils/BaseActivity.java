package galrevia.lyrical.videostatusmaker.Utils;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import app.content.model.TemplateResponse;
import common.utils.AppUtils;
import galrevia.lyrical.videostatusmaker.Activity.MyCreationActivity;
import galrevia.lyrical.videostatusmaker.Activity.VideoCreatingActivity;
import galrevia.lyrical.videostatusmaker.Activity.VideoPlayActivity;

/**
 * The screens' common base. selectedEffectClass is static so the template chosen on one screen is
 * the one the next screen opens.
 */
public class BaseActivity extends AppCompatActivity {

    public static TemplateResponse.TemplatePage.TemplateEntry selectedEffectClass;

    /**
     * Opens the player for a template (videoUrl "") or for a file of the user's own (entry null).
     * From MyCreationActivity the player is opened for a result, so a deleted video refreshes the list.
     */
    public void checkAndOpenVideoPlayerActivity(TemplateResponse.TemplatePage.TemplateEntry entry, String videoUrl) {
        selectedEffectClass = entry;
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra(AppUtils.EXTRA_VIDEO_URL, videoUrl);
        if (this instanceof MyCreationActivity) {
            startActivityForResult(intent, MyCreationActivity.DELETED_VIDEO);
        } else {
            startActivity(intent);
        }
    }

    public void checkAndOpenCreateVideoActivity(TemplateResponse.TemplatePage.TemplateEntry entry) {
        selectedEffectClass = entry;
        startActivity(new Intent(this, VideoCreatingActivity.class));
    }

    public void shareVideoWIthShareIntent(String path) {
        shareVideoWIthDeeplinkShareIntent(path, AppUtils.shareLink);
    }

    public void shareVideoWIthDeeplinkShareIntent(String path, String link) {
        Uri videoUri = FileProvider.getUriForFile(this, getPackageName() + ".Provider", new File(path));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, videoUri);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_TEXT, AppUtils.shareText + " " + link);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share File Using!"));
    }
}
