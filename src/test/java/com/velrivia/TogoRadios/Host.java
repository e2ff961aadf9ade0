package com.velrivia.TogoRadios;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.velrivia.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.ApiServer;

/**
 * The host's part, which a device does for the app: the backend stand-in server reached through the
 * proxy setting, the content provider that the manifest declares, a fresh process's statics, and
 * starting the activities that the app asks for.
 */
class Host {

    private static ApiServer server;

    static void start() throws Exception {
        if (server == null) {
            server = new ApiServer();
        }
        server.useAsProxy();
        Robolectric.setupContentProvider(PicassoProvider.class);
        Constants.itemUser = null;
        Constants.isLogged = false;
        Constants.isThemeChanged = false;
        Constants.isPlaying = false;
        Constants.arrayList_radio.clear();
    }

    /** The backend can't be reached: its server stops, and the proxy setting points at a closed port. */
    static void stopServer() throws Exception {
        server.stop();
        server = null;
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** The launcher activity, as the package manager names it. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** The main screen, as Skip opens it, once its first list shows. */
    static BaseActivity mainScreen() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.button_skip).performClick();
        BaseActivity base = (BaseActivity) follow(login);
        waitFor(() -> !names(base).isEmpty());
        return base;
    }

    /** The activity that the given one started last. */
    static Activity follow(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list row at that position, laid out as the screen would. */
    static View row(Activity activity, int position) {
        RecyclerView recyclerView = activity.findViewById(R.id.rv_base);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 4000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The names that the list shows, row by row. */
    static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView recyclerView = activity.findViewById(R.id.rv_base);
        for (int i = 0; recyclerView.getAdapter() != null && i < recyclerView.getAdapter().getItemCount(); i++) {
            View row = row(activity, i);
            for (int id : new int[]{R.id.textView_radio_home, R.id.textView_cityname, R.id.textView_radio_name}) {
                if (row.findViewById(id) != null) {
                    names.add(((TextView) row.findViewById(id)).getText().toString());
                }
            }
        }
        return names;
    }

    /** Lets the main looper run until the condition holds, as background loads end (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
