/*
 * Shows a detail layout whose image pager is filled from a fixed list of six image URLs, and
 * shrinks the pager as the app bar collapses, using the same formula as DetailFragment.
 * onCreateView records the pager's inflated height before attaching the offset listener that
 * depends on it. onViewCreated then scrolls the nested scroll view to its top offset.
 */
package com.evravio.lr.TroveProject.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.android.material.appbar.AppBarLayout;
import com.evravio.lr.TroveProject.Adapters.ImagePagerAdapter;
import com.evravio.lr.TroveProject.R;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

public class DetailFragmentNew extends Fragment {

	private static final float MAX_TEXT_SCALE_DELTA = 0.3f;
	private int mActionBarSize;
	private ViewPager mViewPager;
	private ObservableScrollView mScrollView;
	private TextView mTitleView;
	private View mFab;
	private View mImageView;
	private View mOverlayView;
	private int mFlexibleSpaceImageHeight;
	private int mFlexibleSpaceShowFabOffset;
	private int mFabMargin;
	private boolean mFabIsShown;

	/**
	 * Pager height as inflated; it stays 0 until onCreateView stores it.
	 */
	int ViewPagerHeight = 0;


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		NestedScrollView mNestedScrollView = view.findViewById(R.id.nestedScrollView);
		// Scrolls to the view's own top position within its parent once the view exists.
		mNestedScrollView.scrollTo(0,mNestedScrollView.getTop());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_detail2, parent, false);

		final String[] images = new String[6];
		images[0] = "http://i.ebayimg.com/00/s/MTAwMlgxMDAy/z/qMIAAOSw7XBY8Jm-/$_1.JPG?set_id=880000500F";
		images[1] = "http://i.ebayimg.com/00/s/MTAwMlgxMDAy/z/qZAAAOSw7XBY8JnB/$_1.JPG?set_id=880000500F";
		images[2] = "http://i.ebayimg.com/00/s/ODAwWDEzNjQ=/z/n1AAAOSwZeVY8JnM/$_1.JPG?set_id=880000500F";
		images[3] = "http://i.ebayimg.com/00/s/MTAwNVg4NTA=/z/UK8AAOSwTM5Y8JnG/$_1.JPG?set_id=880000500F";
		images[4] = "http://i.ebayimg.com/00/s/MTAwNVg4NTA=/z/WMoAAOSwGy5Y8JnK/$_1.JPG?set_id=880000500F";
		images[5] = "http://i.ebayimg.com/00/s/OTU1WDg1MA==/z/~UUAAOSwdI9Y8JnI/$_1.JPG?set_id=880000500F";


		mViewPager = v.findViewById(R.id.viewPager);

		ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), images);
		mViewPager.setAdapter(adapter);

		// Read before the listener is attached, so the base is the layout value and not an already
		// shrunk height.
		ViewPagerHeight = mViewPager.getLayoutParams().height;

		AppBarLayout appBarLayout = v.findViewById(R.id.appBar);
		Toolbar toolbar = v.findViewById(R.id.toolbar);

		CollapsingToolbarLayout mCollapsingToolbarLayout = v.findViewById(R.id.collapsingToolbar);
		appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

				mViewPager.requestLayout();
				// The offset is 0 when expanded and negative while collapsing. For example, -100
				// gives (-99)/2 = -49, so the pager is 49 px shorter than its base.
				mViewPager.getLayoutParams().height = ViewPagerHeight + (offset + 1)/2;

				Math.abs(offset);
				int scrollRange = appBarLayout.getTotalScrollRange();
			}
		});

		return v;

	}

}
