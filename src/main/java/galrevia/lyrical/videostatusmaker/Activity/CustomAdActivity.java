/*
 * Shows the ad list kept in MainMenuActivity.adsList twice: as a paged slider with a scrolling
 * indicator, and as a three-column grid. getData wires both views. It then starts a Timer whose
 * ticks run on a background thread and are posted to a Handler, so the page change itself happens
 * on the main thread. currentPage carries the next page from one tick to the next, and onDestroy
 * cancels the timer.
 */
package galrevia.lyrical.videostatusmaker.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.Timer;
import java.util.TimerTask;

import app.adapter.AdsAdapter;
import app.adapter.NativeAdPagerAdapter;

import galrevia.lyrical.videostatusmaker.R;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class CustomAdActivity extends AppCompatActivity {
    public ImageView back;
    public RecyclerView rv;
    public final long DELAY_MS = 500L;
    public final long PERIOD_MS = 2500L;
    /**
     * Index of the page the next tick shows. It is used, then incremented, and reset to 0 once it
     * reaches the list size.
     */
    public int currentPage = 0;
    public Timer timer;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_custom_ad);
        this.rv = findViewById(R.id.rv);
        this.back = findViewById(R.id.back);
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomAdActivity.this.onBackPressed();
            }
        });
        // Runs after rv is looked up, since getData sets rv's layout manager and adapter.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pager's timer would otherwise keep turning the pages of this closed screen.
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void getData() {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        NativeAdPagerAdapter nativeAdPagerAdapter = new NativeAdPagerAdapter(this, MainMenuActivity.adsList);
        viewPager.setAdapter(nativeAdPagerAdapter);
        ((ScrollingPagerIndicator) findViewById(R.id.pageIndicatorView)).attachToPager(viewPager);
        this.rv.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        this.rv.setAdapter(new AdsAdapter(getApplicationContext(), MainMenuActivity.adsList));
        // Created on the main thread during onCreate, so posted runnables run there and may touch
        // the pager.
        final Handler handler = new Handler();
        // Advances the pager one page per tick and wraps around at the end
        Runnable update = new Runnable() {
            @Override
            public void run() {
                // With three ads, the ticks show pages 0, 1 and 2. currentPage is then 3, equal to
                // the size, so the next tick shows page 0 again.
                if (CustomAdActivity.this.currentPage == MainMenuActivity.adsList.size()) {
                    CustomAdActivity.this.currentPage = 0;
                }
                viewPager.setCurrentItem(CustomAdActivity.this.currentPage++, true);
            }
        };
        this.timer = new Timer();
        // The first tick comes after 500 ms and then one every 2500 ms.
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, DELAY_MS, PERIOD_MS);
    }
}
