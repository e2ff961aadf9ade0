/*
 * Robolectric tests of the main screen, reached from the launcher through Skip, run against the
 * API server that Host starts. Each test reads the shared list rv_base row by row through Host,
 * clicks the screen's buttons, and waits for background loads by pumping the main looper.
 * Host.start resets the statics in Constants first, so each test begins logged out with nothing
 * playing.
 */
package com.velrivia.TogoRadios;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivia.adapter.AdapterCity;
import com.velrivia.adapter.AdapterCityDetails;
import com.velrivia.adapter.AdapterLanguage;
import com.velrivia.adapter.AdapterOnDemand;
import com.velrivia.utils.Constants;
import com.velrivia.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * This is the screen that tap and the list checks read, so a test that opens a new main screen
     * must assign it here.
     */
    private BaseActivity base;

    @Before
    public void setUp() throws Exception {
        Host.start();
        base = Host.mainScreen();
    }

    /** Taps the view and waits until the list shows that adapter's rows; returns their names. */
    private List<String> tap(View view, Class<?> shows) throws InterruptedException {
        // Waiting on the adapter type rather than on row names tells the new list apart from the
        // old one while the load is still running.
        view.performClick();
        RecyclerView list = base.findViewById(R.id.rv_base);
        Host.waitFor(() -> shows.isInstance(list.getAdapter()));
        return Host.names(base);
    }

    /**
     * Reads which drawable resource the row's heart icon was built from, so fav and fav_hover can
     * be told apart.
     */
    private int heart(Activity activity, int position, int id) {
        return shadowOf(((ImageView) Host.row(activity, position).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeListsFeaturedMostViewedAndCategories() {
        // The first list holds featured stations. Most Viewed gives four stations, and On Demand
        // gives categories with an item count.
        assertEquals(asList("Radio Lome", "Kara Voice"), Host.names(base));
        base.findViewById(R.id.button_mostview).performClick();
        assertEquals(asList("Sokode Info", "Radio Lome", "Kara Voice", "Lome Jazz"), Host.names(base));
        base.findViewById(R.id.button_ondemand).performClick();
        assertEquals(asList("News", "Music"), Host.names(base));
        assertEquals("Items(2)", ((TextView) Host.row(base, 0).findViewById(R.id.textView_total_items)).getText().toString());
    }

    @Test
    public void cityTapShowsItsRadios() throws Exception {
        // Row 0 of the city list is Lome, and its stations follow. The rows also show a language
        // and a view count shortened to 1.5K.
        assertEquals(asList("Lome", "Kara", "Sokode"), tap(base.findViewById(R.id.button_city), AdapterCity.class));
        assertEquals(asList("Radio Lome", "Lome Jazz"), tap(Host.row(base, 0), AdapterCityDetails.class));
        assertEquals("Ewe", ((TextView) Host.row(base, 1).findViewById(R.id.textView_list_lang)).getText().toString());
        assertEquals("1.5K", ((TextView) Host.row(base, 0).findViewById(R.id.textView_view)).getText().toString());
    }

    @Test
    public void languageTapShowsItsRadios() throws Exception {
        // Row 1 of the language list is Ewe.
        assertEquals(asList("French", "Ewe"), tap(base.findViewById(R.id.button_language), AdapterLanguage.class));
        assertEquals(asList("Kara Voice", "Lome Jazz"), tap(Host.row(base, 1), AdapterCityDetails.class));
    }

    @Test
    public void onDemandCategoryTapShowsItsItems() throws Exception {
        base.findViewById(R.id.button_ondemand).performClick();
        // Row 1 of the categories is Music. Its one item shows a duration of 60:00 where stations
        // show a language.
        assertEquals(asList("Highlife Hour"), tap(Host.row(base, 1), AdapterOnDemand.class));
        assertEquals("60:00", ((TextView) Host.row(base, 0).findViewById(R.id.textView_list_lang)).getText().toString());
    }

    @Test
    public void aFailedLoadToastsServerError() throws Exception {
        // With the server gone, the progress dialog is already up right after the click. Once the
        // load fails, the error toast appears and the dialog is gone.
        Host.stopServer();
        base.findViewById(R.id.button_city).performClick();
        assertTrue(base.progressDialog.isShowing());
        Host.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(base.getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
        assertFalse(base.progressDialog.isShowing());
    }

    @Test
    public void searchFiltersTheListShownAndAnEmptyFieldGivesItBack() throws Exception {
        // Search ignores case: LOME keeps the two stations with Lome in their name, and emptying
        // the field gives all four back.
        base.findViewById(R.id.button_mostview).performClick();
        EditText search = base.findViewById(R.id.et_search);
        search.setText("LOME");
        Host.waitFor(() -> Host.names(base).size() == 2);
        assertEquals(asList("Radio Lome", "Lome Jazz"), Host.names(base));
        search.setText("");
        Host.waitFor(() -> Host.names(base).size() == 4);
        assertEquals(4, Host.names(base).size());

        // Text typed before switching lists does not filter the new list: the city list shows all
        // three cities and the field is emptied.
        search.setText("kar");
        assertEquals(asList("Lome", "Kara", "Sokode"), tap(base.findViewById(R.id.button_city), AdapterCity.class));
        assertEquals("", search.getText().toString());
    }

    @Test
    public void heartAddsAndRemovesAFavouriteThatLasts() throws Exception {
        // Hearting row 0 toasts add_to_fav. The adapter is then told its data changed, so the rows
        // rebind before their icons are read.
        Host.row(base, 0).findViewById(R.id.imageView_fav_home).performClick();
        assertEquals(base.getString(R.string.add_to_fav), ShadowToast.getTextOfLatestToast());
        ((RecyclerView) base.findViewById(R.id.rv_base)).getAdapter().notifyDataSetChanged();
        assertEquals(R.mipmap.fav_hover, heart(base, 0, R.id.imageView_fav_home));
        assertEquals(R.mipmap.fav, heart(base, 1, R.id.imageView_fav_home));

        // A second main screen, built straight from its class, still shows the heart on the same
        // station. So does the Lome list, which base now points to.
        BaseActivity again = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Host.waitFor(() -> !Host.names(again).isEmpty());
        assertEquals(R.mipmap.fav_hover, heart(again, 0, R.id.imageView_fav_home));
        base = again;
        tap(again.findViewById(R.id.button_city), AdapterCity.class);
        tap(Host.row(again, 0), AdapterCityDetails.class);
        assertEquals(R.mipmap.fav_hover, heart(again, 0, R.id.imageView_fav));

        // Tapping the heart again removes the favourite and changes the icon at once, with no
        // rebind.
        Host.row(again, 0).findViewById(R.id.imageView_fav).performClick();
        assertEquals(base.getString(R.string.remove_from_fav), ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.fav, heart(again, 0, R.id.imageView_fav));
    }

    @Test
    public void themeTapRecoloursTheLoginButton() throws Exception {
        // Row 1 of the theme list stores 0xFF1E88E5 as the first colour, and the next launch
        // paints the login button with it.
        base.findViewById(R.id.button_theme).performClick();
        Host.row(base, 1).performClick();
        assertTrue(Constants.isThemeChanged);
        assertEquals(0xFF1E88E5, new SharedPref(base).getFirstColor());
        View button = Host.launch().findViewById(R.id.button_login);
        assertEquals(0xFF1E88E5, ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void loginButtonLogsInAndReturnsHere() throws Exception {
        View loginButton = base.findViewById(R.id.button_login);
        assertEquals(View.VISIBLE, loginButton.getVisibility());
        // While logged out, the main screen offers login. The login screen is told it came from
        // the app and finishes after success, and a new main screen then hides the button.
        loginButton.performClick();
        Activity login = Host.follow(base);
        assertEquals("app", login.getIntent().getStringExtra("from"));
        ((EditText) login.findViewById(R.id.et_login_email)).setText("ama@example.com");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.button_login).performClick();
        Host.waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals(View.GONE, Robolectric.buildActivity(BaseActivity.class).setup().get().findViewById(R.id.button_login).getVisibility());
    }
}
