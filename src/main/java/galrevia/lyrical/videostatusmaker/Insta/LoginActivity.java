package galrevia.lyrical.videostatusmaker.Insta;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.preferences.AppPreferences;
import galrevia.lyrical.videostatusmaker.R;

/**
 * Instagram sign-in in a WebView. Once a page has set the session cookies they are stored in
 * AppPreferences and the screen finishes with RESULT_OK for InstagramActivity.
 */
public class LoginActivity extends AppCompatActivity {
    // The sign-in page. Runs and tests may point it at another server before the screen opens.
    public static String LOGIN_URL = "https://www.instagram.com/accounts/login/";

    public WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                saveCookies(url);
            }
        });
        webView.loadUrl(LOGIN_URL);
    }

    /**
     * Stores the page's cookies once they hold a session id, and closes the screen.
     */
    public void saveCookies(String url) {
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies == null || getCookie(cookies, "sessionid").equals("")) {
            return;
        }
        AppPreferences.getInstance(this).putString(AppPreferences.COOKIES, cookies);
        AppPreferences.getInstance(this).putString(AppPreferences.CSRF, getCookie(cookies, "csrftoken"));
        AppPreferences.getInstance(this).putString(AppPreferences.SESSIONID, getCookie(cookies, "sessionid"));
        AppPreferences.getInstance(this).putString(AppPreferences.USERID, getCookie(cookies, "ds_user_id"));
        AppPreferences.getInstance(this).putBoolean(AppPreferences.ISINSTALOGIN, true);

        Intent data = new Intent();
        data.putExtra("key", "login");
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The value of one cookie in a "name=value; name2=value2" string, or "" when it is not there.
     */
    public static String getCookie(String cookies, String name) {
        for (String cookie : cookies.split(";")) {
            cookie = cookie.trim();
            if (cookie.startsWith(name + "=")) {
                return cookie.substring(name.length() + 1);
            }
        }
        return "";
    }
}
