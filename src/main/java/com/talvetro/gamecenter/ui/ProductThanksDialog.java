/*
 * Builds and shows a full-screen dialog whose whole view tree is made in code during onCreate. A
 * full-screen RelativeLayout centres a panel sized to a fraction of the screen resolution. Inside
 * the panel, a vertical column holds a bold title, a hint line, a guide image, a weighted spacer
 * and a button. Margins are computed from a density scale and a density-bucket check, both read
 * once in onCreate into fields, and drawables are fetched by file name from the shared DGCInternal
 * instance. The two private builders assemble the same column under a given parent and read
 * dgcInternal, density and isXhdpi, so they rely on onCreate having run first.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.ResourceManager;

/**
 * 感谢支持正版游戏的提示dialog
 */
public final class ProductThanksDialog extends Dialog {

	/**
	 * Screen size pair from ResourceManager.getResolution; the first entry scales the panel width
	 * and the second its height.
	 */
	private int[] resolution;
	/**
	 * Shared DGCInternal instance; stays null until onCreate sets it, and the private builders
	 * dereference it.
	 */
	private DGCInternal dgcInternal;
	/**
	 * Scale multiplied into every margin and truncated to int, so a density of 1.5 turns 10f into
	 * 15 px.
	 */
	private float density;
	/**
	 * True only when the local config reports the "xhdpi" bucket; it selects the larger title top
	 * margin.
	 */
	private boolean isXhdpi = false;
	/**
	 * Colour int shared by the title, hint and button text.
	 */
	private static final int textColor = -10862291;
	private Activity activity;

	/**
	 * The fullscreen no-title theme lets the dialog window cover the screen, so the root layout's
	 * background fills everything behind the panel.
	 */
	public ProductThanksDialog(Activity context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
		this.activity = context;
	}

