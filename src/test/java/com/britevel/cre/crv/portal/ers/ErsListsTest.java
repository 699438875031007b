/*
 * Covers entering the expense section, the to-do badge, and the user's own list with its status
 * filter and paging, plus an expired token and a user refused entry. Private state of app classes
 * (the screening popup, the refresh layout's listener and its canLoadMore flag) is read by
 * reflection through field, so renaming those fields breaks these tests. Counts are compared only
 * after Ers.loaded has seen the progress dialog close.
 */
package com.britevel.cre.crv.portal.ers;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.TestSupport;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.ers.data.ERSListItemData;
import com.britevel.cre.crv.portal.ers.view.ERSScreeningPopup;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ERS entry, the to-do badge and the user's own claims list with its status filter and paging. */
@RunWith(RobolectricTestRunner.class)
public class ErsListsTest {

    /**
     * Reads a field declared on the object's own class, private or not; getDeclaredField does not
     * search superclasses, so an inherited field throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void homeBadgeCountsTheToDoListThatItsTileOpens() {
        Activity home = Ers.home();
        assertTrue(Ers.token().length() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ers_home_travle_layout).getVisibility());
        // The badge text is read before leaving home and compared with the loaded rows, e.g. 4
        // rows must give '我的待办(4)'.
        String badge = ((TextView) home.findViewById(R.id.ers_home_todo_txt)).getText().toString();

        Activity todo = Ers.open(home, R.id.ers_home_todo_layout);
        List<ERSListItemData> rows = Ers.loaded(todo.findViewById(R.id.ers_todo_list));
        assertTrue(rows.size() > 0);
        assertEquals("我的待办(" + rows.size() + ")", badge);
    }

    @Test
    public void myClaimsAreFilteredByStatus() throws Exception {
        Activity home = Ers.home();
        Activity mine = Ers.open(home, R.id.ers_home_apply_layout);
        ListView list = mine.findViewById(R.id.ers_apply_list);
        List<ERSListItemData> all = Ers.loaded(list);
        // The first page holds 10 rows, the same count the paging test starts from.
        assertEquals(10, all.size());

        TestSupport.rearmButterKnifeClicks();
        mine.findViewById(R.id.title_tv_more_btn).performClick();
        // The title button opens the screening popup, which the activity keeps in a private field.
        ERSScreeningPopup popup = (ERSScreeningPopup) field(mine, "screeningPopup");
        GridView grid = popup.getContentView().findViewById(R.id.ers_screening_gridview);
        // Grid position 0 is the '审批中' option; clicking it selects it, and confirm reloads the
        // list.
        View underApproval = grid.getAdapter().getView(0, null, grid);
        assertEquals("审批中", ((TextView) underApproval).getText().toString());
        underApproval.performClick();
        popup.getContentView().findViewById(R.id.ers_screening_confirm_layout).performClick();

        List<ERSListItemData> filtered = Ers.loaded(list);
        // The filtered rows must be a strict subset of the first page, each carrying the chosen
        // status.
        assertTrue(filtered.size() > 0 && filtered.size() < all.size());
        for (ERSListItemData row : filtered) assertEquals("审批中", row.getSheetStatus());
    }

    @Test
    public void loadMoreFetchesTheNextPageAndStopsAtTheEnd() throws Exception {
        Activity mine = Ers.open(Ers.home(), R.id.ers_home_apply_layout);
        ListView list = mine.findViewById(R.id.ers_apply_list);
        assertEquals(10, Ers.loaded(list).size());
        PullToRefreshLayout refresh = mine.findViewById(R.id.ers_apply_refresh_layout);
        // canLoadMore true means more pages remain before loading.
        assertTrue((Boolean) field(refresh, "canLoadMore"));

        ((BaseRefreshListener) field(refresh, "listener")).loadMore();
        // loadMore was called on the listener itself, without a swipe; the merged list must grow
        // past 10 with no repeated sheet id, and canLoadMore must turn false because this page is
        // the last.
        List<ERSListItemData> rows = Ers.loaded(list);
        assertTrue(rows.size() > 10);
        Set<String> ids = new HashSet<>();
        for (ERSListItemData row : rows) ids.add(row.getSheetId());
        assertEquals(rows.size(), ids.size());
        assertFalse((Boolean) field(refresh, "canLoadMore"));
    }

    @Test
    public void anExpiredTokenIsDroppedAndAUserOutsideTheRolloutIsTurnedAway() {
        Activity home = Ers.home();
        // Lets the home screen finish its startup work before the stored token is overwritten with
        // an invalid one.
        TestSupport.settle(1500);
        SharePreferencesUtils.getInstance().save(home, "ers_token", "expired");
        Activity todo = Ers.open(home, R.id.ers_home_todo_layout);
        Ers.loaded(todo.findViewById(R.id.ers_todo_list));
        // The rejected token is reported by a toast and cleared to an empty string in preferences.
        assertEquals("token失效，请重新进入ERS", ShadowToast.getTextOfLatestToast());
        assertEquals("", Ers.token());

        // Ers.home returns as soon as the activity is finishing, so for a user outside the rollout
        // the badge wait ends without badge text.
        Activity outsider = Ers.home("wangwu", "Wangwu2026");
        assertTrue(outsider.isFinishing());
        assertEquals("您暂时不在报账平台上线范围", ShadowToast.getTextOfLatestToast());
    }
}
