/*
 * Builds a modal-style popup by adding a view tree directly to the activity's WindowManager
 * instead of using an Android Dialog. The Activity constructor reads the density and display
 * metrics. It then builds a semi-transparent full-window container that holds a centered vertical
 * panel with a title, a message and a row of two buttons, both hidden at first. Callers fill in
 * the title and message, reveal either button with a label and click listener, then call show to
 * attach the root and dismiss to remove it. Static helpers also convert between strings and bytes
 * in fixed charsets, passing null through and turning an unsupported charset into an
 * IllegalStateException.
 */
package com.talvetro.adpush;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.ui.TabView;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.ResourceManager;

import java.io.UnsupportedEncodingException;

public class AdPushDialog {

	/**
	 * Filled by initWindowMetrics with the default display's metrics.
	 */
	public DisplayMetrics metrics;
	/**
	 * Set only by the Activity constructor, and both show and dismiss call through it.
	 */
	public WindowManager windowManager;

	/**
	 * The full-window dimming container, which is the single view that show adds and dismiss
	 * removes.
	 */
	public RelativeLayout root;
	/**
	 * The inner vertical panel; the title, the message row and the button row are appended to it
	 * in that order.
	 */
	public LinearLayout contentLayout;
	public TextView titleView;
	public TextView messageView;
	public TabView confirmButton;
	public TabView cancelButton;

	public Activity activity;
	/**
	 * Scale factor multiplied into every fixed size below; for example, 15 * 2.0 gives a 30 px
	 * title padding.
	 */
	public float density;
	public DGCInternal dgc;
	/**
	 * Opaque dark gray in ARGB form, used for the title text and the cancel label.
	 */
	private static final int TEXT_GRAY = 0xff696969;

	/**
	 * The order matters: activity, density and dgc are all read by initWindowMetrics and
	 * buildLayout, so they must be set before those calls.
	 */
	public AdPushDialog(Activity activity) {
		super();
		this.activity = activity;
		this.density = ServerConfig.getDensityScale(activity);
		this.dgc = DGCInternal.getInstance();
		this.initWindowMetrics();
		this.buildLayout();
	}

	/**
	 * Leaves every field null, so the views and windowManager that the other instance methods use
	 * are never created.
	 */
	public AdPushDialog() {
		super();
	}

	private void initWindowMetrics() {
		this.windowManager = (WindowManager) this.activity
				.getSystemService(Context.WINDOW_SERVICE);
		this.metrics = new DisplayMetrics();
		// getMetrics writes its results into the DisplayMetrics object passed to it.
		this.windowManager.getDefaultDisplay().getMetrics(this.metrics);
	}

	private void buildLayout() {
		// This local is the root container, despite its name; the field contentLayout is set to
		// the inner panel a few lines below.
		RelativeLayout contentLayout = new RelativeLayout(this.activity);
		// An alpha of 0x99 (153/255, about 60% opaque) over black dims whatever lies behind the
		// panel.
		contentLayout.setBackgroundColor(0x99000000);
		this.root = contentLayout;

		int[] res = ResourceManager.getResolution(this.activity);
		int layoutHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;

		// The panel is 90% of the shorter screen side, so it fits in either orientation; for
		// example, 1080x1920 gives (int)(1080 * 0.9) = 972 px.
		int layoutWidth = (int) (Math.min(res[0], res[1]) * 0.9f);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				layoutWidth, layoutHeight);
		// Centers the panel both vertically and horizontally inside the full-window root.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout dialogContent = new LinearLayout(this.activity);
		dialogContent.setBackgroundDrawable(this.dgc
				.getDrawable("dgc_adpush_bg.9.png"));
		dialogContent.setOrientation(LinearLayout.VERTICAL);
		this.contentLayout = dialogContent;

		contentLayout.addView(dialogContent, layoutParams);

		// add title view

		TextView title = new TextView(this.activity);

		// Only the left side is padded, so the centered title sits slightly right of the panel's
		// true center.
		title.setPadding((int) (15 * this.density), 0, 0, 0);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextSize(20);
		title.setTextColor(TEXT_GRAY);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.titleView = title;
		this.contentLayout.addView(title, titleParams);

		// add message view
		LinearLayout messageLayout = new LinearLayout(this.activity);
		TextView message = new TextView(this.activity);
		message.setGravity(Gravity.CENTER_HORIZONTAL);
		message.setTextColor(Color.GRAY);
		message.setTextSize(16);
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		messageParams.topMargin = (int) (18 * this.density);
		messageLayout.addView(message, messageParams);
		this.messageView = message;
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.contentLayout.addView(messageLayout, layoutParams1);

		// add buttons
		LinearLayout bottomButtonLayout = new LinearLayout(this.activity);
		LinearLayout.LayoutParams bottomButtonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomButtonLayoutParams.topMargin = (int) (10 * this.density);
		// The button row gets 10 scaled px of padding on every side, on top of its 10 px top
		// margin.
		bottomButtonLayout.setPadding((int) (10 * this.density),
				(int) (10 * this.density), (int) (10 * this.density),
				(int) (10 * this.density));
		this.contentLayout.addView(bottomButtonLayout,
				bottomButtonLayoutParams);