	@Override
	public final void show() {
		// Any exception from Dialog.show() is printed and swallowed, so the caller never sees a
		// failure to show.
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Density and bucket are read before any view is built because every margin below depends
		// on them.
		this.density = ServerConfig.getDensityScale(this.activity);

		DGCInternal internal = DGCInternal.getInstance();
		this.dgcInternal = internal;

		if (internal.getResourceManager().getLocalConfig(this.activity).getDensityBucket().equals("xhdpi")) {
			this.isXhdpi = true;
		}

		this.resolution = ResourceManager.getResolution(this.activity, true);

		RelativeLayout root = new RelativeLayout(this.activity);
		root.setBackgroundColor(-2013265920);
		root.setGravity(Gravity.CENTER);

		// -1 is MATCH_PARENT for both dimensions, so the root fills the window and its CENTER
		// gravity puts the panel in the middle.
		this.setContentView(root, new ViewGroup.LayoutParams(-1, -1));

		LinearLayout dialog_root = new LinearLayout(this.activity);
		dialog_root.setBackgroundDrawable(internal.getDrawable("bg_activity_main.png"));
		dialog_root.setOrientation(LinearLayout.VERTICAL);

		// Sizes truncate after scaling: for a resolution of 1280 by 720 the panel is 870 by 496 px
		// (870.4 and 496.8 cut down).
		RelativeLayout.LayoutParams dialog_root_params = new RelativeLayout.LayoutParams(
				((int) (((float) this.resolution[0]) * 0.68f)),
				((int) (((float) this.resolution[1]) * 0.69f)));

		root.addView(dialog_root, dialog_root_params);

		Activity context = this.activity;

		LinearLayout content_root = new LinearLayout(this.activity);
		content_root.setGravity(Gravity.CENTER_HORIZONTAL);
		content_root.setOrientation(LinearLayout.VERTICAL);
		// Height WRAP_CONTENT with weight 1 makes this column take the panel's leftover height,
		// which the spacer below needs in order to push the button down.
		dialog_root.addView(content_root, new LinearLayout.LayoutParams(-1, -2,
				1f));

		TextView title = new TextView(this.activity);
		title.setText("\u611f\u8c22\u60a8\u652f\u6301\u6b63\u7248\u6e38\u620f\uff01");
		title.setTextColor(textColor);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setTextSize(18f);

		LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(-2, -2);
		// At density 2.0 the title sits 100 px from the top on xhdpi and 60 px otherwise.
		if (this.isXhdpi) {
			title_params.topMargin = ((int) (50f * this.density));
		} else {
			title_params.topMargin = ((int) (30f * this.density));
		}

		content_root.addView(title, title_params);

		TextView hint = new TextView(this.activity);
		hint.setTextColor(textColor);
		hint.setText("\u5982\u6709\u4efb\u4f55\u5efa\u8bae\u548c\u7591\u95ee\uff0c\u8bf7\u524d\u5f80\u53cd\u9988\u9875\u9762\u7ed9\u6211\u4eec\u7559\u8a00");

		LinearLayout.LayoutParams hint_params = new LinearLayout.LayoutParams(-2, -2);
		hint_params.topMargin = ((int) (10f * this.density));

		content_root.addView(hint, hint_params);

		ImageView guideImage = new ImageView(this.activity);
		guideImage.setBackgroundDrawable(internal.getDrawable("img_whereisqa.png"));

		LinearLayout.LayoutParams guideImage_params = new LinearLayout.LayoutParams(-2, -2);
		guideImage_params.topMargin = ((int) (15f * this.density));

		content_root.addView(guideImage, guideImage_params);

		LinearLayout spacer = new LinearLayout(this.activity);
		spacer.setBackgroundColor(-65536);

		// Weight 1 lets this empty layout absorb the column's spare height, keeping the button
		// near the panel bottom whatever the panel size.
		content_root.addView(spacer, new LinearLayout.LayoutParams(-2, -2, 1f));

		StateButton okButton = new StateButton(this.activity);
		okButton.setTextColor(textColor);
		okButton.setBackgrounds(internal.getDrawable("btn_iknow01.png"),
				internal.getDrawable("btn_iknow02.png"));
		okButton.setText("\u6211\u77e5\u9053\u4e86");

		LinearLayout.LayoutParams okButton_params = new LinearLayout.LayoutParams(-2, -2);
		// At density 2.0 this gives 110 px below the button and 40 px above it.
		okButton_params.bottomMargin = ((int) (55f * this.density));
		okButton_params.topMargin = ((int) (20f * this.density));

		content_root.addView(okButton, okButton_params);
		// Click handling is delegated to ThanksDialogOkListener, which receives this dialog.
		okButton.setOnClickListener(new ThanksDialogOkListener(this));
	}

	/**
	 * Makes the same column as onCreate, but inside a new vertical LinearLayout added to parent
	 * with MATCH_PARENT width and weight 1; each call adds a fresh set of views and a fresh
	 * listener, so two calls on one parent stack two copies.
	 */
	private void buildContent(LinearLayout parent) {
		LinearLayout root = new LinearLayout(this.activity);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setOrientation(LinearLayout.VERTICAL);

		parent.addView(root, new LinearLayout.LayoutParams(-1, -2, 1f));

		TextView cover = new TextView(this.activity);
		cover.setText("\u611f\u8c22\u60a8\u652f\u6301\u6b63\u7248\u6e38\u620f\uff01");
		cover.setTextColor(textColor);
		cover.setTypeface(Typeface.DEFAULT_BOLD);
		cover.setTextSize(18f);

		LinearLayout.LayoutParams cover_params = new LinearLayout.LayoutParams(
				-2, -2);
		if (this.isXhdpi) {
			cover_params.topMargin = ((int) (50f * this.density));
		} else {
			cover_params.topMargin = ((int) (30f * this.density));
		}

		root.addView(cover, cover_params);

		TextView msguide = new TextView(this.activity);
		msguide.setTextColor(textColor);
		msguide.setText("\u5982\u6709\u4efb\u4f55\u5efa\u8bae\u548c\u7591\u95ee\uff0c\u8bf7\u524d\u5f80\u53cd\u9988\u9875\u9762\u7ed9\u6211\u4eec\u7559\u8a00");

		LinearLayout.LayoutParams msguide_params = new LinearLayout.LayoutParams(
				-2, -2);
		msguide_params.topMargin = ((int) (10f * this.density));

		root.addView(msguide, msguide_params);

		ImageView bottom = new ImageView(this.activity);
		bottom.setBackgroundDrawable(this.dgcInternal.getDrawable(
				"img_whereisqa.png"));

		LinearLayout.LayoutParams bottom_params = new LinearLayout.LayoutParams(
				-2, -2);
		bottom_params.topMargin = ((int) (15f * this.density));

		root.addView(bottom, bottom_params);

		LinearLayout bottom_guide_root = new LinearLayout(this.activity);
		bottom_guide_root.setBackgroundColor(-65536);

		root.addView(bottom_guide_root, new LinearLayout.LayoutParams(-2, -2,
				1f));

		StateButton finish = new StateButton(this.activity);
		finish.setTextColor(textColor);
		finish.setBackgrounds(this.dgcInternal.getDrawable("btn_iknow01.png"),
				this.dgcInternal.getDrawable("btn_iknow02.png"));
		finish.setText("\u6211\u77e5\u9053\u4e86");

		LinearLayout.LayoutParams finish_params = new LinearLayout.LayoutParams(
				-2, -2);
		finish_params.bottomMargin = ((int) (55f * this.density));
		finish_params.topMargin = ((int) (20f * this.density));

		root.addView(finish, finish_params);
		finish.setOnClickListener(new ThanksDialogOkListener(this));
	}

