/*
 * Shows a slider of images from ImageSliderAdapter, with a worm-style animation on the page
 * indicator.
 */
package galrevia.lyrical.videostatusmaker.Insta;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderView;

import app.media.response.ImageSliderAdapter;

import galrevia.lyrical.videostatusmaker.R;

public class Insta_Slider_Activity extends AppCompatActivity {

    public SliderView imageSlider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider_activitry);
        imageSlider = findViewById(R.id.imageSlider);
        ImageSliderAdapter sliderAdapter = new ImageSliderAdapter(this,this);
        // The adapter has to be attached before the indicator animation is set, since it supplies
        // the pages the indicator counts.
        imageSlider.setSliderAdapter(sliderAdapter);
        imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM);
    }
}
