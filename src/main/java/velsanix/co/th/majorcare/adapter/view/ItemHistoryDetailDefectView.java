/*
 * Defines a self-inflating view for one defect in a history detail. It shows text fields and a
 * before/after photo pair loaded with Glide. Every constructor calls setup, which inflates
 * item_history_detail_defect into this frame and then looks up and caches all child views. The
 * text setters and setImage then write to those cached views. setImage decides whether the after
 * photo and its labels appear, based on whether a post URL is given.
 */
package velsanix.co.th.majorcare.adapter.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import velsanix.co.th.majorcare.GlideApp;
import velsanix.co.th.majorcare.R;

public class ItemHistoryDetailDefectView extends FrameLayout {

    private TextView tvPosition, tvStatus, tvRoomArea, tvJobType, tvDefectDetail, tvBefore, tvAfter;
    private ImageView ivPreImage, ivPostImage;
    private LinearLayout containerPrePhoto, containerPostPhoto;

    public ItemHistoryDetailDefectView(@NonNull Context context) {
        super(context);
        setup(null);
    }

    public ItemHistoryDetailDefectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public ItemHistoryDetailDefectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ItemHistoryDetailDefectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(attrs);
    }

    /**
     * bindView runs only after inflation, because the child views exist only then.
     */
    private void setup(AttributeSet attrs) {
        inflate(getContext(), R.layout.item_history_detail_defect, this);
        bindView();
    }

    private void bindView() {
        containerPrePhoto = findViewById(R.id.containerPrePhoto);
        containerPostPhoto = findViewById(R.id.containerPostPhoto);
        tvPosition = findViewById(R.id.tvPosition);
        tvStatus = findViewById(R.id.tvDefectStatus);
        tvRoomArea = findViewById(R.id.tvRoomArea);
        tvJobType = findViewById(R.id.tvJobType);
        tvDefectDetail = findViewById(R.id.tvDefectDetail);
        ivPreImage = findViewById(R.id.ivPreImage);
        ivPostImage = findViewById(R.id.ivPostImage);
        tvBefore = findViewById(R.id.tvBefore);
        tvAfter = findViewById(R.id.tvAfter);
    }

    public void setPosition(String position) {
        // The "" + prefix renders null as the literal "null"; the other text setters do the same.
        tvPosition.setText("" + position);
    }

    public void setStatus(String status) {
        tvStatus.setText("" + status);
    }

    public void setRoomArea(String roomArea) {
        tvRoomArea.setText("" + roomArea);
    }

    public void setJobType(String jobType) {
        tvJobType.setText("" + jobType);
    }

    public void setDefectDetail(String defectDetail) {
        tvDefectDetail.setText("" + defectDetail);
    }

    /**
     * The before image is always loaded from preUrl, whatever it holds. The after photo, together
     * with both the Before and After labels, appears only for a non-null, non-empty postUrl. For
     * example, postUrl "" hides all three, so only the pre image shows.
     */
    public void setImage(String preUrl, String postUrl) {
        Log.e("!!!","" + preUrl);
        Log.e("!!!","" + postUrl);
        GlideApp.with(getContext()).load(preUrl).into(ivPreImage);
        // Both branches set visibility explicitly, so a later call with a different postUrl fully
        // reverses an earlier one.
        if (postUrl != null && !postUrl.equals("")) {
            containerPostPhoto.setVisibility(VISIBLE);
            GlideApp.with(getContext()).load(postUrl).into(ivPostImage);
            tvBefore.setVisibility(VISIBLE);
            tvAfter.setVisibility(VISIBLE);
        } else {
            containerPostPhoto.setVisibility(GONE);
            tvBefore.setVisibility(GONE);
            tvAfter.setVisibility(GONE);
        }
    }
}
