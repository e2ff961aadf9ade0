/*
 * Main screen: one RecyclerView shows, in turn, featured or most-viewed radios, on-demand
 * categories and their items, cities, languages and their radios, or theme colours, and the search
 * box filters whatever list is on screen. Each button or row tap builds a new adapter and hands
 * it, with its Filter, to showList. showList clears the search and swaps the adapter and the
 * layout. Data arrives from async load tasks whose listeners show the shared progress dialog on
 * start and dismiss it on end. Home data is fetched once in onCreate and kept in fields. Playback
 * runs in PlayService, which broadcasts ACTION_STATE so this screen redraws the current list.
 */
package com.velrivia.TogoRadios;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivia.adapter.AdapterCity;
import com.velrivia.adapter.AdapterCityDetails;
import com.velrivia.adapter.AdapterLanguage;
import com.velrivia.adapter.AdapterOnDemand;
import com.velrivia.adapter.AdapterOnDemandCat;
import com.velrivia.adapter.AdapterRadioList;
import com.velrivia.adapter.AdapterTheme;
import com.velrivia.asyncTasks.LoadCity;
import com.velrivia.asyncTasks.LoadHome;
import com.velrivia.asyncTasks.LoadLanguage;
import com.velrivia.asyncTasks.LoadOnDemand;
import com.velrivia.asyncTasks.LoadRadioList;
import com.velrivia.interfaces.CityListener;
import com.velrivia.interfaces.HomeListener;
import com.velrivia.interfaces.LanguageListener;
import com.velrivia.interfaces.RadioListListener;
import com.velrivia.item.ItemCity;
import com.velrivia.item.ItemLanguage;
import com.velrivia.item.ItemOnDemandCat;
import com.velrivia.item.ItemRadio;
import com.velrivia.item.ItemTheme;
import com.velrivia.utils.Constants;
import com.velrivia.utils.Methods;
import com.velrivia.utils.SharedPref;
import com.velrivia.utils.StatusBarView;

import java.util.ArrayList;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import okhttp3.RequestBody;

public class BaseActivity extends AppCompatActivity {

    Methods methods;
    SharedPref sharedPref;
    ProgressDialog progressDialog;
    StatusBarView statusBarView;
    RecyclerView recyclerView;
    EditText et_search;
    TextView tv_playing;
    Button btn_login;
    /**
     * adapter and filter describe the list on screen and are set only together in showList; the
     * row-tap and broadcast handlers read adapter, and the search watcher reads filter.
     */
    RecyclerView.Adapter<?> adapter;
    Filter filter;
    /**
     * These start as empty lists, so the featured and most-viewed buttons show an empty list
     * rather than failing before loadHome ends; a successful load replaces them.
     */
    ArrayList<ItemRadio> arrayList_featured = new ArrayList<>(), arrayList_mostview = new ArrayList<>();
    ArrayList<ItemOnDemandCat> arrayList_category = new ArrayList<>();
    /**
     * showThemes rebuilds this list, and onRowClick indexes it by row position, so it must match
     * the theme adapter on screen.
     */
    ArrayList<ItemTheme> arrayList_theme = new ArrayList<>();

    // PlayService's state changed: redraw the list, so the playing row shows.
    BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // adapter stays null until the first showList, so a broadcast that arrives earlier is
            // ignored.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump take part in inflating this activity's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        sharedPref = new SharedPref(BaseActivity.this);
        methods = new Methods(BaseActivity.this);
        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColor(getWindow());
        progressDialog = new ProgressDialog(BaseActivity.this);
        progressDialog.setMessage(getString(R.string.loading));
        // The dialog can't be dismissed by the user while a load runs; every load listener's onEnd
        // dismisses it.
        progressDialog.setCancelable(false);
        statusBarView = findViewById(R.id.statusBar);
        statusBarView.setBackground(methods.getGradientDrawableToolbar());
        recyclerView = findViewById(R.id.rv_base);
        et_search = findViewById(R.id.et_search);
        tv_playing = findViewById(R.id.tv_playing);
        btn_login = findViewById(R.id.button_login);

