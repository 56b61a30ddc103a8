/*
 * Pages through a list of ad items, each page showing the ad's image, name and title and opening
 * the ad's URL when tapped. instantiateItem inflates a page, adds it to the container itself and
 * returns that same view as the page key. isViewFromObject matches that key by identity, and
 * destroyItem removes it.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.network.ads.AdsResponse;
import galrevia.lyrical.videostatusmaker.R;

public class NativeAdPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public Context context;
    public ArrayList<AdsResponse.AdItem> datassArrayList;

    public NativeAdPagerAdapter( Context context, ArrayList<AdsResponse.AdItem> datassArrayList) {
        this.datassArrayList = datassArrayList;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return datassArrayList.size();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view==object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // attachToRoot is false because the page is added explicitly on the next line; returning
        // it afterwards lets the pager track it.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.nativepageritem, container, false);
        container.addView(layout);
        ImageView icon = layout.findViewById(R.id.ads_icon);
        TextView ads_name = layout.findViewById(R.id.ads_name);
        TextView title = layout.findViewById(R.id.title);


        com.bumptech.glide.Glide.with(context).load(datassArrayList.get(position).getAds_media()).into(icon);
        ads_name.setText(datassArrayList.get(position).getAds_name());
        title.setText(datassArrayList.get(position).getAds_title());
        layout.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                try {
                    // The URL goes to an ACTION_VIEW intent, and FLAG_ACTIVITY_NEW_TASK lets the
                    // start work when context is not an Activity. Any failure, such as no app to
                    // handle the URI, is caught and only logged.
                    Uri uri = Uri.parse(  datassArrayList.get(position).getAds_url());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return layout;
    }
}
