/*
 * Shows a full-screen, translucent dialog that thanks the user, with a message, confirm and cancel
 * buttons, a close button and a clickable service hotline. The view tree is built in onCreate
 * rather than in the constructor, because sizes need the density scale and drawables need the
 * DGCInternal instance, and both are fetched there. Both buttons share one click listener, while
 * the close button and the hotline each get their own listener built with this dialog. The back
 * key is swallowed, and show and dismiss never throw. The nested DialogHelper ties a dialog to a
 * PaymentHost for retrying a payment and also carries static helpers for dates, validation,
 * storage, serialization and encoding.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.core.DGCInternal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 感谢用户支持正版游戏的对话框，带确定、取消按钮和客服热线
 */
public final class ThanksDialog extends Dialog {

	/**
	 * View ids run upward from 1001: title 1001, body 1002, footer 1003, OK 1006 and cancel 1007.
	 * The OK and cancel buttons get distinct ids while sharing one listener.
	 */
	private static final int TITLE_VIEW_ID = 1001;
	private static final int BODY_VIEW_ID = TITLE_VIEW_ID + 1;
	private static final int FOOTER_VIEW_ID = BODY_VIEW_ID + 1;
	private static final int UNUSED_VIEW_ID = BODY_VIEW_ID + 3;
	private static final int OK_BUTTON_ID = BODY_VIEW_ID + 4;
	private static final int CANCEL_BUTTON_ID = BODY_VIEW_ID + 5;

	/**
	 * Multiplier from design units to pixels. It stays 0 until onCreate sets it, so sizes must not
	 * be computed before then.
	 */
	private float density;
	private String message;
	/**
	 * Serves as the Context for every view the dialog builds.
	 */
	Activity activity;
	/**
	 * Set through setCallback. A DialogHelper holds the host and id that complete() uses to retry
	 * the payment.
	 */
	DialogHelper callback;

	protected DGCInternal sdk;

	/**
	 * Built during field initialization with this dialog, before the constructor body runs. Both
	 * the OK and cancel buttons use this one instance.
	 */
	private View.OnClickListener buttonClickListener = new DialogButtonClickListener(this);