	/**
	 * Adds the same five views straight to parent without a wrapper, so the spacer's weight and
	 * the button's placement depend on parent being a vertical LinearLayout with spare height.
	 */
	private void buildContentAlt(LinearLayout parent) {
		TextView cover = new TextView(this.activity);
		cover.setText("\u611f\u8c22\u60a8\u652f\u6301\u6b63\u7248\u6e38\u620f\uff01");
		cover.setTextColor(textColor);
		cover.setTypeface(Typeface.DEFAULT_BOLD);
		cover.setTextSize(18f);

		LinearLayout.LayoutParams cover_params = new LinearLayout.LayoutParams(
				-2, -2);
		if (this.isXhdpi) {
			cover_params.topMargin = ((int) (50f * this.density));
		} else {
			cover_params.topMargin = ((int) (30f * this.density));
		}

		parent.addView(cover, cover_params);

		TextView msguide = new TextView(this.activity);
		msguide.setTextColor(textColor);
		msguide.setText("\u5982\u6709\u4efb\u4f55\u5efa\u8bae\u548c\u7591\u95ee\uff0c\u8bf7\u524d\u5f80\u53cd\u9988\u9875\u9762\u7ed9\u6211\u4eec\u7559\u8a00");

		LinearLayout.LayoutParams msguide_params = new LinearLayout.LayoutParams(
				-2, -2);
		msguide_params.topMargin = ((int) (10f * this.density));

		parent.addView(msguide, msguide_params);

		ImageView bottom = new ImageView(this.activity);
		bottom.setBackgroundDrawable(this.dgcInternal.getDrawable(
				"img_whereisqa.png"));

		LinearLayout.LayoutParams bottom_params = new LinearLayout.LayoutParams(
				-2, -2);
		bottom_params.topMargin = ((int) (15f * this.density));

		parent.addView(bottom, bottom_params);

		LinearLayout bottom_guide_root = new LinearLayout(this.activity);
		bottom_guide_root.setBackgroundColor(-65536);

		// Same weighted spacer as in onCreate; it only stretches if parent distributes weight.
		parent.addView(bottom_guide_root, new LinearLayout.LayoutParams(-2, -2, 1f));

		StateButton finish = new StateButton(this.activity);
		finish.setTextColor(textColor);
		finish.setBackgrounds(this.dgcInternal.getDrawable("btn_iknow01.png"),
				this.dgcInternal.getDrawable("btn_iknow02.png"));
		finish.setText("\u6211\u77e5\u9053\u4e86");

		LinearLayout.LayoutParams finish_params = new LinearLayout.LayoutParams(-2, -2);
		finish_params.bottomMargin = ((int) (55f * this.density));
		finish_params.topMargin = ((int) (20f * this.density));

		parent.addView(finish, finish_params);
		// Each builder attaches its own listener instance bound to this dialog.
		finish.setOnClickListener(new ThanksDialogOkListener(this));
	}
}
