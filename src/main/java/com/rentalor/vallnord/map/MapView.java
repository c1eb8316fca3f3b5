package com.rentalor.vallnord.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.rentalor.vallnord.R;
import com.rentalor.vallnord.activity.Map;
import com.rentalor.vallnord.config.AppConfigMap;
import com.rentalor.vallnord.map.service.MapIconDef;
import com.rentalor.vallnord.utils.CacheObject;
import com.rentalor.vallnord.utils.ParamUtil;
import com.rentalor.vallnord.utils.WebAccess;

import java.util.List;

/**
 * The resort map: the map image at a zoom level, scrolled with the finger, and over it the icons
 * or slopes chosen in the gallery, the selected slope and the user's point. The view's scroll is
 * the map pixel, at the current zoom, shown at its top left corner.
 */
public class MapView extends View {
	// zoom levels, in percent of the zoom-100 map
	private static final int[] ZOOMS = { 25, 50, 100 };

	// zoom-100 map coordinates to centre at the start, when set
	public float initX = 0;
	public float initY = 0;

	private Map map;
	private Bitmap image;
	// the icon images drawn on the map, by drawable id
	private CacheObject<Bitmap> iconImages = new CacheObject<Bitmap>(AppConfigMap.MAP_ICONS.length);
	private int zoomIndex = 0;
	private Paint paint = new Paint();

	// finger position of the last touch event, and whether this touch has dragged the map
	private float lastX;
	private float lastY;
	private boolean dragged;

	public MapView(Map map, AttributeSet attrs, String target) {
		super(map, attrs);
		this.map = map;
		this.image = BitmapFactory.decodeResource(getResources(), R.drawable.map_station);
		paint.setStrokeWidth(4);
	}

	private int zoom() {
		return ZOOMS[zoomIndex];
	}

	/**
	 * Keeps the scroll inside the map at the current zoom.
	 */
	@Override
	public void scrollTo(int x, int y) {
		int maxX = AppConfigMap.WIDTH_100 * zoom() / 100 - getWidth();
		int maxY = AppConfigMap.HEIGHT_100 * zoom() / 100 - getHeight();
		super.scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (initX != 0 && initY != 0) {
			pscrollTo(initX, initY, true);
		} else {
			scrollTo(getScrollX(), getScrollY());
		}
	}

	/**
	 * Scrolls so that the zoom-100 map point (x, y) is at the view's centre, or at its top left
	 * corner when centre is false.
	 */
	public void pscrollTo(float x, float y, boolean centre) {
		int dx = centre ? getWidth() / 2 : 0;
		int dy = centre ? getHeight() / 2 : 0;
		scrollTo((int) (x * zoom() / 100) - dx, (int) (y * zoom() / 100) - dy);
	}

	public void onZoomPlus(View v) {
		if (zoomIndex < ZOOMS.length - 1)
			setZoom(zoomIndex + 1);
	}

	public void onZoomMoins(View v) {
		if (zoomIndex > 0)
			setZoom(zoomIndex - 1);
	}

	/**
	 * Changes the zoom level keeping the map point at the view's centre.
	 */
	private void setZoom(int index) {
		float cx = (getScrollX() + getWidth() / 2) * 100f / zoom();
		float cy = (getScrollY() + getHeight() / 2) * 100f / zoom();
		zoomIndex = index;
		pscrollTo(cx, cy, true);
		invalidate();
	}

	/**
	 * A drag scrolls the map; a tap without a drag shows or hides the controls.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragged = false;
			lastX = event.getX();
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = lastX - event.getX();
			float dy = lastY - event.getY();
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dragged || Math.abs(dx) > slop || Math.abs(dy) > slop) {
				dragged = true;
				scrollBy((int) dx, (int) dy);
				lastX = event.getX();
				lastY = event.getY();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP && !dragged) {
			if (map.areButtonsVisible)
				map.hideButtons();
			else
				map.showButtons();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(image, null, new Rect(0, 0, AppConfigMap.WIDTH_100 * zoom() / 100, AppConfigMap.HEIGHT_100 * zoom() / 100), null);

		// the gallery's choice: the slope states, or that type's icons
		if (map.itemSelection >= 0) {
			MapIconDef def = AppConfigMap.MAP_ICONS[map.itemSelection];
			if (def.type == ParamUtil.MAP_TYPE_I_ETAT_PISTE) {
				for (Slope slope : WebAccess.slopes.getSlopes())
					drawSlope(canvas, slope);
			} else {
				List<GPSPoint> points = WebAccess.icons.get(map.itemSelection);
				Bitmap icon = iconImages.get(def.iconMapId);
				if (icon == null) {
					icon = BitmapFactory.decodeResource(getResources(), def.iconMapId);
					iconImages.put(def.iconMapId, icon);
				}
				if (points != null) {
					for (GPSPoint p : points)
						canvas.drawBitmap(icon, x(p) - icon.getWidth() / 2, y(p) - icon.getHeight() / 2, null);
				}
			}
		}

		if (map.slopeSelected != null)
			drawSlope(canvas, map.slopeSelected);

		if (map.cuPoint != null) {
			paint.setColor(Color.MAGENTA);
			canvas.drawCircle(x(map.cuPoint), y(map.cuPoint), 10, paint);
		}
	}

	/**
	 * Draws each sub-slope as lines in its colour, grey when it is closed.
	 */
	private void drawSlope(Canvas canvas, Slope slope) {
		for (SubSlope subSlope : slope) {
			paint.setColor(subSlope.isOpen() ? subSlope.getColor() : Color.LTGRAY);
			List<GPSPoint> points = subSlope.getListGps();
			for (int i = 1; i < points.size(); i++)
				canvas.drawLine(x(points.get(i - 1)), y(points.get(i - 1)), x(points.get(i)), y(points.get(i)), paint);
		}
	}

	// a point's position on the map at the current zoom
	private float x(GPSPoint p) {
		return (float) p.locationX * zoom() / 100;
	}

	private float y(GPSPoint p) {
		return (float) p.locationY * zoom() / 100;
	}
}
