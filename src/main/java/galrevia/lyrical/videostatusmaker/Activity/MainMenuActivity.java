/*
 * Wires each menu button to its screen through a single onClick that branches on the view id. On
 * create it requests MainActivity's permissions and then starts the house ads request. The reply
 * lands in the static adsList, which outlives this screen, and the ads button is shown only when
 * that reply holds at least one item. A failed call or an unusable reply leaves adsList and the
 * button as they were.
 */
package galrevia.lyrical.videostatusmaker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

import app.network.ads.AdsApi;
import app.network.ads.AdsResponse;
import app.network.ads.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import galrevia.lyrical.videostatusmaker.Application;
import galrevia.lyrical.videostatusmaker.Insta.InstagramActivity;
import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;
import galrevia.lyrical.videostatusmaker.videostatus.StatusViewActivity;

/**
 * The hub after the splash. It loads the house ads every other screen shows from adsList, and
 * opens the templates home, the status feed, my creations, the WhatsApp saver, Instagram and the
 * house ads.
 */
public class MainMenuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as the second argument of GetAds to pick this app's ads.
     */
    public static final int APP_ID = 1;
    /**
     * Static so other screens read the same list; getAds clears and refills it in place, so any
     * holder of this reference sees the new items.
     */
    public static ArrayList<AdsResponse.AdItem> adsList = new ArrayList<>();
    // The status feed passes this to its players' setPlayWhenReady.
    public static boolean checkplay = true;

    public View btn_ads;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        findViewById(R.id.btn_templates).setOnClickListener(this);
        findViewById(R.id.btn_status).setOnClickListener(this);
        findViewById(R.id.btn_creation).setOnClickListener(this);
        findViewById(R.id.btn_whatsapp).setOnClickListener(this);
        findViewById(R.id.btn_insta).setOnClickListener(this);
        btn_ads = findViewById(R.id.btn_ads);
        btn_ads.setOnClickListener(this);

        // Asked on every create with request code 100; the system shows no dialog for permissions
        // already granted.
        ActivityCompat.requestPermissions(this, MainActivity.permissions, 100);
        getAds();
    }

    public void getAds() {
        RetrofitClient.Getnative().create(AdsApi.class).GetAds(Application.MYSECRET, APP_ID).enqueue(new Callback<AdsResponse>() {
            @Override
            public void onResponse(Call<AdsResponse> call, Response<AdsResponse> response) {
                // All three checks guard the refill, so a non-2xx code, a missing body or a null
                // list keeps the previous adsList instead of emptying it.
                if (response.isSuccessful() && response.body() != null && response.body().getDatass() != null) {
                    adsList.clear();
                    adsList.addAll(response.body().getDatass());
                    // Retrofit delivers enqueue callbacks on the main thread on Android, so the
                    // view can be changed here directly.
                    btn_ads.setVisibility(adsList.size() > 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(Call<AdsResponse> call, Throwable t) {
                // Only logged, so the ads button keeps whatever visibility it already had.
                t.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A view id not matched below falls through with no action.
        int id = v.getId();
        if (id == R.id.btn_templates) {
            startActivity(new Intent(this, MainActivity.class));
        } else if (id == R.id.btn_status) {
            startActivity(new Intent(this, StatusViewActivity.class));
        } else if (id == R.id.btn_creation) {
            startActivity(new Intent(this, MyCreationActivity.class));
        } else if (id == R.id.btn_whatsapp) {
            startActivity(new Intent(this, WhatsappSaverActivity.class));
        } else if (id == R.id.btn_insta) {
            startActivity(new Intent(this, InstagramActivity.class));
        } else if (id == R.id.btn_ads) {
            startActivity(new Intent(this, CustomAdActivity.class));
        }
    }
}
