/*
 * Builds a pager of SlideImageHomeFragment pages from a list of promotions, one page per promotion
 * using its main image. Taps on a page come back through onImageClick, which looks up the
 * promotion by position and passes it to the listener from setOnItemClickListener.
 */
package velsanix.co.th.majorcare.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.api.home.model.MdePromotion;
import velsanix.co.th.majorcare.ui.home.SlideImageHomeFragment;

public class SlideImageHomeMdpAdapter extends FragmentPagerAdapter implements SlideImageHomeFragment.OnFragmentInteractionListener {
    private List<MdePromotion> images = new ArrayList<>();

    public SlideImageHomeMdpAdapter(FragmentManager fm, List<MdePromotion> newImages) {
        super(fm);
        // Uses the caller's list as is, so the pager reflects whatever that list holds.
        this.images = newImages;
    }

    @Override
    public void onImageClick(int position) {
        // Relies on a listener already being set; the position is the one assigned when the page
        // was created.
        mOnItemClickListener.onPromotionItemClick(images.get(position));
    }

    public interface OnItemClickListener{
        void onPromotionItemClick(MdePromotion promotion);
    }

    private SlideImageHomeAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * Typed with SlideImageHomeAdapter's interface, letting callers reuse the same listener across
     * the home adapters.
     */
    public void setOnItemClickListener(SlideImageHomeAdapter.OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public Fragment getItem(int position) {
        SlideImageHomeFragment fragment = SlideImageHomeFragment.getInstance(images.get(position).getMainImage(), position);
        fragment.setListener(this);
        return fragment;
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
