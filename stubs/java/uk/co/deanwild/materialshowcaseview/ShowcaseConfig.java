// Small stand-in for MaterialShowcaseView's ShowcaseConfig (uk.co.deanwild.materialshowcaseview,
// not served here), written from the app's calls: the delay before each item of a sequence shows.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    long mDelay = 0;

    public void setDelay(long delay) {
        mDelay = delay;
    }
}
