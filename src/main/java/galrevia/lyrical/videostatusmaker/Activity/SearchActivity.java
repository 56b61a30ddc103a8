/*
 * Shows a searchable list of template names with their ids. onCreate fills two parallel lists,
 * names and ids, from CategoryActivity.effectScrollList and hands them to a TrendingSearchAdapter
 * in a vertical RecyclerView. Each keystroke goes through the text watcher. It goes either to
 * search(), which starts a network fetch and filters the current names by case-insensitive
 * substring, or to close(), which restores the full lists, clears the field and hides the
 * keyboard. A successful fetch replaces the contents of both lists with the server's titles and
 * ids, and any failure shows an error dialog.
 */
package galrevia.lyrical.videostatusmaker.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.TrendingSearchAdapter;
import app.content.model.AllVideosResponse;
import app.network.RetrofitClient;
import app.network.VideoApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import galrevia.lyrical.videostatusmaker.Application;
import galrevia.lyrical.videostatusmaker.R;
import galrevia.lyrical.videostatusmaker.Utils.BaseActivity;

/**
 * Screen state lives in public fields. The two lists below are shared by onCreate, the network
 * callback, search and close.
 */
public class SearchActivity extends BaseActivity {


    public ImageView iv_back, iv_cancel_search;
    public RecyclerView rv_search_templates;
    public TrendingSearchAdapter searchAdapter;
    public EditText et_search;
    /**
     * Parallel to arraylistid: the name at index i belongs to the id at index i. Every writer adds
     * to both lists together, so their sizes match.
     */
    public List<String> arrayListname = new ArrayList<>();
    public List<String> arraylistid = new ArrayList<>();


