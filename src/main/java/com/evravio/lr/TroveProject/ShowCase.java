/*
 * Builds and starts step-by-step tutorial overlays with MaterialShowcaseView for several screens.
 * get with isFirst true makes a process-wide instance. Screens store their target Views in its
 * public fields, then call the matching Create method, which builds a new MaterialShowcaseSequence
 * of steps pointing at those views and keeps it in mSequence. Start runs whichever sequence was
 * built last. A Create method starts its sequence on its own only while sStart is true, which the
 * constructor sets false, so callers turn it on with setsStart. Two Create methods also raise the
 * public SecondSearch and ListSecondSearch flags.
 */
package com.evravio.lr.TroveProject;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class ShowCase {

    /**
     * Replaced when get is called with isFirst true, and by release. Otherwise the existing
     * instance is returned, or null before the first such call.
     */
    private static ShowCase sShowCase;
    /**
     * Holds the application context from get. Reset uses it, and release passes it on to the
     * replacement instance.
     */
    private Context mContext;
    /**
     * Holds the sequence from the latest Create call, and each Create call replaces it. Start uses
     * it, so calling Start before any Create finds it null.
     */
    private MaterialShowcaseSequence mSequence;
    /**
     * A new instance sets this false, and CreateWebViewSequence sets it true.
     */
    public Boolean SecondSearch;
    /**
     * A new instance sets this false, and CreateEditViewSequence1 sets it true once its steps are
     * built.
     */
    public Boolean ListSecondSearch;
    /**
     * The constructor overwrites this true, so every new instance starts with sStart false. It
     * decides whether each Create method calls Start at its end.
     */
    boolean sStart =  true;
    /**
     * Only issStart2 and setsStart2 read or write this.
     */
    boolean sStart2 = false;
    public boolean isEmpty = true;



    /**
     * Targets for the tutorial steps. The screen showing a tutorial assigns the fields its
     * sequence uses before calling the Create method. A step built while its field is still null
     * is given a null target.
     */
    public View ListItem = null;
    public View ListFAB = null;
    public View DetailFAB = null;
    public View DetailDetail = null;
    public View DetailButton = null;
    public View NavItem = null;
    public View NavReadAll = null;
    public View NavStop = null;
    public View NavClear = null;
    public View NavEdit = null;
    public View NavFAB = null;
    public View EditName = null;
    public View EditQuick = null;
    public View EditButton = null;
    public View EditAdvanced = null;
    public View EditGlobal = null;
    public View WebButton = null;
    public View ListPagerTabs;

    public View ListToolBar;

    /**
     * Static and shared across instances. Set by get with isFirst true and by each Create method
     * that builds its items from it, to the activity passed in; cleared by release.
     */
    public static Activity mActivity;

    /**
     * ItemAdded adds to this running total.
     */
    private int mCount = 0;
    private int mNavCount = 0;


    /**
     * The activity argument is not stored here; get records it in the static mActivity. Both flags
     * and sStart start out false.
     */
    private ShowCase(Context context, Activity activity) {
        sStart = false;
        mContext=context;
        SecondSearch =  false;
        ListSecondSearch = false;
    }

    /**
     * With isFirst true a new instance replaces any previous one, built on the application context
     * so that its mContext does not hold the activity. With false the current instance is
     * returned, which is null if none has been made yet. The lock makes the instance and mActivity
     * assignments a single step with respect to release.
     */
    public static ShowCase get(Context context, Activity activity, Boolean isFirst) {
        synchronized (ShowCase.class) {
            if (isFirst) {
                sShowCase = new ShowCase(context.getApplicationContext(), activity);
                mActivity = activity;
            }
        }
        return sShowCase;
    }

    /**
     * Called when an activity is destroyed. When it is the one held here, the instance, with the
     * sequence and target views built on it, is replaced by a new one, so nothing keeps the
     * activity alive.
     */
    public static void release(Activity activity) {
        synchronized (ShowCase.class) {
            if (mActivity == activity) {
                sShowCase = new ShowCase(sShowCase.mContext, null);
                mActivity = null;
            }
        }
    }

    //
    // List View Tutorial
    //
    public void CreateListViewSequence(Activity activity) {
        // Builds six steps in order: a welcome with no target, the list item, the toolbar, the
        // pager tabs, the floating button, and the list item again. Each step uses the config's
        // 500 ms delay. singleUse is passed the same id the sequence was built with.
        mActivity = activity;
        try {
            mSequence = new MaterialShowcaseSequence(activity, "SHOWCASE_ID");
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(500);
            mSequence.setConfig(config);
            mSequence.singleUse("SHOWCASE_ID");


            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("\n\n\n\nWelcome to Trove, your personal eBay Tracker.\n\nSimply set your search and Trove will monitor eBay, notifying you to the perfect deal. \n\nThis quick tutorial will walk you through how to use Trove")
                    .setDismissText("GOT IT")
                    .withoutShape()
                    .build()
            );

            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("This list screen displays your search results \n\nSwipe items Right to Refresh \n\nSwipe items Left to Remove")
                    .setDismissText("GOT IT")
                    .setTarget(ListItem)
                    .withRectangleShape()
                    .build()
            );

            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("\n\nRemoved Items can be recovered using the Undo function \n\nYou also have the option here to read all, clear and filter your results")
                    .setDismissText("GOT IT")
                    .setTarget(ListToolBar)
                    .withRectangleShape()
                    .build()
            );

            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("\nBuy It Now and Auction results are held in different tabs \n\nPress these buttons to switch between Buy it Now and Auction results \n\nBuy It Now's show when they are added to eBay, Auctions show when they are about to end")
                    .setDismissText("GOT IT")
                    .withRectangleShape()
                    .setTarget(ListPagerTabs)
                    .setShapePadding(10)
                    .build()

            );

            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("Press the Orange Button to start searching for the items currently on display \n\nBuy it Now and Auction searches are started individually \n\nThe flame indicates that Trove is automatically monitoring eBay")
                    .setDismissText("GOT IT")
                    .setTarget(ListFAB)
                    .setShapePadding(10)
                    .build()

            );

            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("Press on an Item now to see more detail about it \n\nOr swipe open the drawer on left to manage your searches")
                    .setDismissText("GOT IT")
                    .setTarget(ListItem)
                    .withRectangleShape()
                    .build()

            );

            // Only the Start call depends on this condition, and sStart is left as it is, unlike
            // in CreateDetailSequence.
            if (sStart)
                Start();
            }

        catch (NullPointerException | IllegalArgumentException e) {
            // An exception while building stops the remaining steps and the start, and it is only
            // printed. mSequence keeps whatever was assigned before the exception.
            e.printStackTrace();
        }
    }

    //
    // Detail View Tutorial
    //
    public void CreateDetailSequence(Activity activity) {
        // Builds three steps: an intro with no target, DetailFAB in a circle, and DetailButton in
        // a rectangle. DetailDetail is not used by this sequence.
        mActivity = activity;
        try {
            mSequence = new MaterialShowcaseSequence(activity, "SHOWCASE_IDx");
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(500);
            mSequence.setConfig(config);

            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("\n\n\n\nThe detail view will provide you with the information you need to decide if it is right for you.\n\nSwipe Right and Left to quickly move through your results. \n\nScroll Up and Down to show and hide the items' image in the background")
                    .setDismissText("GOT IT")
                    .withoutShape()
                    .build()
            );

            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("Pressing the Favourite Button will mark this item. Marking items can be useful when clearing and filtering results")
                    .setDismissText("GOT IT")
                    .setTarget(DetailFAB)
                    .withCircleShape()
                    .setShapePadding(10)
                    .build()
            );

            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("Press the View Item button to see the official listing outside of Trove, in your favourite browser.\n\nRemember to always read the full item description in eBay before purchasing any item!")
                    .setDismissText("GOT IT")
                    .setTarget(DetailButton)
                    .withRectangleShape()
                    .build()
            );

            // Starting here also clears sStart, so later Create calls build their sequences
            // without starting them until setsStart(true) is called again.
            if (sStart) {
                Start();
                sStart = false;
            }
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    //
    // Navigation Tutorial
    //
    public void CreateNavViewSequence(Activity activity) {
        // Nothing is built while NavItem is null; mSequence then keeps the previous sequence, and
        // that is the one a later Start would run. Unlike the other Create methods, this one uses
        // the activity argument directly and leaves mActivity unchanged.
        try {
            if (NavItem != null) {
                mSequence = new MaterialShowcaseSequence(activity, "SHOWCASE_ID1");
                ShowcaseConfig config = new ShowcaseConfig();
                config.setDelay(500);
                mSequence.setConfig(config);


                mSequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                        .setContentText("\n\n\n\n\nYou can create and run up to 10 searches in Trove.\n\n This Navigation panel allows you to quickly switch between searches")
                        .setDismissText("GOT IT")
                        .withoutShape()
                        .build()
                );

                mSequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                        .setContentText("The right indicators show which Buy It Now and Auction searches are live, as well as the number of new results they contain.\n\nTap on a search to display the items in the List View")
                        .setDismissText("GOT IT")
                        .setTarget(NavItem)
                        .withRectangleShape()
                        .build()
                );

                mSequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                        .setContentText("The orange button allows you to quickly create a new search.")
                        .setDismissText("GOT IT")
                        .setTarget(NavFAB)
                        .withCircleShape()
                        .build()

                );

                mSequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                        .setContentText("Press this to mark all search results as read.")
                        .setDismissText("GOT IT")
                        .withCircleShape()
                        .setTarget(NavReadAll)
                        .build()

                );

                // The NavStop, NavClear and NavEdit steps set no shape, so the library's default
                // shape applies to them.
                mSequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                        .setContentText("Press this to stop all searches.")
                        .setDismissText("GOT IT")
                        .setTarget(NavStop)
                        .build()

                );

                mSequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                        .setContentText("Press this to clear all search results.")
                        .setDismissText("GOT IT")
                        .setTarget(NavClear)
                        .build()

                );

                mSequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                        .setContentText("Press this to display the Edit Search screen. \n\nPress this now to Edit a Search")
                        .setDismissText("GOT IT")
                        .setTarget(NavEdit)
                        .build()

                );

                if (sStart)
                    Start();
            }
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    //
    // Edit Search Tutorial 1
    //
    public void CreateEditViewSequence1(Activity activity) {
        // Builds three steps: an intro with no target, EditName and EditButton.
        mActivity = activity;
        try {
            mSequence = new MaterialShowcaseSequence(activity, "SHOWCASE_ID2");
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(500);
            mSequence.setConfig(config);

            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("\n\n\nWelcome to the Edit Search screen.\n\nHere you can create, remove and update searches. Trove is compatible with all eBay search filters plus some additional ones! \n\nYou can swipe Left and Right to quickly move between searches.")
                    .setDismissText("GOT IT")
                    .withoutShape()
                    .build()
            );


            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("You can name your Searches here so they are easily identified.\n\nThe name you enter here will not effect your search.")
                    .setDismissText("GOT IT")
                    .setTarget(EditName)
                    .withRectangleShape()
                    .build()
            );

            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("Now press the Edit Button to modify this search. \n\nWhen finished, remember to hit the Set Search button to save any changes")
                    .setDismissText("GOT IT")
                    .setTarget(EditButton)
                    .withRectangleShape()
                    .build()
            );
            // This is set after every step is added and before the optional Start, so it becomes
            // true even when sStart is false. An exception earlier in the block leaves it
            // unchanged.
            ListSecondSearch = true;
            if (sStart)
                Start();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    //
    // WebView Tutorial
    //
    public void CreateWebViewSequence(Activity activity) {
        mActivity = activity;
        try {
            mSequence = new MaterialShowcaseSequence(activity, "SHOWCASE_ID3");
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(500);
            mSequence.setConfig(config);

            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("\n\n\nHere you can modify your search using all of the filters and features eBay has to offer.\n\nCreate your eBay search using as many search features as you like such as Condition, Location and Price")
                    .setDismissText("GOT IT")
                    .withoutShape()
                    .build()
            );

            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("When you have finished modifying your search, press this button to save and return")
                    .setDismissText("GOT IT")
                    .setTarget(WebButton)
                    .setShapePadding(10)
                    .build()
            );
            // As with ListSecondSearch, this is set once the steps are built, whether or not the
            // sequence is started.
            SecondSearch =  true;

            if (sStart)
                Start();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    //
    // Edit Search Tutorial 2
    //
    public void CreateEditViewSequence2(Activity activity) {
        // Builds three steps: an intro with no target, EditQuick and EditAdvanced. The EditQuick
        // builder takes the activity argument and the others take mActivity, which refers to the
        // same object after the first line.
        mActivity = activity;
        try {
            mSequence = new MaterialShowcaseSequence(activity, "SHOWCASE_ID4");
            ShowcaseConfig config = new ShowcaseConfig();
            config.setDelay(500);
            mSequence.setConfig(config);

            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("\n\n\n\nOnce your search is turned on, Trove will use all of these details to monitor for matching items and notify you at the perfect time to buy.\n\nLeave Trove activated to receive useful notifications throughout the day")
                    .setDismissText("GOT IT")
                    .withoutShape()
                    .setShapePadding(10)
                    .build()
            );

            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(activity)
                    .setContentText("You can quickly change your search and price here to save time")
                    .setDismissText("GOT IT")
                    .setTarget(EditQuick)
                    .build()
            );

            mSequence.addSequenceItem(new MaterialShowcaseView.Builder(mActivity)
                    .setContentText("The Advance Search filters are powerful features not offered by eBay.\n\nThe Auction Time feature defines how long Trove will wait before an Auction ends to notify you")
                    .setDismissText("GOT IT")
                    .setTarget(EditAdvanced)
                    .build()
            );

            if (sStart) {
                Start();
            }
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accumulates into mCount; a negative count lowers it.
     */
    public void ItemAdded(int count) {
        mCount += count;
    }

    /**
     * Needs a prior Create call, because mSequence is null until one has run.
     */
    public void Start() {
        mSequence.start();
    }

    /**
     * Calls the library's resetAll with the application context, so every saved showcase state is
     * reset. Sequences already built are not rebuilt.
     */
    public void Reset() {
        MaterialShowcaseView.resetAll(mContext);
    }

    public boolean issStart() {
        return sStart;
    }

    /**
     * Setting this true before a Create call makes that sequence start as soon as it is built.
     */
    public void setsStart (boolean newsStart) {
        sStart =  newsStart;
    }

    public boolean issStart2() {
        return sStart2;
    }

    public void setsStart2 (boolean newsStart) {
        sStart2 =  newsStart;
    }
}
