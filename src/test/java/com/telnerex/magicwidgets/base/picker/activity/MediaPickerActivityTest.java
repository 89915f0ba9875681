/*
 * Runs the media picker end to end through its local tab, which is backed by a fake MediaStore
 * provider, and its online tab, which is backed by a local HTTP server. Each test starts the
 * picker with startPicker. That method points the static MediaPickerActivity.pickCallback at this
 * instance's results list, so every pick, or a null for "nothing picked", ends up there in order.
 * When a pick needs cropping, the test launches CropPartActivity from the captured intent and
 * feeds its result back to the picker with receiveResult, as the framework would. Static state
 * (the fake store's file lists, the base URL system property and the server) is shared across
 * tests and must be reset in tearDown.
 */
package com.telnerex.magicwidgets.base.picker.activity;

import static com.telnerex.magicwidgets.base.picker.activity.CropPartActivityTest.drawUntilLoaded;
import static com.telnerex.magicwidgets.base.picker.activity.CropPartActivityTest.waitFor;
import static com.telnerex.magicwidgets.base.picker.activity.CropPartActivityTest.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huaji.aawe.R;
import com.sun.net.httpserver.HttpServer;

import app.core.main.media.permission.PermissionNames;
import app.media.loader.VideoQuery;
import app.media.picker.LocalPickerFragment;
import app.media.picker.OnlinePickerFragment;
import app.network.HttpServiceFactory;
import app.picker.model.MediaItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPickerActivityTest {
    /**
     * Created only by the online test, so tearDown has to allow for null.
     */
    HttpServer server;
    List<List<MediaItem>> results = new ArrayList<>();

    /** MediaStore's image and video tables, holding the given files (newest last). */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static, because the provider instance is registered with the resolver while the test
         * fills these lists. The lists outlive each test until tearDown clears them.
         */
        static final List<File> images = new ArrayList<>(), videos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection asked for is ignored: every row has VideoQuery.VIDEO_PROJECTION's
            // columns, so the row arrays below must stay in that column order.
            MatrixCursor cursor = new MatrixCursor(VideoQuery.VIDEO_PROJECTION);
            boolean video = uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            for (File f : video ? videos : images) {
                // The fifth value is the row count so far times two, plus one for videos. With one
                // image and one video, the image row holds 0 and the video row holds 1, which
                // gives the two tables distinct and interleaved values.
                cursor.addRow(new Object[]{f.hashCode(), f.getPath(), f.length(), f.getName(),
                        cursor.getCount() * 2 + (video ? 1 : 0), video ? "video/mp4" : "image/png", 100, 300, 1000});
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    MediaPickerActivity startPicker(int dataType) {
        // A mounted primary storage for the app's BGImage and CropImage folders
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStorageDirectory(), Environment.MEDIA_MOUNTED);
        // Rebinding the static callback here keeps one test from reporting into another test's
        // list.
        MediaPickerActivity.pickCallback = results::add;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPickerActivity.class)
                .putExtra("data_type", dataType).putExtra("function", 4)
                .putExtra("single_select", true).putExtra("crop_ratio", 1.0f);
        return Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
    }

    static View firstCell(RecyclerView list) throws InterruptedException {
        // Cells are bound on a background load, so the list may be empty right after a click.
        waitFor(() -> list.getChildCount() > 0);
        // The click target is the thumbnail inside the cell, not the cell itself.
        return list.getChildAt(0).findViewById(R.id.picker_image_thumb);
    }

    @After
    public void tearDown() {
        // The store lists are static and would otherwise leak files into the next test's queries.
        FakeMediaStore.images.clear();
        FakeMediaStore.videos.clear();
        System.clearProperty(HttpServiceFactory.BASE_URL_PROPERTY);
        // A delay of 0 stops the server at once, which frees its port.
        if (server != null) server.stop(0);
    }

    @Test
    public void localPickWithCropHandsBackTheCroppedFile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionNames.STORAGE_PERMISSIONS);
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        // A 100 by 300 image under a 1:1 ratio cannot be cropped to its full height, and the
        // height assertion below depends on that.
        FakeMediaStore.images.add(writeImage(new File(dir, "tall.png"), 100, 300));
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new FakeMediaStore());

        MediaPickerActivity picker = startPicker(1);
        // The local tab has to be selected before localFragment exists to be queried.
        picker.localTab.performClick();
        LocalPickerFragment local = picker.pagerAdapter.localFragment;
        firstCell(local.recyclerView).performClick();

        ShadowActivity.IntentForResult cropStart = shadowOf(picker).getNextStartedActivityForResult();
        CropPartActivity crop = Robolectric.buildActivity(CropPartActivity.class, cropStart.intent).setup().get();
        drawUntilLoaded(crop);
        // The region is read before OK, while the crop view still holds it. Its edges are
        // fractions of the image's width and height.
        RectF region = crop.cropView.getPartRegion();
        crop.findViewById(R.id.ok_btn).performClick();
        waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Robolectric does not deliver activity results between separately built activities, so
        // the crop's result intent is handed to the picker here.
        shadowOf(picker).receiveResult(cropStart.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        String path = results.get(0).get(0).path;
        // The cropped copy lives under a CropImage folder, with a suffix after the source name.
        assertTrue(path.contains("/CropImage/tall.png_"));
        assertTrue(picker.isFinishing());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, size);
        }
        // Because the region is narrower than the whole image in height, the saved file must
        // really be a crop and not a copy.
        assertTrue(region.height() < 1);
        // The expected size converts the fractions to pixels by truncation. For example, left 0.0
        // and right 1.0 give min(100, 100) - 0 = 100, and min caps a right edge that would round
        // past the image.
        assertEquals(Math.min((int) (region.right * 100), 100) - (int) (region.left * 100), size.outWidth);
        assertEquals(Math.min((int) (region.bottom * 300), 300) - (int) (region.top * 300), size.outHeight);
    }

    @Test
    public void mergedPageListsVideosAndImagesNewestFirstAndFiltersByFolder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionNames.STORAGE_PERMISSIONS);
        File camera = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Camera");
        File movies = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Movies");
        camera.mkdirs();
        movies.mkdirs();
        FakeMediaStore.images.add(writeImage(new File(camera, "a.png"), 10, 10));
        // The video entry is a PNG file that only carries an .mp4 name, because the picker sees
        // only the provider row.
        FakeMediaStore.videos.add(writeImage(new File(movies, "v.mp4"), 10, 10));
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new FakeMediaStore());

        // Data type 2 makes the page list both image and video rows, so both fake tables are
        // queried.
        MediaPickerActivity picker = startPicker(2);
        picker.localTab.performClick();
        LocalPickerFragment local = picker.pagerAdapter.localFragment;
        waitFor(() -> local.allMedia.size() == 2);
        // The video row is expected ahead of the image, which matches its higher fifth column
        // value.
        assertEquals("v.mp4", local.allMedia.get(0).title);
        // "All photos" first, then one entry per folder
        assertEquals(picker.getString(R.string.mw_photo_all), local.directories.get(0).folderName);
        assertEquals(3, local.directories.size());

        local.filterLayout.performClick();
        // Folder order after the "all" entry is not fixed, so the Camera entry's position is
        // looked up.
        int cameraEntry = local.directories.get(1).folderName.equals("Camera") ? 1 : 2;
        // Both the parent and the view are null, so the filter has to work from position and id
        // alone.
        local.onDirectorySelected(null, null, cameraEntry, cameraEntry);
        assertEquals(1, local.displayedMedia.size());
        assertEquals("a.png", local.displayedMedia.get(0).title);
        assertEquals("Camera", local.filterText.getText().toString());
    }

    @Test
    public void refusedPermissionShowsTheNoPermissionViewAndBackPicksNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionNames.STORAGE_PERMISSIONS);
        MediaPickerActivity picker = startPicker(1);
        picker.localTab.performClick();
        LocalPickerFragment local = picker.pagerAdapter.localFragment;
        // The no-permission view is created lazily once the denied check comes back, so it starts
        // out null.
        waitFor(() -> local.noPermissionView != null);
        assertEquals(View.VISIBLE, local.noPermissionView.getVisibility());
        TextView message = local.noPermissionView.findViewById(R.id.no_permission_message);
        assertTrue(message.getText().toString().contains(picker.getString(R.string.app_name)));

        // The button asks again; once granted the page loads (nothing there: the empty view).
        local.noPermissionView.findViewById(R.id.no_permission_function_btn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionNames.STORAGE_PERMISSIONS);
        // The grant results are passed in directly, because the shadow records the request but
        // does not answer it. 0 is PackageManager.PERMISSION_GRANTED.
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        // With permission granted but no provider rows registered, the load ends on the empty
        // view.
        waitFor(() -> local.emptyView != null);
        assertEquals(View.VISIBLE, local.emptyView.getVisibility());

        picker.findViewById(R.id.back).performClick();
        // Backing out reports exactly one null pick before the picker finishes.
        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void onlineListAndDownloadOpenTheCropOnTheSavedFile() throws Exception {
        File png = writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "online.png"), 60, 40);
        // Port 0 lets the system choose a free port, which is read back to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/images", exchange -> {
            // The exact path "/images" returns a JSON array with one URL on the same server. Any
            // deeper path under the context, such as that URL, returns the PNG's bytes.
            byte[] body = exchange.getRequestURI().getPath().equals("/images")
                    ? ("[\"" + base + "images/online.png\"]").getBytes(StandardCharsets.UTF_8)
                    : Files.readAllBytes(png.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The network layer reads its base URL from this property, which tearDown clears.
        System.setProperty(HttpServiceFactory.BASE_URL_PROPERTY, base);

        MediaPickerActivity picker = startPicker(1);
        // No tab click is made, so the online page is the one shown first.
        OnlinePickerFragment online = picker.pagerAdapter.onlineFragment;
        firstCell(online.recyclerView).performClick();
        // The download runs off the main thread, so this waits until the crop screen is requested.
        waitFor(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);

        assertEquals(OnlinePickerFragment.Item.Status.Downloaded, online.items.get(0).status);
        String saved = shadowOf(picker).getNextStartedActivityForResult().intent.getStringExtra("image_path");
        assertTrue(saved.endsWith("/BGImage/http127.0.0.1" + server.getAddress().getPort() + "imagesonline.png.mwp"));
        // Equal lengths show that the served bytes were saved without being re-encoded.
        assertEquals(png.length(), new File(saved).length());
    }
}
