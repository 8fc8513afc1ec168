package com.evravio.lr.TroveProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.Adapters.RVMainAdapter;
import com.evravio.lr.TroveProject.Fragments.MainFragment;
import com.evravio.lr.TroveProject.Fragments.NewSearchFragment;
import com.evravio.lr.TroveProject.Items.AppData;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;

import ebaystub.EbayStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The Buy It Now and Auction tabs of the current search, and working a result list. */
@RunWith(RobolectricTestRunner.class)
public class ResultListTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        NewSearchTest.fixClock();
    }

    static RecyclerView list(MainActivity activity, int page) {
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_viewpager + ":" + page);
        return tab.getView().findViewById(R.id.RecyclerView);
    }

    static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.description_list_textview)).getText().toString();
    }

    static String status(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.Status_textView)).getText().toString();
    }

    static TextView tabView(MainActivity activity, int page) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs_spidetab_layout)).getChildAt(0);
        return (TextView) strip.getChildAt(page);
    }

    static String tab(MainActivity activity, int page) {
        return tabView(activity, page).getText().toString();
    }

    /** A tap on a row of the left drawer's search list. */
    static void tapDrawerRow(MainActivity activity, int row) {
        RecyclerView drawer = activity.findViewById(R.id.drawerList);
        View child = drawer.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        drawer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        NewSearchTest.idle();
    }

    /** A swipe of a card, as the list's ItemTouchHelper reports it. */
    static void swipe(RecyclerView list, int position, int direction) {
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        callback.onSwiped(list.findViewHolderForAdapterPosition(position), direction);
        NewSearchTest.idle();
    }

    static void menu(MainActivity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        NewSearchTest.idle();
    }

    static View dialog(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyDialog && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    @Test
    public void tabsShowTheCardsOfTheSearchChosenInTheDrawer() throws Exception {
        MainActivity activity = NewSearchTest.firstRun();
        EbaySearch camera = NewSearchTest.save(activity, "camera");
        EbayStore store = EbayStore.get(activity);
        NewSearchFragment.newInstance(store.getBrowserPosition()).show(activity.getSupportFragmentManager(), "");
        NewSearchTest.idle();
        EbaySearch lens = NewSearchTest.save(activity, "lens");

        // The search just saved is shown: its cards in both tabs, its unread counts on the tabs.
        assertEquals("lens", ((Toolbar) activity.findViewById(R.id.app_bar_toolbar)).getTitle().toString());
        assertEquals(lens.getBINItemsDisplay().size(), list(activity, 0).getAdapter().getItemCount());
        assertTrue(title(list(activity, 0), 0).contains("Lens"));
        assertEquals(lens.getAUCItemsDisplay().size(), list(activity, 1).getAdapter().getItemCount());
        assertEquals("Buy It Now (" + lens.getBINItemsDisplay().size() + ")", tab(activity, 0));

        // On first run the Auction tab hints "(Click)"; once tapped it shows its count. Then back to Buy It Now.
        assertEquals("Auction (Click)", tab(activity, 1));
        tabView(activity, 1).performClick();
        NewSearchTest.idle();
        assertEquals("Auction (" + lens.countNew("AUC") + ")", tab(activity, 1));
        assertTrue(AppData.get().mAucClick);
        tabView(activity, 0).performClick();

        // The drawer lists both searches with their unread counts; a tap makes the first current.
        RecyclerView drawer = activity.findViewById(R.id.drawerList);
        int unread = camera.getBINItemsDisplay().size() + camera.getAUCItemsDisplay().size();
        assertEquals(String.valueOf(unread), ((TextView) drawer.getChildAt(0).findViewById(R.id.AUC_textView)).getText().toString());
        // The first is auction-only: it opens on page 1, and each tab names the list its page holds.
        camera.setSearchType(2);
        tapDrawerRow(activity, 0);
        assertEquals(camera, store.getCurrentSearchObject());
        assertEquals(camera.getBINItemsDisplay().size(), list(activity, 0).getAdapter().getItemCount());
        assertTrue(title(list(activity, 0), 0).contains("Camera"));
        assertEquals(camera.getAUCItemsDisplay().size(), list(activity, 1).getAdapter().getItemCount());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager_viewpager)).getCurrentItem());
        assertEquals("Buy It Now (" + camera.countNew("BIN") + ")", tab(activity, 0));
        assertEquals("Auction (" + camera.countNew("AUC") + ")", tab(activity, 1));

        // Filters added to the current search's URL read back as written: condition values raw, pickup on as 2.
        MainFragment main = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("MainFragment");
        main.UpdateEbayURL("LH_ItemCondition=", "1000%7C3000");
        main.UpdateEbayURL("LH_LPickup=", "true");
        assertEquals("1000%7C3000", main.getURLValue("LH_ItemCondition="));
        assertEquals("2", main.getURLValue("LH_LPickup="));
    }

    @Test
    public void pullToRefreshSwipesUndoFilterAndMarkRead() throws Exception {
        MainActivity activity = NewSearchTest.firstRun();
        EbaySearch search = NewSearchTest.save(activity, "camera");
        EbayStore store = EbayStore.get(activity);
        RecyclerView bin = list(activity, 0);
        ArrayList<Long> before = PollingTest.ids(search.getBINItemsDisplay());

        // Pull to refresh four hours on: the Sony a6000 has been listed again.
        EbayStub.advanceClock(240 * PollingTest.MINUTE);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) bin.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        NewSearchTest.waitFor(() -> !before.containsAll(PollingTest.ids(search.getBINItemsDisplay())));
        assertEquals(search.getBINItemsDisplay().size(), bin.getAdapter().getItemCount());

        // Swipe left deletes the card, from the list and its table; Undo brings the latest deletion back to both, then the one before.
        int count = bin.getAdapter().getItemCount();
        Long older = ((RVMainAdapter) bin.getAdapter()).GetIDFromPosition(1);
        swipe(bin, 1, ItemTouchHelper.LEFT);
        String first = title(bin, 0);
        Long latest = ((RVMainAdapter) bin.getAdapter()).GetIDFromPosition(0);
        swipe(bin, 0, ItemTouchHelper.LEFT);
        assertEquals(count - 2, bin.getAdapter().getItemCount());
        assertEquals(count - 2, new SQLDatabaseAdapter(activity).getAllEbayItems(search, "BIN", "Display").size());
        menu(activity, R.id.menu_item_undo);
        assertTrue(PollingTest.ids(search.getBINItemsDisplay()).contains(latest));
        assertFalse(PollingTest.ids(search.getBINItemsDisplay()).contains(older));
        assertEquals(first, title(bin, 0));
        menu(activity, R.id.menu_item_undo);
        assertEquals(count, bin.getAdapter().getItemCount());
        assertEquals(count, new SQLDatabaseAdapter(activity).getAllEbayItems(search, "BIN", "Display").size());

        // Mark the tab read, then swipe the first card right: unread again.
        menu(activity, R.id.all_as_read);
        assertEquals("Buy It Now (0)", tab(activity, 0));
        swipe(bin, 0, ItemTouchHelper.RIGHT);
        assertEquals("Unread", status(bin, 0));

        // The filter shows read cards only; a swipe right marks the card swiped, not the one at its place in the search's list.
        menu(activity, R.id.menu_item_filter);
        ((CheckBox) dialog(activity).findViewById(R.id.New_filter_checkbox)).performClick();
        dialog(activity).findViewById(R.id.maccept_button).performClick();
        NewSearchTest.idle();
        assertEquals(count - 1, bin.getAdapter().getItemCount());
        Long swiped = ((RVMainAdapter) bin.getAdapter()).GetIDFromPosition(0);
        swipe(bin, 0, ItemTouchHelper.RIGHT);
        assertEquals(count - 2, bin.getAdapter().getItemCount());
        assertEquals("New", store.getEbayItem(swiped, "BIN").getStatus());

        // Clear read items: only the two unread remain.
        menu(activity, R.id.menu_item_filter);
        ((CheckBox) dialog(activity).findViewById(R.id.all_filter_checkbox)).performClick();
        ((CheckBox) dialog(activity).findViewById(R.id.Read_clear_checkbox)).performClick();
        dialog(activity).findViewById(R.id.maccept_button).performClick();
        NewSearchTest.idle();
        assertEquals(2, bin.getAdapter().getItemCount());
        assertEquals("Buy It Now (2)", tab(activity, 0));
    }
}
