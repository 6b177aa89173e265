/*
 * Defines a self-inflating row view for a defect. It shows its position, room area, job type and
 * detail text, plus an arrow image. Every constructor runs setup, which inflates the item_defect
 * layout into this frame and then caches the child views. After that, the setters can write text
 * without repeated lookups.
 */
package velsanix.co.th.majorcare.adapter.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import velsanix.co.th.majorcare.R;

/**
 * Callers fill the row only through the setters below, after construction.
 */
public class ItemDefectView extends FrameLayout {
    private ImageView ivArrow;
    private TextView tvPosition, tvRoomArea, tvJobType, tvDefectDetail;

    /**
     * Hands out the arrow image so callers can change it directly.
     */
    public ImageView getArrowView() {
        return ivArrow;
    }

    public ItemDefectView(@NonNull Context context) {
        super(context);
        setup(null);
    }

    public ItemDefectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public ItemDefectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ItemDefectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setup(attrs);
    }

    /**
     * Inflation must come before bindView, since findViewById only finds children once the layout
     * is attached to this frame. The attributes are accepted but not read.
     */
    private void setup(AttributeSet attrs) {
        inflate(getContext(), R.layout.item_defect, this);
        bindView();
    }

    private void bindView() {
        tvPosition = findViewById(R.id.tvPosition);
        tvRoomArea = findViewById(R.id.tvRoomArea);
        tvJobType = findViewById(R.id.tvJobType);
        tvDefectDetail = findViewById(R.id.tvDefectDetail);
        ivArrow = findViewById(R.id.ivArrow);
    }

    public void setPosition(String position) {
        // Concatenating with an empty string turns a null argument into the text "null" instead of
        // failing; for example, setPosition(null) shows "null".
        tvPosition.setText("" + position);
    }

    public void setRoomArea(String roomArea) {
        tvRoomArea.setText("" + roomArea);
    }

    public void setJobType(String jobType) {
        tvJobType.setText("" + jobType);
    }

    public void setDefectDetail(String detail) {
        // The same null handling applies here: null detail is shown as "null".
        tvDefectDetail.setText("" + detail);
    }

}
