/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the imageList extra, opening
 * at the one named by the image extra. initial fills imageList, attaches ShowImgAdapter and the
 * page listener, then uses getCurrentImgPosition to choose the start page. onPageSelected keeps
 * the position label in step with swipes, and onDestroy clears the image loader's memory cache.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.ers.view.ShowImgAdapter;
import com.britevel.cre.crv.portal.ers.view.ViewPagerChildView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.show_vp)ViewPagerChildView pager;

    ShowImgAdapter adapter;
    private List<String> imageList = new ArrayList<>();
    private int currentIndex = 0;
    private String currentImgUrl;
    @BindView(R.id.show_tv) TextView show_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        ButterKnife.bind(ShowImageActivity.this);
        initial();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache();
    }

    private void initial(){
        currentImgUrl = getIntent().getStringExtra("image");
        ArrayList<String> images = getIntent().getStringArrayListExtra("imageList");
        // A missing list leaves imageList empty, so the label then reads 1/0.
        if(null != images){
            imageList.addAll(images);
        }
        adapter = new ShowImgAdapter(this,imageList);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        currentIndex = getCurrentImgPosition();
        pager.setCurrentItem(currentIndex);

        // The position is shown one-based: opening the second of three images gives 2/3.
        show_tv.setText((currentIndex+1)+"/"+imageList.size());
    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        currentIndex = i;
        show_tv.setText((currentIndex+1)+"/"+imageList.size());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Returns the index of the first URL equal to the image extra, or 0 when none matches or the
     * extra is absent; for example [a, b, c] with image b gives 1.
     */
    public int getCurrentImgPosition(){
        int currentPosition = 0;
        for(int i=0,length=imageList.size();i<length;i++){
            if(imageList.get(i).equals(currentImgUrl)){
                currentPosition = i;
                break;
            }
        }
        return currentPosition;
    }
}
