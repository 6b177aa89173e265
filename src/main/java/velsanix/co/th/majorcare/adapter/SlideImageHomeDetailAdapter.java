/*
 * Feeds a pager with one SlideImageHomeDetailFragment per image string, passing the string
 * straight to the fragment. The adapter registers itself as each fragment's listener, but its
 * onImageClick does nothing, so taps on these pages have no effect.
 */
package velsanix.co.th.majorcare.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.api.home.model.MdePromotion;
import velsanix.co.th.majorcare.ui.home.detail.SlideImageHomeDetailFragment;

public class SlideImageHomeDetailAdapter extends FragmentPagerAdapter implements SlideImageHomeDetailFragment.OnFragmentInteractionListener {
    private List<String> images = new ArrayList<>();

    public SlideImageHomeDetailAdapter(FragmentManager fm, List<String> newImages) {
        super(fm);
        // Keeps a reference to the caller's list rather than a copy, so page count and content
        // follow that list.
        this.images = newImages;
    }

    @Override
    public void onImageClick(int position) {
    }

    public interface OnItemClickListener{
        void onPromotionItemClick(MdePromotion promotion);
    }

    private SlideImageHomeAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Takes the listener type declared in SlideImageHomeAdapter, not this class's own nested
     * interface, so callers register the same type as the home adapter.
     */
    public void setOnItemClickListener(SlideImageHomeAdapter.OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public Fragment getItem(int position) {
        // The page's fragment receives the raw string and its index; an index outside the list
        // throws from images.get.
        SlideImageHomeDetailFragment fragment = SlideImageHomeDetailFragment.getInstance(images.get(position), position);
        fragment.setListener(this);
        return fragment;
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
