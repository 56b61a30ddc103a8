/*
 * Hosts two tabs, a status list and a saved list, in a ViewPager linked to a SmartTabLayout strip.
 * Each time a page is selected, it fetches that page's fragment from the adapter, notifies it that
 * it became visible, and calls the static changestate on both fragment classes. Any page scroll
 * sets the public static hide flag to true.
 */
package galrevia.lyrical.videostatusmaker.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.video.ui.TabPagerAdapter;
import app.ui.VisibilityListener;
import app.saved.status.SavedStatusFragment;
import app.saved.status.WhatsStatusFragment;

import galrevia.lyrical.videostatusmaker.R;

public class WhatsappSaverActivity extends AppCompatActivity {
    public ImageView back;
    public LinearLayout toplayout;
    public ViewPager viewPager;
    public SmartTabLayout tablayout;
    /**
     * Static, so one value is shared by all instances and outlives this screen; this class only
     * ever sets it to true.
     */
    public static boolean hide=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_saver);

        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toplayout=findViewById(R.id.top_ll);
        viewPager=findViewById(R.id.viewpager);
        tablayout=findViewById(R.id.tablayout);

        tablayout.setDefaultTabTextColor(Color.parseColor("#FFFFFF"));
        TabPagerAdapter statusPagerAdapter=new TabPagerAdapter(getSupportFragmentManager());
        statusPagerAdapter.addFragment(new WhatsStatusFragment(),"Status");
        // Tabs are added in the order Status, then Saved, so page 0 is the status fragment and
        // page 1 the saved one.
        statusPagerAdapter.addFragment(new SavedStatusFragment(),"Saved");
        viewPager.setAdapter(statusPagerAdapter);
        tablayout.setViewPager(viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                hide=true;
            }

            @Override
            public void onPageSelected(int i) {

                // instantiateItem is used here to fetch the object for page i, which is cast to
                // VisibilityListener and notified.
                VisibilityListener visibilityListener = (VisibilityListener) statusPagerAdapter.instantiateItem(viewPager, i);
                if (visibilityListener != null) {
                    visibilityListener.fragmentBecameVisible();
                }

                // Both classes' changestate run on every selection, whichever page was chosen.
                SavedStatusFragment.changestate();
                WhatsStatusFragment.changestate();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


}