    /**
     * Fetches the search list asynchronously with Application.MYSECRET and, on a good reply,
     * overwrites both shared lists in place. It does not touch the adapter, so the new contents
     * appear only when search or close next passes lists to it. Every error path shows the
     * dialog_keyerror layout, and what its try-again button does depends on the case.
     */
    private void GetSearchData() {
        try {
            // Only exceptions thrown while building the client or enqueuing the call are caught
            // here. Anything thrown inside the callbacks is handled there.
            RetrofitClient.getClient().create(VideoApi.class).Search(Application.MYSECRET).enqueue(new Callback<AllVideosResponse>() {
                @Override
                public void onResponse(Call<AllVideosResponse> call, Response<AllVideosResponse> response) {
                    try {

                        // A reply is accepted only when the HTTP code is 200 and the body's own
                        // status flag is true.
                        if (response.code() == 200) {

                            if (response.body().isStatus() && response.isSuccessful()) {

                                if (response.isSuccessful()) {

                                    // Both lists are cleared before refilling so names and ids
                                    // stay aligned by index. Without this, the server entries
                                    // would be appended after the ones taken from
                                    // effectScrollList.
                                    if (arrayListname != null) {
                                        arrayListname.clear();
                                    }
                                    if(arraylistid != null) {
                                        arraylistid.clear();
                                    }

                                    // Each data entry adds its title and its id at the same index.
                                    // A null title is kept here and skipped later by the filter in
                                    // search.
                                    for (int i = 0; i < response.body().getData().size(); i++) {
                                        arrayListname.add(response.body().getData().get(i).getTitle());
                                        arraylistid.add(response.body().getData().get(i).getId());
                                    }

                                }

                            } else {
                                // Body status false: try-again dismisses the dialog, opens
                                // MainActivity and finishes this screen.
                                final Dialog servererrorDialog = new Dialog(SearchActivity.this);
                                servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                servererrorDialog.setContentView(R.layout.dialog_keyerror);

                                Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
                                tryagain.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        try {

                                            if (servererrorDialog.isShowing() && !isFinishing()) {
                                                servererrorDialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        Intent i = new Intent(SearchActivity.this, MainActivity.class);
                                        startActivity(i);
                                        finish();
                                    }
                                });

                                // Showing a dialog from a finishing activity fails because its
                                // window is going away, so the show is skipped in that case.
                                if (!isFinishing() && !servererrorDialog.isShowing()) {

                                    servererrorDialog.show();
                                }
                            }
                        } else {

                            // Any HTTP code other than 200: here try-again only dismisses the
                            // dialog, and the user stays on the search screen.
                            final Dialog servererrorDialog = new Dialog(SearchActivity.this);
                            servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            servererrorDialog.setContentView(R.layout.dialog_keyerror);

                            Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
                            tryagain.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    try {

                                        if (servererrorDialog.isShowing() && !isFinishing()) {
                                            servererrorDialog.dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            if (!isFinishing() && !servererrorDialog.isShowing()) {
                                servererrorDialog.show();

                            }

                        }
                    } catch (Exception e) {
                        // Any exception while reading the reply lands here, for example a null
                        // body or a null data list. The dialog shown here is dismissed by its
                        // button and nothing else happens.
                        e.printStackTrace();

                        final Dialog servererrorDialog = new Dialog(SearchActivity.this);
                        servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        servererrorDialog.setContentView(R.layout.dialog_keyerror);

                        final Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
                        tryagain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    if (servererrorDialog.isShowing() && !isFinishing()) {
                                        servererrorDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        if (!isFinishing() && !servererrorDialog.isShowing()) {

                            servererrorDialog.show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<AllVideosResponse> call, Throwable t) {

                    // Network or conversion failure: try-again dismisses the dialog, returns to
                    // MainActivity and finishes, as in the bad-status case.
                    final Dialog servererrorDialog = new Dialog(SearchActivity.this);
                    servererrorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    servererrorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    servererrorDialog.setContentView(R.layout.dialog_keyerror);

                    Button tryagain = servererrorDialog.findViewById(R.id.tryagain);
                    tryagain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {

                                if (servererrorDialog.isShowing() && !isFinishing()) {
                                    servererrorDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Intent i = new Intent(SearchActivity.this, MainActivity.class);
                            startActivity(i);
                            finish();
                        }
                    });

                    if (!isFinishing() && !servererrorDialog.isShowing()) {
                        servererrorDialog.show();

                    }
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }


    /**
     * The lists are filled before the adapter is created, so the first screen shows every category
     * name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Entries whose name is null are left out of both lists, so a name never sits without its
        // id. An empty effectScrollList leaves the list empty at start.
        for (int i = 0; i < CategoryActivity.effectScrollList.size(); i++) {
            if (CategoryActivity.effectScrollList.get(i).getName() != null) {
                arrayListname.add(CategoryActivity.effectScrollList.get(i).getName());
                arraylistid.add(CategoryActivity.effectScrollList.get(i).getId());
            }
        }

        iv_cancel_search = findViewById(R.id.iv_cancel_search);
        rv_search_templates = findViewById(R.id.rv_search_templates);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        rv_search_templates.setLayoutManager(layoutManager);
        // The adapter receives the field lists themselves, and close() later passes the same lists
        // back to it.
        searchAdapter = new TrendingSearchAdapter(SearchActivity.this, arrayListname, arraylistid);
        rv_search_templates.setAdapter(searchAdapter);

        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-null empty string still goes to search() while the cancel icon shows.
                // contains("") is true for every name, so the whole list is shown again. The
                // empty text from close(), which hides the icon first, does not search again.
                if (s != null && (s.length() > 0 || iv_cancel_search.getVisibility() == View.VISIBLE)) {
                    search(String.valueOf(s));
                } else {
                    close();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_back = findViewById(R.id.iv_back);
        // The back icon behaves like the system back button.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The cancel icon runs the same reset as clearing the search text.
        iv_cancel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
    }

    /**
     * Resets the screen: it hides the cancel icon, empties the field, gives the adapter the full
     * lists again and hides the soft keyboard.
     */
    private void close() {
        iv_cancel_search.setVisibility(View.GONE);
        // Clearing the text fires onTextChanged with an empty string, which, with the icon
        // hidden, calls this method again instead of search().
        et_search.getText().clear();
        searchAdapter.add(arrayListname, arraylistid);
        searchAdapter.notifyDataSetChanged();
        // hideSoftInputFromWindow needs a view's window token. When nothing has focus, a new
        // unattached View is used so getWindowToken is never called on null.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = SearchActivity.this.getCurrentFocus();
        if (view == null) {
            view = new View(SearchActivity.this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Filters by case-insensitive substring. For example, with names "Love Song" and "Sad Beat",
     * typing "LO" becomes "lo" and matches only "love song". The adapter then gets that one name
     * together with its id.
     */
    private void search(@NonNull String value) {
        iv_cancel_search.setVisibility(View.VISIBLE);
        // This only starts the fetch, and the reply comes later on the main thread. So the loop
        // below reads the lists as they are now, and refreshed lists are used by the next search
        // or close.
        GetSearchData();
        final List<String> filterdNames = new ArrayList<>();
        final List<String> filterdID = new ArrayList<>();
        for (int i = 0; i < arrayListname.size(); i++) {
            // Null names are skipped so toLowerCase is never called on null. Each match copies the
            // id at the same index, keeping pairs together.
            if (arrayListname.get(i) != null && arrayListname.get(i).toLowerCase().contains(value.toLowerCase())) {
                filterdNames.add(arrayListname.get(i));
                filterdID.add(arraylistid.get(i));
            }
        }

        // New lists are handed over each time, so the shared lists stay complete for the next
        // filter or close.
        searchAdapter.add(filterdNames, filterdID);

        searchAdapter.notifyDataSetChanged();
    }
}
