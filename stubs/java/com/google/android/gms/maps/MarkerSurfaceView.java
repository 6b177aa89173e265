// Part of the stand-in for the Google Maps SDK (not served here); the real map view has no
// counterpart of this class. It draws the markers without tiles or network: the bounding box of
// all markers is scaled (one scale for both axes, north up) to fit the view inside a margin, each
// marker is a dot where its coordinates fall, with its title as a label just above the dot.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

final class MarkerSurfaceView extends FrameLayout {

    private final List<Marker> markers = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float margin;

    MarkerSurfaceView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 6 * density;
        margin = 48 * density;
        dotPaint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE4));
    }

    void addMarker(Marker marker) {
        markers.add(marker);
        TextView label = new TextView(getContext());
        label.setText(marker.getTitle());
        label.setTextColor(Color.BLACK);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void clearMarkers() {
        markers.clear();
        removeAllViews();
    }

    /** Where a position falls in this view, for the current bounding box of the markers. */
    private PointF pointOf(LatLng position) {
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLng = Double.MAX_VALUE, maxLng = -Double.MAX_VALUE;
        for (Marker marker : markers) {
            minLat = Math.min(minLat, marker.getPosition().latitude);
            maxLat = Math.max(maxLat, marker.getPosition().latitude);
            minLng = Math.min(minLng, marker.getPosition().longitude);
            maxLng = Math.max(maxLng, marker.getPosition().longitude);
        }
        double width = Math.max(0, getWidth() - 2 * margin);
        double height = Math.max(0, getHeight() - 2 * margin);
        double scale = Double.MAX_VALUE;
        if (maxLng > minLng) {
            scale = Math.min(scale, width / (maxLng - minLng));
        }
        if (maxLat > minLat) {
            scale = Math.min(scale, height / (maxLat - minLat));
        }
        if (scale == Double.MAX_VALUE) {
            // one place only: it sits in the middle
            scale = 0;
        }
        float x = (float) (getWidth() / 2.0 + (position.longitude - (minLng + maxLng) / 2) * scale);
        float y = (float) (getHeight() / 2.0 - (position.latitude - (minLat + maxLat) / 2) * scale);
        return new PointF(x, y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < markers.size(); i++) {
            View label = getChildAt(i);
            PointF point = pointOf(markers.get(i).getPosition());
            int labelLeft = Math.round(point.x - label.getMeasuredWidth() / 2f);
            int labelBottom = Math.round(point.y - dotRadius);
            label.layout(labelLeft, labelBottom - label.getMeasuredHeight(),
                    labelLeft + label.getMeasuredWidth(), labelBottom);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        for (Marker marker : markers) {
            PointF point = pointOf(marker.getPosition());
            canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
        }
        super.dispatchDraw(canvas);
    }
}
