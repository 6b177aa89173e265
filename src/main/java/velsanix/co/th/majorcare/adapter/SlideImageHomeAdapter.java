/*
 * Turns a list of promotions into a swipeable pager with one SlideImageHomeFragment per promotion,
 * showing its main image. The adapter is registered as each fragment's click listener. It maps the
 * clicked position back to the promotion and forwards it to the listener set through
 * setOnItemClickListener.
 */
package velsanix.co.th.majorcare.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import velsanix.co.th.majorcare.api.home.model.MdePromotion;
import velsanix.co.th.majorcare.ui.home.SlideImageHomeFragment;

public class SlideImageHomeAdapter extends FragmentPagerAdapter implements SlideImageHomeFragment.OnFragmentInteractionListener {
    private List<MdePromotion> images = new ArrayList<>();

    public SlideImageHomeAdapter(FragmentManager fm, List<MdePromotion> newImages) {
        super(fm);
        // Keeps the caller's list itself, so later changes to it are seen by getCount and getItem.
        this.images = newImages;
    }

    @Override
    public void onImageClick(int position) {
        // Needs setOnItemClickListener to have been called before a click arrives; the position is
        // the one given to the fragment in getItem.
        mOnItemClickListener.onPromotionItemClick(images.get(position));
    }

    public interface OnItemClickListener{
        void onPromotionItemClick(MdePromotion promotion);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the page, so the
        // listener is set once per created fragment.
        SlideImageHomeFragment fragment = SlideImageHomeFragment.getInstance(images.get(position).getMainImage(), position);
        fragment.setListener(this);
        return fragment;
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
