/*
 * Robolectric tests that a tapped station or on-demand item ends in a prepared media player,
 * reached through the playlist formats pls, m3u and m3u8. Each test taps a row, starts PlayService
 * by hand from the intent the tap sent, and waits until the service has sent a broadcast. It then
 * reads Constants, the service and the playing bar.
 */
package com.velrivia.TogoRadios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivia.adapter.AdapterOnDemand;
import com.velrivia.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private BaseActivity base;

    @Before
    public void setUp() throws Exception {
        Host.start();
        base = Host.mainScreen();
    }

    /**
     * Taps the row, runs the service that the tap starts, as the host would, and waits for its
     * answer. Only the stream's address is known to the media player, as a device reaches only that.
     */
    private PlayService play(View row, String stream) throws InterruptedException {
        // MediaInfo gives the address a duration of 60000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60000, 0));
        row.performClick();
        Intent intent = shadowOf(base).getNextStartedService();
        // startCommand runs onStartCommand with flags 0 and start id 1, as a started service would
        // receive it.
        PlayService service = Robolectric.buildService(PlayService.class, intent).create().startCommand(0, 1).get();
        // Any broadcast from the app counts as the service's answer.
        Host.waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        return service;
    }

    private String playing() {
        return ((TextView) base.findViewById(R.id.tv_playing)).getText().toString();
    }

    @Test
    public void plsRadioPlaysItsStreamAndItsRowIsHighlighted() throws Exception {
        // Row 0 of the home list is Radio Lome, which resolves to lome.mp3. Its row takes the
        // bg_playing colour, and row 1 stays at colour 0.
        PlayService service = play(Host.row(base, 0), "http://api.example/stream/lome.mp3");
        assertTrue(Constants.isPlaying);
        assertEquals("Radio Lome", service.getPlayingRadioStation().getRadioName());
        assertEquals(PlayService.getInstance(), service);
        assertEquals("Radio Lome", playing());
        assertEquals(ContextCompat.getColor(base, R.color.bg_playing), ((ColorDrawable) Host.row(base, 0).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) Host.row(base, 1).getBackground()).getColor());
    }

    @Test
    public void m3uRadioPlaysItsStream() throws Exception {
        play(Host.row(base, 1), "http://api.example/stream/kara.mp3");
        assertTrue(Constants.isPlaying);
        assertEquals("Kara Voice", playing());
    }

    @Test
    public void m3u8RadioPlaysItsHighestEntry() throws Exception {
        // In the Most Viewed list, row 0 is Sokode Info, whose m3u8 list resolves to
        // sokode-128.aac.
        base.findViewById(R.id.button_mostview).performClick();
        play(Host.row(base, 0), "http://api.example/stream/sokode-128.aac");
        assertTrue(Constants.isPlaying);
        assertEquals("Sokode Info", playing());
    }

    @Test
    public void m3u8WithoutItsHeaderStillGivesItsHighestEntry() {
        // The parser is called directly with a playlist address and type, without the service.
        assertEquals("http://api.example/stream/sokode-128.aac", ParserM3UToURL.parse("http://api.example/files/no-header.m3u8", "m3u8"));
    }

    @Test
    public void onDemandItemPlays() throws Exception {
        // Opening category row 0 loads its items, and the row_layout of row 1 is the part that
        // starts playback.
        base.findViewById(R.id.button_ondemand).performClick();
        Host.row(base, 0).performClick();
        Host.waitFor(() -> ((RecyclerView) base.findViewById(R.id.rv_base)).getAdapter() instanceof AdapterOnDemand);
        PlayService service = play(Host.row(base, 1).findViewById(R.id.row_layout), "http://api.example/stream/evening-news.mp3");
        assertTrue(Constants.isPlaying);
        // An on-demand item clears playTypeRadio.
        assertFalse(Constants.playTypeRadio);
        assertEquals("Evening News", service.getPlayingRadioStation().getRadioName());
    }

    @Test
    public void aStreamThatCannotPlayIsNotPlaying() throws Exception {
        base.findViewById(R.id.button_mostview).performClick();
        // Row 3 of Most Viewed is Lome Jazz. The failed start leaves isPlaying false while the bar
        // still names the station.
        play(Host.row(base, 3), "http://api.example/stream/other.mp3");
        assertFalse(Constants.isPlaying);
        assertEquals("Lome Jazz", playing());
    }
}
