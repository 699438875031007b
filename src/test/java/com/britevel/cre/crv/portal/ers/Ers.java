package com.britevel.cre.crv.portal.ers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.ers.activity.ERSHomeActivity;
import com.britevel.cre.crv.portal.ers.data.ERSListItemData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Helpers of the ERS tests: entering ERS from the home screen, reading lists, tapping dialogs. */
final class Ers {
    static final String USER = "zhangsan", PASSWORD = "Zs@2026&ok";

    private Ers() {
    }

    /** Signs in and opens ERS from the home screen's all-apps tab ("费用报销"); returns it once the to-do badge shows. */
    static Activity home(String user, String password) {
        Activity portal = TestSupport.signIn(user, password);
        portal.findViewById(R.id.new_home_tab_all_layout).performClick();
        ExpandableListView groups = portal.findViewById(R.id.new_home_all_list);
        ExpandableListAdapter apps = groups.getExpandableListAdapter();
        Intent opened = null;
        for (int g = 0; g < apps.getGroupCount() && opened == null; g++) {
            for (int c = 0; c < apps.getChildrenCount(g) && opened == null; c++) {
                View child = apps.getChildView(g, c, true, null, groups);
                if (!(child instanceof GridView)) continue;
                GridView grid = (GridView) child;
                for (int i = 0; i < grid.getAdapter().getCount() && opened == null; i++) {
                    View item = grid.getAdapter().getView(i, null, grid);
                    if (texts(item).contains("费用报销\n")) {
                        grid.performItemClick(item, i, i);
                        opened = TestSupport.nextStarted(3000);
                    }
                }
            }
        }
        if (opened == null) fail("no 费用报销 on the home screen");
        assertEquals(ERSHomeActivity.class.getName(), opened.getComponent().getClassName());
        Activity ers = TestSupport.start(opened);
        TextView badge = ers.findViewById(R.id.ers_home_todo_txt);
        TestSupport.waitFor(() -> badge.getText().toString().startsWith("我的待办(") || ers.isFinishing(), 10000);
        return ers;
    }

    static Activity home() {
        return home(USER, PASSWORD);
    }

    /** Taps a tile of the ERS home screen and starts the screen it opens. */
    static Activity open(Activity home, int tile) {
        home.findViewById(tile).performClick();
        return TestSupport.start(TestSupport.nextStarted(3000));
    }

    static String token() {
        return SharePreferencesUtils.getInstance().getStringValue(RuntimeEnvironment.getApplication(), "ers_token");
    }

    /** The rows a list shows once its first load has come back. */
    static List<ERSListItemData> rows(ListView list) {
        List<ERSListItemData> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ERSListItemData) out.add((ERSListItemData) item);
        }
        return out;
    }

    static int indexOf(ListView list, String sheetId) {
        List<ERSListItemData> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).getSheetId().equals(sheetId)) return i;
        return -1;
    }

    /** Waits for a list request to come back (the progress dialog closes) and returns the rows. */
    static List<ERSListItemData> loaded(ListView list) {
        TestSupport.settle(300);
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        }, 10000);
        return rows(list);
    }

    /** Taps the row of a list showing this sheet. */
    static void tapRow(ListView list, String sheetId) {
        int i = indexOf(list, sheetId);
        if (i < 0) fail(sheetId + " not in the list");
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Picks the item with this text in the bottom sheet (BottomAlertView) showing now. */
    static void pick(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = find(d.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (((TextView) v).getText().toString().equals(text)) {
                list.performItemClick(v, i, i);
                return;
            }
        }
        fail("no option " + text);
    }

    /** The first view of a type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** All TextView texts under a view. */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    static void assertShown(Activity a, int id, String text) {
        assertEquals(text, ((TextView) a.findViewById(id)).getText().toString());
    }
}
