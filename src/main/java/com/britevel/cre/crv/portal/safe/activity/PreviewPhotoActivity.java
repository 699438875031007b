/*
 * Shows a list of image paths or URLs in a swipeable pager, one full-size ImageView per page, with
 * an "n/total" counter as the title. initView reads the extras, builds the adapter over imgList,
 * picks the starting page and wires the delete button. The delete button moves entries from
 * imgList into delList, and finish() hands delList back in edit mode. imgList is shared by the
 * adapter, the counter and the delete handler, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LoadImageUtils;

import java.util.ArrayList;

/**
 * Full-screen preview of picked or uploaded photos (extras oldImgList: paths or URLs, ID: the
 * first one shown). With is_edit the shown photo can be deleted; leaving returns RESULT_OK with
 * delList, the photos deleted.
 */
public class PreviewPhotoActivity extends SafeBaseActivity {

    /**
     * Backing list for the pager; the adapter reads it directly, so it may only change together
     * with notifyDataSetChanged.
     */
    private final ArrayList<String> imgList = new ArrayList<>();
    /**
     * Entries removed by the delete button, in the order they were deleted.
     */
    private final ArrayList<String> delList = new ArrayList<>();
    private boolean isEdit;
    private ViewPager pager;

    @Override
    protected void initView() {
        setContentView(R.layout.safe_preview_photo_layout);
        initTitleBar();
        isEdit = getIntent().getBooleanExtra("is_edit", false);
        ArrayList<String> old = getIntent().getStringArrayListExtra("oldImgList");
        // A missing extra leaves the list empty, so the pager has no pages and the counter is
        // blank.
        if (old != null) {
            imgList.addAll(old);
        }
        pager = $(R.id.safe_preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(PreviewPhotoActivity.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                LoadImageUtils.loadSelectFileImg(PreviewPhotoActivity.this, iv, imgList.get(position));
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so after a delete the pages show the shifted list entries instead of the old images.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        int index = getIntent().getIntExtra("ID", 0);
        // An out-of-range ID is ignored and the pager stays on page 0; for example, ID 5 with 3
        // photos opens the first photo.
        if (index >= 0 && index < imgList.size()) {
            pager.setCurrentItem(index, false);
        }
        View delete = $(R.id.safe_preview_delete_btn);
        delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the remove below, which would throw on an empty list.
                if (imgList.isEmpty()) {
                    return;
                }
                // After removal the next photo moves into the current index, so the counter is
                // refreshed below.
                delList.add(imgList.remove(pager.getCurrentItem()));
                pager.getAdapter().notifyDataSetChanged();
                // Deleting the last photo closes the screen through finish(), which returns
                // delList.
                if (imgList.isEmpty()) {
                    finish();
                } else {
                    showIndex();
                }
            }
        });
        // Sets the counter for the starting page even when no page change is reported.
        showIndex();
    }

    private void showIndex() {
        // For example, the second of three photos gives "2/3".
        setMidTxt(imgList.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + imgList.size());
    }

    @Override
    public void finish() {
        // The back button also goes through finish(), so delList is returned however the screen is
        // left; outside edit mode no result is set.
        if (isEdit) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("delList", delList));
        }
        super.finish();
    }
}