	public ThanksDialog(final Activity activity, String message) {
		// A translucent full-screen theme with no title bar lets the root layout's dim colour
		// cover the whole screen.
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.activity = activity;
		this.message = message;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context context = this.activity;
		// Must come before any size below, since every margin and width is multiplied by it.
		density = ServerConfig.getDensityScale(context);
		// Needed before the first getDrawable call on sdk in the title bar.
		sdk = DGCInternal.getInstance();

		RelativeLayout root = new RelativeLayout(context);
		// Black at alpha 0x88, so the activity behind shows through dimmed.
		root.setBackgroundColor(0x88000000);
		root.setGravity(Gravity.CENTER);
		setContentView(root, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// Example: at density 1.5 the column is 660 px wide. The int cast drops any fraction.
		int dialogWidth = (int) (440 * this.density);

		LinearLayout mainBody = new LinearLayout(context);
		mainBody.setOrientation(LinearLayout.VERTICAL);
		mainBody.setGravity(Gravity.CENTER_VERTICAL);
		// Vertical column whose child order sets the screen order: title bar, white body, then
		// footer.
		root.addView(mainBody, new RelativeLayout.LayoutParams(dialogWidth,
				LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams layoutParams;
		RelativeLayout.LayoutParams relativeLayoutParams;

		// Title bar
		{
			RelativeLayout titleView = new RelativeLayout(context);
			titleView.setId(TITLE_VIEW_ID);
			// A nine-patch image, so the background stretches to the title's full width without
			// distortion.
			titleView.setBackgroundDrawable(sdk.getDrawable("title_bg.9.png"));
			layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			mainBody.addView(titleView, layoutParams);

			TextView titleText = new TextView(context);
			titleText.setTextColor(Color.WHITE);
			titleText.setTextSize(18f);
			titleText.setText("感谢您支持正版游戏");

			relativeLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleView.addView(titleText, relativeLayoutParams);

			TabView closeButton = new TabView(context);
			closeButton.setBackgrounds(
					DGCInternal.getInstance().getDrawable("close_btn_normal.png"),
					DGCInternal.getInstance().getDrawable("close_btn_down.png"));
			closeButton
					.setOnClickListener(new StatsDismissClickListener(this));

			relativeLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Pins the close button to the right edge and centres it vertically, while the title
			// text stays centred.
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			titleView.addView(closeButton, relativeLayoutParams);
		}

		// Begin White Body
		LinearLayout bodyView = new LinearLayout(context);
		bodyView.setId(BODY_VIEW_ID);
		bodyView.setOrientation(LinearLayout.VERTICAL);
		bodyView.setGravity(Gravity.CENTER_HORIZONTAL);
		bodyView.setBackgroundColor(Color.WHITE);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mainBody.addView(bodyView, layoutParams);

		// These are in design units and are scaled by density when applied as margins.
		float fontSize = 18f;
		float leftRightMargin = 10f;
		float topMargin = 0f;
		{
			TextView desc = new TextView(context);
			desc.setText(message);
			desc.setTextColor(Color.BLACK);
			desc.setTextSize(fontSize);

			layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = (int) (density * topMargin);
			layoutParams.leftMargin = (int) (density * leftRightMargin);
			layoutParams.rightMargin = (int) (density * leftRightMargin);
			bodyView.addView(desc, layoutParams);
		}

		{
			LinearLayout subBody = new LinearLayout(context);
			subBody.setOrientation(LinearLayout.HORIZONTAL);
			layoutParams.topMargin = (int) (25 * density);
			layoutParams.bottomMargin = (int) (25 * density);
			bodyView.addView(subBody, layoutParams);

			// Two buttons of 150 plus a 50 gap give 350 units, which fits the 440-unit column.
			int buttonWidth = (int) (density * 150);

			Button okButton = new Button(context);
			okButton.setText("确定");
			okButton.setTextSize(fontSize);
			okButton.setOnClickListener(buttonClickListener);
			okButton.setId(OK_BUTTON_ID);
			layoutParams = new LinearLayout.LayoutParams(buttonWidth,
					LayoutParams.WRAP_CONTENT);
			subBody.addView(okButton, layoutParams);

			Button cancelButton = new Button(context);
			cancelButton.setId(CANCEL_BUTTON_ID);
			cancelButton.setTextSize(fontSize);
			cancelButton.setOnClickListener(buttonClickListener);
			cancelButton.setText("取消");
			layoutParams = new LinearLayout.LayoutParams(buttonWidth,
					LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = (int) (density * 50);
			subBody.addView(cancelButton, layoutParams);
		}

		layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Footer with the service hotline
		{
			LinearLayout footer = new LinearLayout(context);
			footer.setId(FOOTER_VIEW_ID);
			footer.setBackgroundDrawable(DGCInternal.getInstance().getDrawable(
					"footer_bg.9.png"));
			layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			mainBody.addView(footer, layoutParams);
			footer.setGravity(Gravity.CENTER);

			// The label before the number is 5 characters long, so index 5 splits the span ranges:
			// black for [0,5), and underline plus blue for [5,end).
			int spanStart = 0;
			TextView phone = new TextView(context);
			SpannableStringBuilder stylePhone = new SpannableStringBuilder();
			stylePhone.append("客户热线：0000-12345678");
			stylePhone.setSpan(new ForegroundColorSpan(Color.BLACK),
					spanStart, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			stylePhone.setSpan(new UnderlineSpan(), 5, stylePhone.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			stylePhone.setSpan(new ForegroundColorSpan(0xFF0066CC), 5,
					stylePhone.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			phone.setText(stylePhone);
			// The whole text is the click target, not only the underlined number.
			phone.setOnClickListener(new CallServiceClickListener(this));
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.topMargin = (int) (density * 10.0f);
			p.bottomMargin = (int) (density * 10.0f);
			footer.addView(phone, p);
		}
	}

	// Builds the title bar, the white body and the footer into the given layout
	private void buildDialogView(LinearLayout layout, Context context) {
		// Rebuilds the same title, body and footer as onCreate, but through helper methods. It
		// reads sdk and density, so both must already be set.
		LinearLayout.LayoutParams layoutParams;
		RelativeLayout.LayoutParams relativeLayoutParams;

		RelativeLayout titleView = new RelativeLayout(context);
		titleView.setId(TITLE_VIEW_ID);
		titleView.setBackgroundDrawable(sdk.getDrawable("title_bg.9.png"));
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layout.addView(titleView, layoutParams);

		TextView titleText = new TextView(context);
		titleText.setTextColor(Color.WHITE);
		titleText.setTextSize(18f);
		titleText.setText("感谢您支持正版游戏");

		relativeLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.addView(titleText, relativeLayoutParams);

		TabView closeButton = new TabView(context);
		closeButton.setBackgrounds(
				DGCInternal.getInstance().getDrawable("close_btn_normal.png"),
				DGCInternal.getInstance().getDrawable("close_btn_down.png"));
		closeButton.setOnClickListener(new StatsDismissClickListener(this));

		relativeLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleView.addView(closeButton, relativeLayoutParams);

		LinearLayout bodyView = new LinearLayout(context);
		bodyView.setId(BODY_VIEW_ID);
		bodyView.setOrientation(LinearLayout.VERTICAL);
		bodyView.setGravity(Gravity.CENTER_HORIZONTAL);
		bodyView.setBackgroundColor(Color.WHITE);
		layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.addView(bodyView, layoutParams);
		buildBodySection(bodyView);

		LinearLayout footer = new LinearLayout(context);
		footer.setId(FOOTER_VIEW_ID);
		footer.setBackgroundDrawable(DGCInternal.getInstance().getDrawable(
				"footer_bg.9.png"));
		layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layout.addView(footer, layoutParams);
		footer.setGravity(Gravity.CENTER);
		buildFooterSection(footer);
	}

	/**
	 * Adds the message and the OK/cancel row. It uses the same sizes as onCreate, with activity as
	 * the Context.
	 */
	private void buildBodySection(LinearLayout layout) {
		float fontSize = 18f;

		TextView desc = new TextView(activity);
		desc.setText(message);
		desc.setTextColor(Color.BLACK);
		desc.setTextSize(fontSize);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = (int) (density * 0f);
		layoutParams.leftMargin = (int) (density * 10f);
		layoutParams.rightMargin = (int) (density * 10f);
		layout.addView(desc, layoutParams);

		LinearLayout subBody = new LinearLayout(activity);
		subBody.setOrientation(LinearLayout.HORIZONTAL);
		// These margins are set on the same params object that was just used for desc.
		layoutParams.topMargin = (int) (25 * density);
		layoutParams.bottomMargin = (int) (25 * density);
		layout.addView(subBody, layoutParams);

		int buttonWidth = (int) (density * 150);

		Button okButton = new Button(activity);
		okButton.setText("确定");
		okButton.setTextSize(fontSize);
		okButton.setOnClickListener(buttonClickListener);
		okButton.setId(OK_BUTTON_ID);
		layoutParams = new LinearLayout.LayoutParams(buttonWidth,
				LayoutParams.WRAP_CONTENT);
		subBody.addView(okButton, layoutParams);

		Button cancelButton = new Button(activity);
		cancelButton.setId(CANCEL_BUTTON_ID);
		cancelButton.setTextSize(fontSize);
		cancelButton.setOnClickListener(buttonClickListener);
		cancelButton.setText("取消");
		layoutParams = new LinearLayout.LayoutParams(buttonWidth,
				LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = (int) (density * 50);
		subBody.addView(cancelButton, layoutParams);

		layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Adds the hotline text to the given footer, with the same spans and click listener as
	 * onCreate.
	 */
	private void buildFooterSection(LinearLayout layout) {
		LinearLayout footer = layout;

		int spanStart = 0;
		TextView phone = new TextView(activity);
		SpannableStringBuilder stylePhone = new SpannableStringBuilder();
		stylePhone.append("客户热线：0000-12345678");
		stylePhone.setSpan(new ForegroundColorSpan(Color.BLACK), spanStart, 5,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		stylePhone.setSpan(new UnderlineSpan(), 5, stylePhone.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		stylePhone.setSpan(new ForegroundColorSpan(0xFF0066CC), 5,
				stylePhone.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		phone.setText(stylePhone);
		phone.setOnClickListener(new CallServiceClickListener(this));
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.topMargin = (int) (density * 10.0f);
		p.bottomMargin = (int) (density * 10.0f);
		footer.addView(phone, p);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key before the default handling can cancel the dialog,
		// so the user leaves only through the dialog's own controls.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public final void show() {
		// Any exception from showing is printed and swallowed, so a failed show never reaches the
		// caller.
		try {
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void dismiss() {
		// Failures are swallowed silently, so dismissing a dialog that is not showing, or one
		// whose window is gone, is harmless to callers.
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

	public final void setCallback(DialogHelper callback) {
		this.callback = callback;
	}

	/**
	 * Links a dialog to a PaymentHost and a payment id, and also carries static helpers that do
	 * not depend on the instance.
	 */
	public static class DialogHelper {

		PaymentHost host;
		ThanksDialog dialog;
		int id;

		/**
		 * Package-private. This is the only constructor that sets host, which complete() and
		 * cancel() dereference.
		 */
		DialogHelper(PaymentHost host, ThanksDialog dialog, int id) {
			this.host = host;
			this.dialog = dialog;
			this.id = id;
		}

		/**
		 * Leaves host, dialog and id empty, so complete() and cancel() would fail on a null host.
		 */
		public DialogHelper() {
		}

		/**
		 * A new SimpleDateFormat is made on each call, so concurrent callers share no formatter
		 * state.
		 */
		private static String formatDate(Date date, String format) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			return sdf.format(date);
		}

		/**
		 * A string that does not parse yields the current time rather than null, so callers cannot
		 * tell a parse failure from "now".
		 */
		private static Date parseDate(String dateStr, String format) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			try {
				return sdf.parse(dateStr);
			} catch (ParseException e) {
				return new Date();
			}
		}

		private static boolean isEmailAddress(String strEmail) {
			String strPattern = "\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(strEmail);
			return m.find();
		}

		/**
		 * The length is checked first, so only strings of exactly 11 characters reach the digit
		 * test. A null argument throws from length().
		 */
		private static boolean isPhoneNumber(String str) {
			if (str.length() != 11) {
				return false;
			}
			// The pattern is anchored with ^ and $, so find() needs every character to be a digit.
			// For example, "12345678901" passes and "1234567890a" fails.
			Pattern pattern = Pattern.compile("^\\d+$");
			Matcher matcher = pattern.matcher(str);
			return matcher.find();
		}

		/**
		 * Returns bytes free on external storage, or -1 when the storage is not mounted.
		 */
		public static long getAvailableExternalStorage() {
			long avaiable = -1;
			String flag = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(flag)) {
				File path = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(path.getPath());
				long blockSize = sf.getBlockSize();
				// blockSize is a long, so the product is computed in long. For example, 1000
				// blocks of 4096 gives 4,096,000 bytes.
				avaiable = sf.getAvailableBlocks() * blockSize;
			}
			return avaiable;
		}

		/**
		 * Free bytes on the data partition. Unlike the external check, it has no mount test and
		 * never returns -1.
		 */
		private static long getAvailableDataStorage() {
			StatFs sf = new StatFs(Environment.getDataDirectory().getPath());
			long blockSize = sf.getBlockSize();
			return sf.getAvailableBlocks() * blockSize;
		}

		/**
		 * Writes one serialized object to the given stream and flushes it. The wrapper is not
		 * closed, so the caller still owns and must close the stream. Write errors are printed,
		 * not thrown.
		 */
		public static void writeObjectToStream(FileOutputStream stream,
				Object object) {
			try {
				ObjectOutputStream os = new ObjectOutputStream(stream);
				os.writeObject(object);
				os.flush();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		/**
		 * Reads one serialized object from the stream, leaving the stream open for the caller.
		 */
		public static Object readObjectFromStream(FileInputStream stream) {
			try {
				ObjectInputStream os = new ObjectInputStream(stream);
				Object in = os.readObject();
				return in;
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
			}
			// Reached on any read or class-lookup failure. A stored null also comes back as null,
			// so the two cases look the same.
			return null;
		}

		/**
		 * Returns a new map in which each key and each non-null value is URL-encoded. The input
		 * map is not changed. For example, "a b" becomes "a+b" and "x&y" becomes "x%26y".
		 */
		public static HashMap<String, String> encodeParams(
				HashMap<String, String> params) {
			HashMap<String, String> encoded = new HashMap<String, String>();

			for (String key : params.keySet()) {
				String value = (String) params.get(key);
				if (value != null) {
					// The one-argument URLEncoder.encode uses the platform's default charset.
					value = URLEncoder.encode(value);
				}

				key = URLEncoder.encode(key);
				encoded.put(key, value);
			}
			return encoded;
		}

		/**
		 * Copies list elements into a JSONArray in index order. A null or empty list gives an
		 * empty array, never null.
		 */
		public static JSONArray toJsonArray(List<?> array) {

			JSONArray jsonArray = new JSONArray();

			if (array == null || array.size() == 0) {
				return jsonArray;
			}

			for (int i = 0, len = array.size(); i < len; ++i) {
				jsonArray.put(array.get(i));
			}

			return jsonArray;
		}

		/**
		 * Closes the dialog first, if there is one, and then asks the host to retry the payment
		 * with this helper's id. Only host must be non-null.
		 */
		public void complete() {
			if (dialog != null) {
				dialog.dismiss();
			}
			host.retryPayment(id);
		}

		/**
		 * Clears the current activity recorded on the host's dgc. It does not dismiss the dialog.
		 */
		public void cancel() {
			host.dgc.setCurrentActivity((Activity) null);
		}
	}
}
