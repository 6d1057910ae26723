// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the map view. It draws nothing (no tiles,
// no layers); it keeps a centre, a zoom level (3..18), its overlays and its listener, and projects
// points linearly.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private MKMapViewListener listener;
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 12;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public void setDrawOverlayWhenZooming(boolean on) {
    }

    public MapController getController() {
        return controller;
    }

    public int getZoomLevel() {
        return zoom;
    }

    public int getMaxZoomLevel() {
        return 18;
    }

    public int getMinZoomLevel() {
        return 3;
    }

    /** The visible longitude span in microdegrees: the world is 256 * 2^zoom pixels wide. */
    public int getLongitudeSpan() {
        return (int) (getWidth() / scale());
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        this.listener = listener;
    }

    /** Pixels per microdegree. */
    private double scale() {
        return (256 << zoom) / 360e6;
    }

    void moved() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMapMoveFinish();
                }
            }
        });
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint p, Point out) {
                if (out == null) {
                    out = new Point();
                }
                out.x = getWidth() / 2 + (int) ((p.getLongitudeE6() - center.getLongitudeE6()) * scale());
                out.y = getHeight() / 2 - (int) ((p.getLatitudeE6() - center.getLatitudeE6()) * scale());
                return out;
            }

            @Override
            public GeoPoint fromPixels(int x, int y) {
                return new GeoPoint(center.getLatitudeE6() - (int) ((y - getHeight() / 2) / scale()),
                        center.getLongitudeE6() + (int) ((x - getWidth() / 2) / scale()));
            }

            @Override
            public float metersToEquatorPixels(float meters) {
                return (float) (meters * (256 << zoom) / 40075016.686);
            }
        };
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public static final int BOTTOM_CENTER = 81;
        public GeoPoint point;
        public int alignment;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
