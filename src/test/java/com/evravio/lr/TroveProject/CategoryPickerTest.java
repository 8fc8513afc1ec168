/*
 * Tests the category tree in the new-search dialog and as a level of the right drawer, together
 * with the category lookups behind it, against EbayStub. Helpers find views by walking the view
 * tree, open rows or tick their boxes, drive the left drawer's list with raw touch events and pick
 * speed dial actions; BrowserSearchTest and DetailPagerTest reuse some of them.
 * launchWithSearchInMain builds the common starting point: a first-run app with a "canon" search
 * saved and shown outside the feed. The tests then check that a ticked or selected category
 * reaches the search's name, code path and the category ids in its urls.
 */
package com.evravio.lr.TroveProject;

import static com.evravio.lr.TroveProject.FeedTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravio.lr.TroveProject.Activities.MainActivity;
import com.evravio.lr.TroveProject.DataSearch.GetCategory;
import com.evravio.lr.TroveProject.Fragments.NavigationDrawerFragmentR;
import com.evravio.lr.TroveProject.Fragments.NewSearchFragment;
import com.evravio.lr.TroveProject.Fragments.TreeViewFragment;
import com.evravio.lr.TroveProject.Items.Category;
import com.evravio.lr.TroveProject.Items.EbaySearch;
import com.evravio.lr.TroveProject.Items.EbayStore;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;

