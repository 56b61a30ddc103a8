/*
 * Shows a five-star rating dialog that sends high ratings to a store page and low ones to a
 * feedback screen. initView routes the five stars and the submit and later buttons to one shared
 * onClick. That handler either records a star choice and redraws through setStarBar, or acts on
 * submit or later. star_number carries the choice between clicks, and exit decides whether leaving
 * the dialog also finishes the owning activity.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import galrevia.lyrical.videostatusmaker.Activity.FeedbackActivity;
import galrevia.lyrical.videostatusmaker.R;

public class RateDialog extends Dialog implements View.OnClickListener {
    public final Activity context;
    public ImageView imageView;
    /**
     * Filled in order from star_1 to star_5 by initView, so setStarBar can light the first
     * star_number entries by index.
     */
    public final ImageView[] imageViewStars = new ImageView[5];
    public final boolean exit;
    public TextView tvSubmit;
    public ViewGroup ratingBar;
    public int star_number;

    public RateDialog(Activity context, boolean exit) {
        super(context);
        this.context = context;
        this.exit = exit;
        // The layout must be set before initView, because its findViewById calls look up views in
        // this layout.
        setContentView(R.layout.dialog_smart_rate);
        initView();
        // Plays the shake animation on the star row as soon as the dialog is built.
        ratingBar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
        // Zero means no star has been chosen, and submit will not act until a star raises it.
        star_number = 0;
    }

    private void initView() {
        tvSubmit = findViewById(R.id.tv_submit);
        TextView tvLater = findViewById(R.id.tv_later);
        imageView = findViewById(R.id.lottie);
        ratingBar = findViewById(R.id.scaleRatingBar);
        tvSubmit.setOnClickListener(this);
        tvLater.setOnClickListener(this);
        ImageView img1 = findViewById(R.id.star_1);
        ImageView img2 = findViewById(R.id.star_2);
        ImageView img3 = findViewById(R.id.star_3);
        ImageView img4 = findViewById(R.id.star_4);
        ImageView img5 = findViewById(R.id.star_5);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img5.setOnClickListener(this);
        imageViewStars[0] = img1;
        imageViewStars[1] = img2;
        imageViewStars[2] = img3;
        imageViewStars[3] = img4;
        imageViewStars[4] = img5;
    }

    /**
     * Only star clicks call this, so it runs with star_number from 1 to 5. With 3, stars 0 to 2
     * get ic_star and stars 3 and 4 get ic_star_blur.
     */
    private void setStarBar() {
        for (int i = 0; i < imageViewStars.length; i++) {
            if (i < star_number) {
                imageViewStars[i].setImageResource(R.drawable.ic_star);
            } else {
                imageViewStars[i].setImageResource(R.drawable.ic_star_blur);
            }
        }
        // Fewer than four stars relabel submit with the feedback text, matching the feedback
        // branch in onClick.
        if (star_number < 4) {
            tvSubmit.setText(R.string.rating_dialog_feedback_title);
        } else {
            tvSubmit.setText(R.string.rating_dialog_submit);
        }
        // Picks the face image for the count. The final branch covers 5 and any other value.
        if (star_number == 1){
            imageView.setImageResource(R.drawable.one);
        }else if (star_number == 2){
            imageView.setImageResource(R.drawable.two);
        }else if (star_number == 3){
            imageView.setImageResource(R.drawable.three);
        }else if (star_number == 4){
            imageView.setImageResource(R.drawable.four);
        }else {
            imageView.setImageResource(R.drawable.five);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without exit, the later button falls through to the dismiss at the end, which closes
        // only the dialog.
        if (id == R.id.tv_later) {
            // With exit set, the dialog is dismissed and the activity finished.
            if (exit) {
                dismiss();
                context.finish();
                return;
            }
        } else if (id == R.id.tv_submit) {
            // With four or five stars, opens the store page and records the rated state through
            // RatingPrefs, then falls through to dismiss. The activity is not finished here even
            // when exit is set.
            if (star_number >= 4) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.clipapp")));
                RatingPrefs.setRated(context, true);
            } else {
                // With no star chosen, the row shakes again and the dialog stays open.
                if (star_number <= 0) {
                    ratingBar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
                    return;
                }
                // One to three stars open FeedbackActivity. With exit set, the activity is
                // finished as well.
                context.startActivity(new Intent(context, FeedbackActivity.class));
                if (exit) {
                    dismiss();
                    context.finish();
                    return;
                }
            }
        } else {
            // Any other clicked view is treated as a star. An id without a case returns with
            // nothing changed.
            switch (id) {
                case R.id.star_1:
                    star_number = 1;
                    break;
                case R.id.star_2:
                    star_number = 2;
                    break;
                case R.id.star_3:
                    star_number = 3;
                    break;
                case R.id.star_4:
                    star_number = 4;
                    break;
                case R.id.star_5:
                    star_number = 5;
                    break;
                default:
                    return;
            }
            // Star clicks redraw and return early, so the dialog stays open for submit.
            setStarBar();
            return;
        }
        // Reached by later without exit, by submit with four or five stars, and by submit with one
        // to three stars without exit.
        dismiss();
    }

}