        // Each lambda reads the field at tap time, so it shows whatever loadHome stored last.
        findViewById(R.id.button_featured).setOnClickListener(view -> showRadioList(arrayList_featured));
        findViewById(R.id.button_mostview).setOnClickListener(view -> showRadioList(arrayList_mostview));
        findViewById(R.id.button_ondemand).setOnClickListener(view -> {
            // The category adapter is built from the stored home categories and shown as a
            // two-column grid.
            AdapterOnDemandCat adapterOnDemandCat = new AdapterOnDemandCat(BaseActivity.this, arrayList_category);
            showList(adapterOnDemandCat, adapterOnDemandCat.getFilter(), true);
        });
        findViewById(R.id.button_city).setOnClickListener(view -> loadCity());
        findViewById(R.id.button_language).setOnClickListener(view -> loadLanguage());
        findViewById(R.id.button_theme).setOnClickListener(view -> showThemes());
        btn_login.setOnClickListener(view -> {
            Intent login = new Intent(BaseActivity.this, LoginActivity.class);
            login.putExtra("from", "app");
            startActivity(login);
        });

        // The category and theme adapters set no tap handler of their own: this screen takes their taps.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (adapter instanceof AdapterOnDemandCat || adapter instanceof AdapterTheme) {
                    // The position is asked of the RecyclerView at tap time, so a row reused for
                    // another item still reports its current position.
                    view.setOnClickListener(v -> onRowClick(recyclerView.getChildAdapterPosition(v)));
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Themes are shown with a null filter, so typing while they are on screen filters
                // nothing.
                if (filter != null) {
                    filter.filter(s.toString());
                }
            }
        });

        IntentFilter intentFilter = new IntentFilter(PlayService.ACTION_STATE);
        // The registerReceiver overload with export flags exists only from API 33 (TIRAMISU), so
        // older versions use the two-argument form. PlayService limits its broadcast to this
        // package, so the receiver gets it either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playStateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playStateReceiver, intentFilter);
        }

        // The load starts last, after the views and the dialog its callbacks use are ready.
        loadHome();
    }

    @Override
    protected void onResume() {
        // This runs in onResume, so coming back from LoginActivity hides or shows the button at
        // once.
        btn_login.setVisibility(Constants.isLogged ? View.GONE : View.VISIBLE);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // This pairs the registration in onCreate; a receiver left registered would keep this
        // destroyed activity reachable.
        unregisterReceiver(playStateReceiver);
        super.onDestroy();
    }

    // The app names no ad network: this stand-in shows no interstitial.
    public static void showInterstitial() {
    }

    public void clickPlay(int position, boolean isRadio) {
        // PlayService reads Constants.pos and the list in onStartCommand, so both are set before
        // startService. position must be a valid index into Constants.arrayList_radio, or get
        // throws here.
        Constants.pos = position;
        Constants.playTypeRadio = isRadio;
        tv_playing.setText(Constants.arrayList_radio.get(position).getRadioName());
        startService(new Intent(BaseActivity.this, PlayService.class));
    }

    private void showList(RecyclerView.Adapter<?> adapter, Filter filter, boolean isGrid) {
        // The filter is cleared before the box is emptied, so the TextWatcher doesn't filter the
        // outgoing adapter with "" while the list is being replaced.
        this.filter = null;
        et_search.setText("");
        this.adapter = adapter;
        this.filter = filter;
        // Grids use two columns; otherwise one row per item.
        recyclerView.setLayoutManager(isGrid ? new GridLayoutManager(BaseActivity.this, 2) : new LinearLayoutManager(BaseActivity.this));
        recyclerView.setAdapter(adapter);
    }

    private void showRadioList(ArrayList<ItemRadio> arrayList) {
        AdapterRadioList adapterRadioList = new AdapterRadioList(BaseActivity.this, arrayList);
        showList(adapterRadioList, adapterRadioList.getFilter(), false);
    }

    private void showThemes() {
        arrayList_theme = new ArrayList<>();
        TypedArray colors = getResources().obtainTypedArray(R.array.theme_colors);
        // Entries are read in pairs: with 5 colours, i=0 and i=2 give two themes, and the fifth
        // entry is skipped because 4+1<5 fails.
        for (int i = 0; i + 1 < colors.length(); i += 2) {
            // getColor falls back to 0 for an entry that holds no colour.
            arrayList_theme.add(new ItemTheme(colors.getColor(i, 0), colors.getColor(i + 1, 0)));
        }
        // recycle returns the TypedArray for reuse, so colors must not be read after this.
        colors.recycle();
        showList(new AdapterTheme(BaseActivity.this, arrayList_theme), null, false);
    }

    private void onRowClick(int position) {
        if (adapter instanceof AdapterOnDemandCat) {
            // The category id goes in the second string slot after the int of getAPIRequest; slots
            // are positional, so order matters.
            String catID = ((AdapterOnDemandCat) adapter).getID(position);
            loadRadios(true, methods.getAPIRequest("ondemand_by_cat", 0, "", catID, "", "",
                    "", "", "", "", "", "", "", "", null));
        } else if (adapter instanceof AdapterTheme) {
            // The theme list is shown in the order it was built, so the row position picks the
            // matching colour pair.
            ItemTheme itemTheme = arrayList_theme.get(position);
            sharedPref.setThemeColor(itemTheme.getFirstColor(), itemTheme.getSecondColor());
            Constants.isThemeChanged = true;
            // The status bar is repainted here because onCreate painted it only once.
            statusBarView.setBackground(methods.getGradientDrawableToolbar());
        }
    }

    private void loadHome() {
        new LoadHome(new HomeListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onEnd(String success, ArrayList<ItemRadio> arrayListFeatured, ArrayList<ItemRadio> arrayListMostView, ArrayList<ItemOnDemandCat> arrayListCategory) {
                progressDialog.dismiss();
                // Only "1" replaces the stored lists; on any other result the old lists stay and a
                // server error toast is shown.
                if (success.equals("1")) {
                    arrayList_featured = arrayListFeatured;
                    arrayList_mostview = arrayListMostView;
                    arrayList_category = arrayListCategory;
                    // The featured list is the first one the user sees.
                    showRadioList(arrayList_featured);
                } else {
                    methods.showToast(getString(R.string.error_server));
                }
            }
        }, methods.getAPIRequest("home", 0, "", "", "", "",
                "", "", "", "", "", "", "", "", null)).execute();
    }

    private void loadCity() {
        new LoadCity(new CityListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemCity> arrayListCity) {
                progressDialog.dismiss();
                if (success.equals("1")) {
                    // The callback reads Constants.itemCity when it runs, not when the list is
                    // built, so the id sent is whatever was stored there at the tap; it fills the
                    // third string slot.
                    AdapterCity adapterCity = new AdapterCity(BaseActivity.this, arrayListCity, () ->
                            loadRadios(false, methods.getAPIRequest("radio_by_city", 0, "", "", Constants.itemCity.getId(), "",
                                    "", "", "", "", "", "", "", "", null)));
                    showList(adapterCity, adapterCity.getFilter(), false);
                } else {
                    methods.showToast(getString(R.string.error_server));
                }
            }
        }, methods.getAPIRequest("city_list", 0, "", "", "", "",
                "", "", "", "", "", "", "", "", null)).execute();
    }

    private void loadLanguage() {
        new LoadLanguage(new LanguageListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemLanguage> arrayListLanguage) {
                progressDialog.dismiss();
                if (success.equals("1")) {
                    // As with cities, Constants.itemLanguage is read when the callback runs; its
                    // id fills the fourth string slot.
                    AdapterLanguage adapterLanguage = new AdapterLanguage(BaseActivity.this, arrayListLanguage, () ->
                            loadRadios(false, methods.getAPIRequest("radio_by_language", 0, "", "", "", Constants.itemLanguage.getId(),
                                    "", "", "", "", "", "", "", "", null)));
                    showList(adapterLanguage, adapterLanguage.getFilter(), false);
                } else {
                    methods.showToast(getString(R.string.error_server));
                }
            }
        }, methods.getAPIRequest("language_list", 0, "", "", "", "",
                "", "", "", "", "", "", "", "", null)).execute();
    }

    // The radios of a city or a language into the radio grid, or a category's on-demand items into theirs.
    private void loadRadios(boolean isOnDemand, RequestBody requestBody) {
        // One listener serves both tasks; the captured isOnDemand also chooses which adapter shows
        // the result.
        RadioListListener radioListListener = new RadioListListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemRadio> arrayListRadio) {
                progressDialog.dismiss();
                // For LoadRadioList, success is the task's own result ("1" when the response
                // parsed), and the server's flag in verifyStatus is not checked here, so an empty
                // list may be shown.
                if (!success.equals("1")) {
                    methods.showToast(getString(R.string.error_server));
                } else if (isOnDemand) {
                    AdapterOnDemand adapterOnDemand = new AdapterOnDemand(BaseActivity.this, arrayListRadio);
                    showList(adapterOnDemand, adapterOnDemand.getFilter(), true);
                } else {
                    AdapterCityDetails adapterCityDetails = new AdapterCityDetails(BaseActivity.this, arrayListRadio);
                    showList(adapterCityDetails, adapterCityDetails.getFilter(), true);
                }
            }
        };
        // isOnDemand picks the loader, so on-demand items and radios are parsed by different tasks
        // from the same kind of request body.
        if (isOnDemand) {
            new LoadOnDemand(radioListListener, requestBody).execute();
        } else {
            new LoadRadioList(radioListListener, requestBody).execute();
        }
    }
}
