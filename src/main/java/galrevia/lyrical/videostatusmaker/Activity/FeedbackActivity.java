/*
 * Collects a feedback title and description and posts them to a server through a Retrofit call,
 * along with app and device details. onCreate finds the views in initUI before clickListener
 * attaches the send handler, which reads those fields. The send handler rejects an empty title or
 * description with a toast. Otherwise it gathers the version name, app name, SDK level, device
 * model and package name and hands them to PostFeedback. PostFeedback shows dialog_ll as an
 * overlay while the request is pending, and the callbacks hide it and report the result in a
 * toast.
 */
package galrevia.lyrical.videostatusmaker.Activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.network.FeedbackResponse;
import app.network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.network.StatusApi;

import galrevia.lyrical.videostatusmaker.R;

public class FeedbackActivity extends AppCompatActivity {
    public TextView DescriptionTitle;
    public TextView SendEmail;
    public EditText TextDescription;
    public EditText TextTitle;
    public ImageView imageViewBack;
    /**
     * Set just before a request is queued and cleared in onResponse and onFailure. While it is
     * true, PostFeedback does nothing.
     */
    public boolean isFatching = false;
    public LinearLayout dialog_ll;
    public TextView textTitleText;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_feedback);
        // Must come first, because clickListener and the later steps use the views this assigns.
        initUI();
        clickListener();
        removeFocus();
        closeKeyboard();
    }

    private void removeFocus() {
        // Keeps the soft keyboard hidden when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void clickListener() {
        // The handler either sends or shows a validation toast, never both: the send path returns
        // before the toast line.
        this.SendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message;
                // Only an exactly empty field is rejected, so text made of spaces passes. The
                // title is checked before the description, so one toast reports only the first
                // missing field.
                if (FeedbackActivity.this.TextTitle.getText().toString().equalsIgnoreCase("")) {
                    message = "Please enter a title.";
                } else if (FeedbackActivity.this.TextDescription.getText().toString().equalsIgnoreCase("")) {
                    message = "Please enter a description.";
                } else {
                    PackageInfo packageInfo = null;
                    try {
                        // Flag 0 asks for no extra package details; only versionName is read
                        // below.
                        packageInfo = FeedbackActivity.this.getPackageManager().getPackageInfo(FeedbackActivity.this.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Arguments follow PostFeedback's parameter order, version name first and
                    // description last.
                    FeedbackActivity.this.PostFeedback(packageInfo.versionName,
                            FeedbackActivity.this.getResources().getString(R.string.app_name),
                            String.valueOf(Build.VERSION.SDK_INT),
                            Build.MODEL,
                            FeedbackActivity.this.getPackageName(),
                            FeedbackActivity.this.TextTitle.getText().toString(),
                            FeedbackActivity.this.TextDescription.getText().toString());
                    return;
                }
                Toast.makeText(FeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides the keyboard only when some view holds focus; any exception from the lookup is printed
     * and ignored.
     */
    private void closeKeyboard() {
        try {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        this.textTitleText = (TextView) findViewById(R.id.TitleText);
        this.DescriptionTitle = (TextView) findViewById(R.id.DescriptionTitle);
        this.TextTitle = (EditText) findViewById(R.id.TextTitle);
        this.TextDescription = (EditText) findViewById(R.id.TextDescription);
        this.SendEmail = (TextView) findViewById(R.id.SendEmail);
        this.imageViewBack = (ImageView) findViewById(R.id.imageViewBack);
        this.dialog_ll = (LinearLayout) findViewById(R.id.dialog_ll);
        this.imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FeedbackActivity.this.onBackPressed();
            }
        });
    }

    /**
     * The parameters arrive in one order and are passed to sendfeedback in another: app name,
     * package, title, description, model, SDK level, then version name.
     */
    private void PostFeedback(String versionName, String appName, String sdkVersion, String deviceModel, String packageName, String title, String description) {
        if (!this.isFatching) {
            // The overlay is shown before the request is queued, so it stays visible for the whole
            // wait.
            this.dialog_ll.setVisibility(View.VISIBLE);
            this.isFatching = true;
            // enqueue runs the request off the main thread. Retrofit on Android delivers the
            // callbacks on the main thread, which lets them change views directly.
            RetrofitClient.getClientfeedback().create(StatusApi.class).sendfeedback(appName, packageName, title, description, deviceModel, sdkVersion, versionName).enqueue(new Callback<FeedbackResponse>() {
                @Override
                public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
                    FeedbackActivity.this.isFatching = false;
                    // The overlay is hidden whatever the answer. Inputs are cleared only when the
                    // server reports a true status; otherwise the server's message, or for an HTTP
                    // error (no body) the store hint, is shown, and the inputs are kept.
                    FeedbackActivity.this.dialog_ll.setVisibility(View.GONE);
                    if (response.body() != null && response.body().getStatus()) {
                        // The "" prefix turns a null message into the text null instead of passing
                        // null to the toast.
                        Toast.makeText(FeedbackActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        FeedbackActivity.this.TextDescription.setText("");
                        FeedbackActivity.this.TextTitle.setText("");
                    } else {
                        Toast.makeText(FeedbackActivity.this, response.body() != null ? "" + response.body().getMessage() : "Please send feedback in playstore", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<FeedbackResponse> call, Throwable th) {
                    // On a network failure the overlay is hidden and the user is pointed to the
                    // store instead; a later tap may send again.
                    FeedbackActivity.this.isFatching = false;
                    FeedbackActivity.this.dialog_ll.setVisibility(View.GONE);
                    Toast.makeText(FeedbackActivity.this, "Please send feedback in playstore", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