		TabView confirmButton = new TabView(this.activity);
		// Both buttons start GONE, so a caller that reveals neither button gets a panel with no
		// buttons.
		confirmButton.setVisibility(View.GONE);
		confirmButton.setBackgrounds(this.dgc
				.getDrawable("dgc_adpush_confirm_normal.9.png"), this.dgc
				.getDrawable("dgc_adpush_confirm_selected.9.png"));
		// Default label looked up by string key; showConfirmButton replaces it with the caller's
		// text.
		confirmButton.setText(DGCInternal.getInstance().getString("BTN_SURE"));
		confirmButton.setTextSize(18.0f);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setTextColor(Color.WHITE);

		this.confirmButton = confirmButton;
		LinearLayout.LayoutParams confirmButtonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 on both buttons splits the row width equally when both are visible; a GONE
		// child takes no space, so a single visible button fills the row.
		confirmButtonLayoutParams.weight = 1.0f;

		bottomButtonLayout.addView(confirmButton, confirmButtonLayoutParams);

		TabView cancelButton = new TabView(this.activity);
		cancelButton.setVisibility(View.GONE);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setBackgrounds(this.dgc
				.getDrawable("dgc_adpush_cancel_normal.9.png"), this.dgc
				.getDrawable("dgc_adpush_cancel_selected.9.png"));
		cancelButton.setText(DGCInternal.getInstance().getString("CANCEL"));
		cancelButton.setTextSize(18.0f);
		cancelButton.setTextColor(TEXT_GRAY);
		this.cancelButton = cancelButton;
		LinearLayout.LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// This margin separates cancel from confirm, and it still insets cancel by 20 scaled px
		// when confirm is GONE.
		cancelButtonLayoutParams.leftMargin = (int) (20f * this.density);
		cancelButtonLayoutParams.weight = 1.0f;
		bottomButtonLayout.addView(cancelButton, cancelButtonLayoutParams);
	}

	/**
	 * Builds a title configured like the one in buildLayout and appends it to contentLayout, which
	 * must already exist.
	 */
	private void addTitleView() {
		TextView title = new TextView(this.activity);
		title.setPadding((int) (15 * this.density), 0, 0, 0);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextSize(20);
		title.setTextColor(TEXT_GRAY);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.titleView = title;
		this.contentLayout.addView(title, titleParams);
	}

	/**
	 * Builds a wrapped message view configured like the one in buildLayout and stores it in
	 * messageView.
	 */
	private void addMessageView() {
		LinearLayout messageLayout = new LinearLayout(this.activity);
		TextView message = new TextView(this.activity);
		message.setGravity(Gravity.CENTER_HORIZONTAL);
		message.setTextColor(Color.GRAY);
		message.setTextSize(16);
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		messageParams.topMargin = (int) (18 * this.density);
		messageLayout.addView(message, messageParams);
		this.messageView = message;
		LinearLayout.LayoutParams messageLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.contentLayout.addView(messageLayout, messageLayoutParams);
	}

	/**
	 * Builds a button row configured like the one in buildLayout and overwrites both button fields
	 * with the new buttons.
	 */
	private void addButtons() {
		LinearLayout bottomButtonLayout = new LinearLayout(this.activity);
		LinearLayout.LayoutParams bottomButtonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bottomButtonLayoutParams.topMargin = (int) (10 * this.density);
		int padding = (int) (10 * this.density);
		bottomButtonLayout.setPadding(padding, padding, padding, padding);
		this.contentLayout.addView(bottomButtonLayout,
				bottomButtonLayoutParams);

		TabView confirmButton = new TabView(this.activity);
		confirmButton.setVisibility(View.GONE);
		confirmButton.setBackgrounds(this.dgc
				.getDrawable("dgc_adpush_confirm_normal.9.png"), this.dgc
				.getDrawable("dgc_adpush_confirm_selected.9.png"));
		confirmButton.setText(DGCInternal.getInstance().getString("BTN_SURE"));
		confirmButton.setTextSize(18.0f);
		confirmButton.setGravity(Gravity.CENTER);
		confirmButton.setTextColor(Color.WHITE);
		this.confirmButton = confirmButton;
		LinearLayout.LayoutParams confirmButtonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		confirmButtonLayoutParams.weight = 1.0f;
		bottomButtonLayout.addView(confirmButton, confirmButtonLayoutParams);

		TabView cancelButton = new TabView(this.activity);
		cancelButton.setVisibility(View.GONE);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setBackgrounds(this.dgc
				.getDrawable("dgc_adpush_cancel_normal.9.png"), this.dgc
				.getDrawable("dgc_adpush_cancel_selected.9.png"));
		cancelButton.setText(DGCInternal.getInstance().getString("CANCEL"));
		cancelButton.setTextSize(18.0f);
		cancelButton.setTextColor(TEXT_GRAY);
		this.cancelButton = cancelButton;
		LinearLayout.LayoutParams cancelButtonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		cancelButtonLayoutParams.leftMargin = (int) (20f * this.density);
		cancelButtonLayoutParams.weight = 1.0f;
		bottomButtonLayout.addView(cancelButton, cancelButtonLayoutParams);
	}

	/**
	 * Removes root from the same WindowManager that show added it to.
	 */
	public void dismiss() {
		this.windowManager.removeView(this.root);
	}

	public void show() {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.CENTER;
		// The dimming root covers the whole window rather than just the dialog panel.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		// TRANSLUCENT lets the root's partly transparent background blend with the window content
		// underneath.
		params.format = PixelFormat.TRANSLUCENT;
		if (null != this.root) {
			this.windowManager.addView(this.root, params);
		}
	}

	public void setMessage(CharSequence singleMessageBody) {
		// Works on the view created by buildLayout, before or after show.
		this.messageView.setText(singleMessageBody);
	}

	public void setTitle(CharSequence singleMessageTitle) {
		this.titleView.setText(singleMessageTitle);
	}

	/**
	 * Makes the button visible, replaces its label and installs the listener; clicking does not
	 * dismiss the popup, so the listener must call dismiss if it should close.
	 */
	public void showConfirmButton(CharSequence text,
			View.OnClickListener onClickConfirmListener) {
		this.confirmButton.setVisibility(View.VISIBLE);
		this.confirmButton.setText(text);
		this.confirmButton.setOnClickListener(onClickConfirmListener);
	}

	public void showCancelButton(CharSequence text,
			View.OnClickListener onClickConfirmListener) {
		// Mirrors showConfirmButton for the cancel button; the listener passed in is attached to
		// cancel.
		this.cancelButton.setVisibility(View.VISIBLE);
		this.cancelButton.setText(text);
		this.cancelButton.setOnClickListener(onClickConfirmListener);
	}

	/**
	 * Returns null for a null value; the checked UnsupportedEncodingException is rethrown
	 * unchecked, so callers have no exception to declare.
	 */
	public static byte[] toBytes(String value, String charsetName) {
		try {
			return value == null ? null : value
					.getBytes(charsetName);
		} catch (UnsupportedEncodingException enc) {
			throw wrapEncodingError(charsetName, enc);
		}
	}

	/**
	 * Decoding counterpart of toBytes, with the same null pass-through and the same exception
	 * wrapping.
	 */
	public static String decode(byte[] bytes, String charsetName) {
		try {
			return bytes == null ? null : new String(
					bytes, charsetName);
		} catch (UnsupportedEncodingException enc) {
			throw wrapEncodingError(charsetName, enc);
		}
	}

	public static byte[] toUtf8Bytes(String value) {
		// UTF-8 is a charset every Java platform must support, so this call never reaches the
		// wrapped exception.
		return toBytes(value, "UTF-8");
	}

	public static String fromUtf8Bytes(byte[] bytes) {
		return decode(bytes, "UTF-8");
	}

	private static byte[] toAsciiBytes(String value) {
		// Characters outside ASCII are replaced by String.getBytes's default replacement byte
		// rather than raising an error.
		return toBytes(value, "US-ASCII");
	}

	private static String fromAsciiBytes(byte[] bytes) {
		return decode(bytes, "US-ASCII");
	}

	private static byte[] toUtf16Bytes(String value) {
		// Java's UTF-16 encoder writes a big-endian byte-order mark first; for example, "A"
		// becomes FE FF 00 41, four bytes.
		return toBytes(value, "UTF-16");
	}

	private static String fromUtf16Bytes(byte[] bytes) {
		// Decoding reads a leading byte-order mark when one is present and falls back to
		// big-endian without it.
		return decode(bytes, "UTF-16");
	}

	private static byte[] toUtf16BeBytes(String value) {
		// Unlike UTF-16, no byte-order mark is written; for example, "A" becomes 00 41.
		return toBytes(value, "UTF-16BE");
	}

	private static String fromUtf16BeBytes(byte[] bytes) {
		return decode(bytes, "UTF-16BE");
	}

	private static byte[] toUtf16LeBytes(String value) {
		// Little-endian without a byte-order mark; for example, "A" becomes 41 00.
		return toBytes(value, "UTF-16LE");
	}

	private static String fromUtf16LeBytes(byte[] bytes) {
		return decode(bytes, "UTF-16LE");
	}

	private static byte[] toLatin1Bytes(String value) {
		// Maps each char up to U+00FF to one byte, and replaces higher chars.
		return toBytes(value, "ISO-8859-1");
	}

	private static String fromLatin1Bytes(byte[] bytes) {
		return decode(bytes, "ISO-8859-1");
	}

	/**
	 * The message is the charset name, ": ", then the exception's toString, built into a single
	 * string.
	 */
	private static IllegalStateException wrapEncodingError(String charset,
			UnsupportedEncodingException e) {
		return new IllegalStateException(new StringBuilder()
				.append(charset).append(": ").append(e).toString());
	}
}