import ebaystub.EbayStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * The category tree (TreeViewFragment with NodeHolder rows) from the stand-in's
 * GetCategoryInfo, in the new-search dialog and as a level of the right drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryPickerTest {
    @Before
    public void setUp() throws Exception {
        // First-run handling is left to NewSearchTest.firstRun in the tests that need it.
        TestSupport.start();
    }

    static View newSearchDialog(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a NewSearchFragment whose dialog is showing counts. Its decor view is returned
            // so lookups cover the whole dialog window; if no such dialog shows, the result is
            // null.
            if (f instanceof NewSearchFragment && ((NewSearchFragment) f).getDialog().isShowing()) {
                return ((NewSearchFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }

    /** The tree row (picture_wrapper) showing this category name. */
    static View row(View root, String name) {
        // A match is a node_value TextView whose text equals name exactly, and its parent is
        // returned as the row. The search is depth-first and returns the first match in child
        // order, or null.
        if (root instanceof TextView && root.getId() == R.id.node_value && name.equals(((TextView) root).getText().toString())) {
            return (View) root.getParent();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A tap on the row opens it: its children are read from the stand-in. */
    static void open(View root, String name) {
        View v = row(root, name);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static void tick(View root, String name, int checkId) {
        // checkId picks which control in the row is clicked, either node_check or node_selector.
        row(root, name).findViewById(checkId).performClick();
        idle();
    }

    /** Saves a search for "canon" and leaves the feed through the left drawer's list. */
    static MainActivity launchWithSearchInMain() {
        // firstRun leaves the new-search dialog open, so it is filled and saved here.
        MainActivity activity = NewSearchTest.firstRun();
        View dialog = newSearchDialog(activity);
        ((EditText) dialog.findViewById(R.id.searchinput_edittext)).setText("canon");
        dialog.findViewById(R.id.save_button).performClick();
        idle();
        // The row used is the list size minus two; with three searches that is row 1.
        clickLeftDrawerRow(activity, EbayStore.get(activity).getEbaySearches().size() - 2);
        return activity;
    }

    static void clickLeftDrawerRow(MainActivity activity, int position) {
        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        drawers.openDrawer(Gravity.LEFT, false);
        idle();
        // The list hears taps through a touch listener, so the row gets a down and an up.
        RecyclerView list = activity.findViewById(R.id.drawerList);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the list, so this is the row's centre in the list's
        // coordinates; for example, a row at top 100 with height 50 gives y = 125.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up land on the same point 10 ms apart, so they read as a tap rather than a
        // drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        drawers.closeDrawer(Gravity.LEFT, false);
        idle();
    }

    static FragmentManager rightLevels(MainActivity activity) {
        // The right drawer's levels are fragments in the child manager of
        // NavigationDrawerFragmentR; the first of them is the level shown.
        return ((NavigationDrawerFragmentR) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer_right)).getChildFragmentManager();
    }

    /** Right drawer, row "Category": the tree becomes the drawer's level. */
    static View openCategoryLevel(MainActivity activity) {
        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        drawers.openDrawer(Gravity.RIGHT, false);
        idle();
        RecyclerView menu = rightLevels(activity).getFragments().get(0).getView().findViewById(R.id.listView);
        // Position 2 in the top level's list is the "Category" row.
        menu.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        // After the tap, the first child fragment is expected to be the TreeViewFragment; the cast
        // fails if anything else was opened.
        return ((TreeViewFragment) rightLevels(activity).getFragments().get(0)).getView();
    }

    static void speedDial(MainActivity activity, int id) {
        SpeedDialView dial = activity.findViewById(R.id.speedview_fab);
        dial.open(false);
        // Every child of the dial is checked, and any FabWithLabelView whose action item id equals
        // id gets its inner fab clicked.
        for (int i = 0; i < dial.getChildCount(); i++) {
            View child = dial.getChildAt(i);
            if (child instanceof FabWithLabelView && ((FabWithLabelView) child).getSpeedDialActionItem().getId() == id) {
                ((FabWithLabelView) child).getFab().performClick();
            }
        }
        idle();
    }

    /** The call's result, run on its own thread; a call still running after ten seconds fails. */
    static <T> T within(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task);
        // The thread is a daemon so a call stuck past the timeout does not keep the JVM alive;
        // task.get throws a TimeoutException after ten seconds, which fails the test.
        thread.setDaemon(true);
        thread.start();
        return task.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void siblingsAreTheParentsChildrenAndAFailedDownloadGivesNone() throws Exception {
        // GetSiblings(3323) must give these four names, in this order.
        assertEquals(Arrays.asList("Digital Cameras", "Lenses & Filters", "Film Photography", "Camera Drones"),
                new Category().getCategoryNameList(new GetCategory().GetSiblings(3323)));
        // With EbayStub stopped the download fails, and getChildren must return an empty list
        // rather than hang; within bounds the wait.
        EbayStub.stop();
        assertTrue(within(() -> new GetCategory().getChildren(625, false)).isEmpty());
    }

    @Test
    public void categoryTickedInNewSearchDialogEndsAsCategoryIdInFindingUrls() {
        MainActivity activity = NewSearchTest.firstRun();
        View dialog = newSearchDialog(activity);
        ((EditText) dialog.findViewById(R.id.searchinput_edittext)).setText("canon");
        // A tap on the category field opens the tree as a TreeViewFragment dialog.
        dialog.findViewById(R.id.category_edittext).performClick();
        idle();
        TreeViewFragment tree = (TreeViewFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TreeViewFragment).findFirst().get();
        open(tree.getView(), "Cameras & Photography");
        tick(tree.getView(), "Digital Cameras", R.id.node_check);
        // Cancelling the tree dialog leaves the ticked name in the new-search dialog's category
        // field.
        tree.getDialog().cancel();
        idle();
        assertEquals("Digital Cameras", ((EditText) dialog.findViewById(R.id.category_edittext)).getText().toString());

        dialog.findViewById(R.id.save_button).performClick();
        idle();
        EbayStore store = EbayStore.get(activity);
        // The newly saved search is the last one in the store's list.
        EbaySearch search = store.getEbaySearches().get(store.getEbaySearches().size() - 1);
        // The web url holds the id as _sacat while the BIN and auction urls use categoryId; each
        // assert prints the url when it fails.
        assertTrue(search.getSearchUrl(), search.getSearchUrl().contains("_sacat=31388"));
        assertTrue(search.getSearchUrlBIN(), search.getSearchUrlBIN().contains("&categoryId=31388"));
        assertTrue(search.getSearchUrlAUC(), search.getSearchUrlAUC().contains("&categoryId=31388"));
    }

    @Test
    public void rightDrawerTreeEditsTheCurrentSearch() {
        MainActivity activity = launchWithSearchInMain();
        EbayStore store = EbayStore.get(activity);
        // Editing from the right drawer must not change which search is current.
        int current = store.getCurrentSearch();
        EbaySearch search = store.getCurrentSearchObject();

        // The result is checked only after the drawer has closed.
        tick(openCategoryLevel(activity), "Sound & Vision", R.id.node_check);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.RIGHT, false);
        idle();
        assertEquals(current, store.getCurrentSearch());
        assertEquals("Sound & Vision", search.getCategoryName());
        assertTrue(search.getSearchUrlBIN(), search.getSearchUrlBIN().contains("&categoryId=293"));
    }

    @Test
    public void selectorWritesNameCodePathAndUrl() {
        MainActivity activity = launchWithSearchInMain();
        EbaySearch search = EbayStore.get(activity).getCurrentSearchObject();

        tick(openCategoryLevel(activity), "Sound & Vision", R.id.node_selector);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.RIGHT, false);
        idle();
        assertEquals("Sound & Vision", search.getCategoryName());
        // With a selector choice the code path is just the chosen code, "293".
        assertEquals("293", search.getCategoryCodePath());
        assertTrue(search.getSearchUrlBIN(), search.getSearchUrlBIN().contains("&categoryId=293"));
    }

    @Test
    public void boxTickedAfterASelectorChoiceReplacesIt() {
        MainActivity activity = launchWithSearchInMain();
        EbaySearch search = EbayStore.get(activity).getCurrentSearchObject();

        View tree = openCategoryLevel(activity);
        tick(tree, "Sound & Vision", R.id.node_selector);
        // Ticking a box after a selector choice replaces it, so the code becomes 619 both in the
        // search and in its BIN url.
        tick(tree, "Musical Instruments & DJ Equipment", R.id.node_check);
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.RIGHT, false);
        idle();
        assertEquals(619, (int) search.getCategoryCodeInt());
        assertTrue(search.getSearchUrlBIN(), search.getSearchUrlBIN().contains("&categoryId=619"));
    }

    @Test
    public void resultsWithoutACategoryIdGiveAllCategories() {
        // A result with "@count" 0 and no category id gives -1.
        assertEquals(-1, (int) new Category().getPopularCategory("{\"searchResult\":[{\"@count\":\"0\"}]}"));
    }

    @Test
    public void feedOpensAndClosesWithTheTreeLevelShowing() {
        MainActivity activity = launchWithSearchInMain();
        EbayStore store = EbayStore.get(activity);
        openCategoryLevel(activity);
        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        drawers.closeDrawer(Gravity.RIGHT, false);
        idle();

        // Speed dial action 3 switches to the feed while the tree level is still the right
        // drawer's level.
        speedDial(activity, 3);
        assertTrue(store.getFeed());
        // The right drawer opens and closes while the feed shows; choosing a search in the left
        // drawer must then leave the feed.
        drawers.openDrawer(Gravity.RIGHT, false);
        idle();
        drawers.closeDrawer(Gravity.RIGHT, false);
        idle();
        clickLeftDrawerRow(activity, store.getEbaySearches().size() - 2);
        assertFalse(store.getFeed());
    }
}
