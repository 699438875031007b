package com.britevel.cre.crv.portal.ers;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.ers.activity.ShowImageActivity;
import com.britevel.cre.crv.portal.multi_image_selector.MultiImageSelector;
import com.britevel.cre.crv.portal.ers.activity.ERSMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TmpSmokeTest {
    @Test
    public void smoke() {
        Activity portal = TestSupport.signIn(Ers.USER, Ers.PASSWORD);
        File f = ErsTravelApplicationTest.photo();
        ArrayList<String> l = new ArrayList<>(Arrays.asList("file://" + f.getPath(), "file://" + f.getPath()));
        Activity show = TestSupport.start(new Intent(portal, ShowImageActivity.class).putExtra("image", l.get(1)).putStringArrayListExtra("imageList", l));
        TestSupport.settle(500);
        System.out.println("SHOW: " + ((TextView) show.findViewById(R.id.show_tv)).getText());
        MultiImageSelector.create().showCamera(true).count(3).multi().origin(new ArrayList<>()).start(portal, 5);
        Activity picker = TestSupport.start(TestSupport.nextStarted(3000));
        TestSupport.settle(300);
        System.out.println("PICKER ok " + picker.getClass());
        Activity main = Robolectric.buildActivity(ERSMainActivity.class).setup().get();
        main.findViewById(R.id.ers_user_name_btn).performClick();
        System.out.println("MAIN -> " + TestSupport.nextStarted(3000).getComponent());
    }
}
