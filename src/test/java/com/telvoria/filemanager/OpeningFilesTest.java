/*
 * Robolectric tests that follow a tapped file from the browser into the screen that shows or plays
 * it: the document viewer, the viewer for intents from other apps, the video and music players,
 * and the chooser for other apps. The intent the browser starts is captured and used to build the
 * target activity. That activity's WebView, MediaPlayer and buttons are then inspected through
 * Robolectric shadows. Media durations are registered with ShadowMediaPlayer before playback,
 * private player fields are read by reflection, and Idle.until is given the condition to wait for
 * after each asynchronous load.
 */
package com.telvoria.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvoria.Idle;
import com.telvoria.file.OpenFileActivity;
import com.telvoria.file.OpenOtherAppFileActivity;
import com.telvoria.musicplayer.PlayMusicActivity;
import com.telvoria.usbsharp.R;
import com.telvoria.video.PlayVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OpeningFilesTest extends BrowserTestBase {

    /**
     * Returns the data string from the last loadDataWithBaseURL call on the viewer's WebView.
     * .data is read straight off the returned record, so callers first wait until a load has
     * happened.
     */
    private static String shown(OpenFileActivity viewer) {
        WebView web = viewer.findViewById(R.id.webView);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * getDeclaredField searches only the runtime class itself, so the field must be declared on
     * the activity class and not inherited. Reflection failures become an AssertionError, which
     * fails the test with the cause attached.
     */
    private static Object field(Object activity, String name) {
        try {
            Field field = activity.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static MediaPlayer player(Object activity) {
        return (MediaPlayer) field(activity, "mediaPlayer");
    }

    /**
     * Registers the duration for the file's path so the shadow player reports it, with a
     * preparation delay of 0 ms.
     */
    private static void media(File file, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    @Test
    public void tappingATextFileShowsItStepsThroughTheFolderDocumentsAndShowsItAgainOnReturn() throws Exception {
        file("a.txt", "first");
        file("b.txt", "second");
        file("c.png", "x");
        start();
        tap("a.txt");
        Intent open = shadowOf(browser).getNextStartedActivity();
        assertEquals(OpenFileActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getStringArrayListExtra("PARAMETER_LIST").size());

        ActivityController<OpenFileActivity> screen = Robolectric.buildActivity(OpenFileActivity.class, open).setup();
        OpenFileActivity viewer = screen.get();
        Idle.until(() -> shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        assertEquals("first", shown(viewer));
        // Back is disabled on the first document of the list.
        assertFalse(viewer.findViewById(R.id.btnBack).isEnabled());

        viewer.findViewById(R.id.btnNext).performClick();
        Idle.until(() -> "second".equals(shown(viewer)));
        assertEquals("second", shown(viewer));
        viewer.findViewById(R.id.btnNext).performClick();
        WebView web = viewer.findViewById(R.id.webView);
        assertEquals("file://" + new File(home, "c.png").getPath(), shadowOf(web).getLastLoadedUrl());
        viewer.findViewById(R.id.btnNext).performClick();
        Idle.until(() -> "first".equals(shown(viewer)));

        // "Open in" wraps an ACTION_VIEW intent for the document now shown, a.txt after the wrap,
        // inside a chooser.
        viewer.findViewById(R.id.openin).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(home, "a.txt")), view.getData());

        // After stop, restart and resume, the WebView is still visible.
        screen.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, web.getVisibility());

        // The load triggered by Next is held until the viewer is destroyed. Running it afterwards
        // must finish without throwing.
        List<Runnable> held = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        viewer.findViewById(R.id.btnNext).performClick();
        screen.pause().stop().destroy();
        held.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aFileTooLargeToShowGetsTheNotSupportedMessage() throws Exception {
        File big = new File(home, "big.txt");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // The file is 11 × 1024 × 1024 = 11,534,336 bytes. This is large enough for the viewer
            // to show its message through loadData instead of the text.
            raf.setLength(11 * 1024 * 1024);
        }
        Intent open = new Intent().putExtra("PARAMETER_FILEPATH_STRING", big.getPath())
                .putStringArrayListExtra("PARAMETER_LIST", new java.util.ArrayList<String>());
        OpenFileActivity viewer = Robolectric.buildActivity(OpenFileActivity.class, open).setup().get();
        WebView web = viewer.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("This file cannot be shown"));
    }

    @Test
    public void aViewIntentFromAnotherAppShowsTheFileWithoutTheToolbar() throws Exception {
        File notes = file("notes.txt", "from another app");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(notes), "text/plain");
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(view, 0);
        assertEquals(OpenOtherAppFileActivity.class.getName(), handlers.get(0).activityInfo.name);

        OpenOtherAppFileActivity viewer = Robolectric.buildActivity(OpenOtherAppFileActivity.class, view).setup().get();
        assertEquals(View.GONE, viewer.findViewById(R.id.webViewToolBar).getVisibility());
        Idle.until(() -> shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        assertEquals("from another app", shown(viewer));

        Uri shared = Uri.parse("content://com.example.files/shared/notes.txt");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(shared, new ByteArrayInputStream("shared by link".getBytes(StandardCharsets.UTF_8)));
        Intent link = new Intent(Intent.ACTION_VIEW).setDataAndType(shared, "text/plain");
        assertEquals(OpenOtherAppFileActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(link, 0).get(0).activityInfo.name);
        OpenOtherAppFileActivity linked = Robolectric.buildActivity(OpenOtherAppFileActivity.class, link).setup().get();
        Idle.until(() -> shadowOf((WebView) linked.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        assertEquals("shared by link", shown(linked));
    }

    @Test
    public void tappingAVideoPlaysItPlayResumesTheProgressAndNextWrapsAroundThePlaylist() throws Exception {
        File one = file("one.mp4", "v");
        File two = file("two.3gp", "v");
        media(one, 5000);
        media(two, 7000);
        start();
        tap("two.3gp");
        Intent play = shadowOf(browser).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());

        // A first screen for the same intent is set up and only paused. The screen under test is
        // therefore built while that one still exists.
        Robolectric.buildActivity(PlayVideoActivity.class, play).setup().pause();
        ActivityController<PlayVideoActivity> screen = Robolectric.buildActivity(PlayVideoActivity.class, play).setup();
        PlayVideoActivity video = screen.get();
        SurfaceView surface = video.findViewById(R.id.surface);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake surface holder does not fire its callbacks on its own, so the test calls
        // surfaceCreated on each one.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        MediaPlayer player = player(video);
        shadowOf(player).invokePreparedListener();
        video.onVideoSizeChanged(player, 320, 240);
        Idle.until(() -> ((TextView) video.findViewById(R.id.durationView)).getText().equals("0:00:07"));
        assertTrue(player.isPlaying());
        // 7000 ms shows as "0:00:07" with a seek bar maximum of 7, so the bar counts whole
        // seconds.
        assertEquals(7, ((SeekBar) video.findViewById(R.id.seekToTimeBar)).getMax());

        Button playButton = video.findViewById(R.id.playButton);
        playButton.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play_style, shadowOf(playButton.getBackground()).getCreatedFromResId());
        // Pausing drops the progress timer to null. After play resumes, 3 seconds of main looper
        // time move the bar to 3.
        Idle.until(() -> field(video, "progressTimer") == null);
        playButton.performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Idle.until(() -> ((SeekBar) video.findViewById(R.id.seekToTimeBar)).getProgress() == 3);

        // After a full stop and restart, creating the surface again resumes playback and restarts
        // the progress timer.
        screen.pause().stop().restart().start().resume();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(player.isPlaying());
        assertTrue(field(video, "progressTimer") != null);

        video.findViewById(R.id.forwadbutton).performClick();
        assertEquals(DataSource.toDataSource(one.getPath()), shadowOf(player(video)).getDataSource());
        video.findViewById(R.id.forwadbutton).performClick();
        assertEquals(DataSource.toDataSource(two.getPath()), shadowOf(player(video)).getDataSource());
        video.findViewById(R.id.rewindbutton).performClick();
        video.findViewById(R.id.rewindbutton).performClick();
        assertEquals(DataSource.toDataSource(two.getPath()), shadowOf(player(video)).getDataSource());
        video.finish();
    }

    @Test
    public void tappingMusicPlaysItShowsItsNameAndPlaysItAgainAfterItsEnd() throws Exception {
        File song = file("song.mp3", "m");
        media(song, 65000);
        start();
        tap("song.mp3");
        Intent play = shadowOf(browser).getNextStartedActivity();
        assertEquals(PlayMusicActivity.class.getName(), play.getComponent().getClassName());

        PlayMusicActivity music = Robolectric.buildActivity(PlayMusicActivity.class, play).setup().get();
        assertEquals("song.mp3", music.getTitle());
        assertEquals("0:01:05", ((TextView) music.findViewById(R.id.durationView)).getText());
        MediaPlayer player = player(music);
        assertTrue(player.isPlaying());

        // setPackage limits the control broadcast to receivers in this app. That broadcast pauses
        // the player, and the play button then shows the play icon.
        music.sendBroadcast(new Intent("com.telvoria.musicplayer.action.control").setPackage(music.getPackageName()));
        Idle.until(() -> !player.isPlaying());
        Button playButton = music.findViewById(R.id.playButton);
        assertEquals(R.drawable.play_style, shadowOf(playButton.getBackground()).getCreatedFromResId());
        playButton.performClick();
        assertTrue(player.isPlaying());

        // 66 seconds runs past the 65-second end. Playback stops with the bar at 65, and pressing
        // play starts the song again.
        ShadowLooper.idleMainLooper(66, TimeUnit.SECONDS);
        assertFalse(player.isPlaying());
        assertEquals(65, ((SeekBar) music.findViewById(R.id.seekToTimeBar)).getProgress());
        playButton.performClick();
        assertTrue(player.isPlaying());
    }

    @Test
    public void otherFilesAndOpenAsGoToAnotherAppWithTheirType() throws Exception {
        File pdf = file("doc.pdf", "%PDF");
        start();
        tap("doc.pdf");
        // The started intent is the chooser, and the view intent it wraps is read from
        // EXTRA_INTENT.
        Intent view = shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());

        file("x.unknownext", "x");
        browser.reloadList();
        waitForList();
        browser.onContextItemSelected(longPress("x.unknownext", R.id.open_as));
        view = shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", view.getType());
    }
}
