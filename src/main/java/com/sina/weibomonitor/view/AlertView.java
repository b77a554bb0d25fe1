/*
 * Shows a tip icon beside a message inside a rounded, translucent panel. The type passed to the
 * constructor picks the error or the alert icon, and sizes given in dip are turned into pixels
 * from the display density. Callers set the text, size and color through the setters, and tapping
 * the panel hides or shows the message while the icon stays visible.
 */
package com.sina.weibomonitor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView extends LinearLayout {
	private ImageView iv_tip = null;
	private TextView tv_content = null;

	/**
	 * Any type other than TYPE_ERROR gets the alert icon, not only TYPE_ALERT.
	 */
	public final static int TYPE_ALERT = 0;
	public final static int TYPE_ERROR = 1;

	private Bitmap icon_error = null;
	private Bitmap icon_alert = null;

	public final static float LAYOUT_TIPICON_WIDTH_DIP = 30;
	public final static float LAYOUT_WHOLE_VIEW_WIDTH_DIP = 180;
	public final static float LAYOUT_WHOLE_VIEW_PADDING = 7;

	public AlertView(Context context, int type) {
		super(context);
		init(context, type);
	}

	public void init(Context context, int type) {

		iv_tip = new ImageView(context);
		tv_content = new TextView(context);

		// The relative names resolve against the package of NoLayoutFloatingView, so the images
		// must sit in an image folder beside that class.
		icon_alert = BitmapFactory.decodeStream(NoLayoutFloatingView.class
				.getResourceAsStream("image/weibomonitor_alert.png"));
		icon_error = BitmapFactory.decodeStream(NoLayoutFloatingView.class
				.getResourceAsStream("image/weibomonitor_error.png"));

		if (type == TYPE_ERROR) {
			iv_tip.setBackgroundDrawable(new BitmapDrawable(icon_error));
		} else {
			iv_tip.setBackgroundDrawable(new BitmapDrawable(icon_alert));
		}

		LayoutParams lpMain = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Padding is 7 dip times density, truncated: at density 1.5, 10.5 becomes 10 pixels. The
		// same value is used as the bottom margin.
		int padding = (int) (LAYOUT_WHOLE_VIEW_PADDING * getResources()
				.getDisplayMetrics().density);
		lpMain.bottomMargin = padding;
		setPadding(padding, padding, padding, padding);
		setLayoutParams(lpMain);

		// The icon is a square 30 dip on each side, for example 60 by 60 pixels at density 2.
		LayoutParams lpIvTip = new LayoutParams((int) (LAYOUT_TIPICON_WIDTH_DIP
				* getResources().getDisplayMetrics().density),
				(int) (LAYOUT_TIPICON_WIDTH_DIP * getResources()
						.getDisplayMetrics().density));
		iv_tip.setLayoutParams(lpIvTip);
		LayoutParams lpTvTip = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tv_content.setLayoutParams(lpTvTip);
		// Text wider than 180 dip wraps instead of widening the panel.
		tv_content
				.setMaxWidth((int) (LAYOUT_WHOLE_VIEW_WIDTH_DIP * getResources()
						.getDisplayMetrics().density));

		setOrientation(LinearLayout.HORIZONTAL);
		addView(iv_tip);
		addView(tv_content);
		// Passing Color.WHITE yields the default translucent black shape, not a white one.
		setBackgroundDrawable(getShapeDrawable(Color.WHITE));
		// Clicking the view toggles the message text
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (tv_content.getVisibility() == View.VISIBLE) {
					tv_content.setVisibility(View.GONE);
				} else {
					tv_content.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void setText(String text) {
		tv_content.setText(text);
	}

	public void setTextSize(float textSize) {
		tv_content.setTextSize(textSize);
	}

	public String getText() {
		return tv_content.getText().toString();
	}

	public void setTextColor(int color) {
		tv_content.setTextColor(color);
	}

	public ShapeDrawable getShapeDrawable(int color) {
		ShapeDrawable backgroundShape = null;
		// White acts as a marker for the default shape color 0x53000000; any other color is drawn
		// as given.
		if (color == Color.WHITE) {
			backgroundShape = new ShapeDrawable(new BackgroundRoundShape());
		} else {
			backgroundShape = new ShapeDrawable(new BackgroundRoundShape(color));
		}
		return backgroundShape;
	}

	public class BackgroundRoundShape extends Shape {

		int color;

		public BackgroundRoundShape(int color) {
			this.color = color;
		}

		public BackgroundRoundShape() {
			color = 0x53000000;
		}

		public void draw(Canvas canvas, Paint paint) {
			paint.setColor(color);
			// The shape fills the size its drawable bounds give it, with corner radii of 8 pixels.
			RectF rect = new RectF(0, 0, getWidth(), getHeight());
			canvas.drawRoundRect(rect, 8, 8, paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
