/*
 * Feeds an auto image slider a fixed set of four slides: each holder inflates one item layout, and
 * binding picks a drawable by position. Only the last slide shows its second image view, which
 * closes the host screen when tapped.
 */
package app.media.response;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import galrevia.lyrical.videostatusmaker.R;

public class ImageSliderAdapter extends com.smarteist.autoimageslider.SliderViewAdapter<ImageSliderAdapter.SliderViewHolder> {
    public Context context;
    public Activity activity;

    public ImageSliderAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated without a parent, so layout parameters on the item's root element are not
        // applied.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SliderViewHolder viewHolder, int position) {

        // Positions 0 to 2 map to insta1 to insta3; position 3, the last of the four counted,
        // falls to default and gets insta4.
        switch (position) {
            case 0:
                viewHolder.imageViewBackground.setBackgroundResource(R.drawable.insta1);
                break;

            case 1:
                viewHolder.imageViewBackground.setBackgroundResource(R.drawable.insta2);
                break;

            case 2:
                viewHolder.imageViewBackground.setBackgroundResource(R.drawable.insta3);
                break;

            default:
                viewHolder.imageViewBackground.setBackgroundResource(R.drawable.insta4);
                viewHolder.textViewDescription.setVisibility(View.VISIBLE);
                // The click casts the context field, not the activity field, to Activity, so the
                // adapter must be built with an Activity context.
                viewHolder.textViewDescription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                });
                break;
        }
    }

    @Override
    public int getCount() {
        // The cases above must stay in step with this count, since any position past 2 reuses the
        // default slide.
        return 4;
    }

    private boolean isAboveLollipop() {
        // LOLLIPOP_MR1 is API 22, so this is true from API 23 up.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private boolean hasPermission(String permission) {
        // Short-circuits to true below API 23; on API 21, for example, the permission is never
        // checked.
        return !isAboveLollipop() || androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public class SliderViewHolder extends com.smarteist.autoimageslider.SliderViewAdapter.ViewHolder {


        public ImageView imageViewBackground;
        public ImageView textViewDescription;
        public View itemView;

        public SliderViewHolder(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);
            this.itemView = itemView;
        }
    }
}
