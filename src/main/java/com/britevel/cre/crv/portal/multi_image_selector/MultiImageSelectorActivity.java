/*
 * Builds its screen in code: a title bar with a done button (multi mode only) over a three-column
 * grid of the device's pictures, read from MediaStore newest first. When the camera cell is shown
 * it takes grid position 0, so the click handler and the adapter both shift picture indexes by
 * one. A tap either returns one path at once or toggles it in the selected list. The adapter reads
 * that list to draw ticks, and updateDone reads it for the count. A camera shot returns at once,
 * appended to the ticked paths in multi mode.
 */
package com.britevel.cre.crv.portal.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.common.util.LoadImageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The picture picker: the device's pictures (MediaStore) in a grid, an optional camera cell
 * first. Single mode returns the tapped picture; multi mode ticks up to the maximum and returns
 * them on "完成". The result is the path list "select_result".
 */
public class MultiImageSelectorActivity extends Activity {
    /**
     * These are the extra keys read in onCreate. MultiImageSelector writes the same constants, so
     * changing a string here changes both sides.
     */
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    /**
     * Request code of the camera capture, matched in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 100;

    /**
     * Paths found by loadImages. The list is filled once in onCreate and never changed afterwards,
     * so adapter positions stay stable.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Ticked paths in the order they were ticked. In multi mode it starts as a copy of the
     * pre-chosen list, and the done button returns it as is.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private int maxCount, mode;
    private boolean showCamera;
    private Button doneBtn;
    private File cameraFile;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        // These defaults match MultiImageSelector's: nine pictures, multi mode, camera shown.
        maxCount = in.getIntExtra(EXTRA_SELECT_COUNT, 9);
        mode = in.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        showCamera = in.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        ArrayList<String> origin = in.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        // In single mode the pre-chosen list is dropped, since a tap returns only the tapped path.
        if (origin != null && mode == MODE_MULTI) {
            selected = new ArrayList<>(origin);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("图片");
        title.setTextSize(18);
        title.setPadding(24, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // The button is built even in single mode, where it is never added to the bar. That way
        // updateDone can always set its text.
        doneBtn = new Button(this);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        if (mode == MODE_MULTI) {
            bar.addView(doneBtn);
        }
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setVerticalSpacing(4);
        grid.setHorizontalSpacing(4);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // loadImages must run before the adapter is set, because getCount reads images.size() and
        // the list is not reloaded later.
        loadImages();
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera cell only when showCamera is true; otherwise pictures
                // start at 0.
                if (showCamera && position == 0) {
                    openCamera();
                    return;
                }
                // Example: with the camera shown, tapping position 4 picks images.get(3).
                String path = images.get(showCamera ? position - 1 : position);
                if (mode == MODE_SINGLE) {
                    ArrayList<String> one = new ArrayList<>();
                    one.add(path);
                    finishWith(one);
                } else if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= maxCount) {
                    Toast.makeText(MultiImageSelectorActivity.this, "已经达到最高选择数量", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                }
                // Redraws the count and the ticks. In single mode finishWith has already run, so
                // this only touches an activity that is finishing.
                updateDone();
                adapter.notifyDataSetChanged();
            }
        });
        updateDone();
    }

    /**
     * Queries only the file path column, newest first. Only paths whose files still exist are
     * kept, so rows of deleted files never reach the grid.
     */
    private void loadImages() {
        Cursor c = null;
        try {
            c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
        } catch (Exception e) {
            // no permission to read the pictures: the grid stays empty (camera only)
        } finally {
            // Runs on success and on failure alike, so the cursor is closed either way.
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Shows the ticked count over the maximum, e.g. 2/9. The button is disabled while nothing is
     * ticked, so done never returns an empty list.
     */
    private void updateDone() {
        doneBtn.setText("完成(" + selected.size() + "/" + maxCount + ")");
        doneBtn.setEnabled(selected.size() > 0);
    }

    private void openCamera() {
        // This is the same limit as for grid taps. It is checked before launching because in multi
        // mode a shot is added on top of the ticked paths.
        if (mode == MODE_MULTI && selected.size() >= maxCount) {
            Toast.makeText(this, "已经达到最高选择数量", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The file is named by the current time in milliseconds and placed in the app's pictures
        // directory under its external files.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // The camera app writes through a content URI from the app's FileProvider, and the
            // write grant lets it use that URI. getUriForFile throws when no provider with this
            // authority covers the file, and the catch below then shows a toast.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes only after a successful capture whose file exists; a cancelled camera leaves
        // the picker open.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            // In multi mode the shot is appended to the ticked list itself. Because openCamera
            // refused at the limit, the result holds at most maxCount paths.
            ArrayList<String> result = mode == MODE_MULTI ? selected : new ArrayList<String>();
            result.add(cameraFile.getAbsolutePath());
            finishWith(result);
        }
    }

    /**
     * Every exit with pictures comes through here, with the paths under EXTRA_RESULT and
     * RESULT_OK. Leaving by the back key keeps the default cancelled result.
     */
    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Builds a new cell for every position rather than reusing convertView. When showCamera is
     * set, position 0 is the camera cell.
     */
    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell for the camera; e.g. 20 pictures give 21 cells.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell is a third of the grid width, or 240 pixels before the grid is measured;
            // e.g. a width of 1080 gives 360.
            int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
            if (showCamera && position == 0) {
                TextView camera = new TextView(MultiImageSelectorActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(0xFF444444);
                camera.setTextColor(0xFFFFFFFF);
                camera.setLayoutParams(new GridView.LayoutParams(size, size));
                return camera;
            }
            String path = images.get(showCamera ? position - 1 : position);
            ImageView iv = new ImageView(MultiImageSelectorActivity.this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(new GridView.LayoutParams(size, size));
            LoadImageUtils.loadSelectFileImg(MultiImageSelectorActivity.this, iv, path);
            // A ticked picture is dimmed to half opacity and framed by an 8-pixel blue border,
            // made of padding over a background colour.
            boolean ticked = selected.contains(path);
            iv.setAlpha(ticked ? 0.5f : 1f);
            iv.setPadding(ticked ? 8 : 0, ticked ? 8 : 0, ticked ? 8 : 0, ticked ? 8 : 0);
            iv.setBackgroundColor(ticked ? 0xFF2196F3 : 0);
            return iv;
        }
    }
}
