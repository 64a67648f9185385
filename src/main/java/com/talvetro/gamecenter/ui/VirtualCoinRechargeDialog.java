/*
 * Shows a recharge dialog where the user picks a fixed amount from a spinner or, when
 * DGCInternal.isCustomAmountEnabled() allows it, types a custom amount, then starts
 * PurchageActivity with the chosen price. The constructor fills amountList from the amounts array,
 * looks up the SDK, payment API and density, and then builds the views through buildContentView
 * and buildRootContent. One RechargeEventHandler instance is the click listener for the recharge,
 * close and phone views and the selection listener for the spinner, so selectedIndex and the
 * visibility of customAmountInput follow the spinner. submitRecharge reads those shared fields,
 * puts the price into an Item, packs the product, server and extra strings into a JSON string, and
 * hands both to the purchase screen through an Intent.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.resource.Product;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.ContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class VirtualCoinRechargeDialog extends Dialog {

	/**
	 * Activity that owns the dialog; every view is created with it as context, and the purchase
	 * Intent is started from it.
	 */
	private Activity ownerActivity;
	/**
	 * Points at the most recently constructed dialog; the constructor assigns it and nothing in
	 * this class resets it.
	 */
	public static VirtualCoinRechargeDialog current = null;
	private static String sCachedText = null;

	private DGCInternal dgcSdk;
	private PaymentAPI paymentApi;
	/**
	 * Scale factor from ServerConfig.getDensityScale; every size in the layout is a unit count
	 * times this, truncated by the int cast, e.g. 20 * 1.5 = 30 pixels.
	 */
	private float density;

	/**
	 * Fixed choices in display order; the last entry is the custom-amount choice and is copied
	 * into amountList only when the custom amount is enabled.
	 */
	private final String[] amounts = { "10", "20", "50", "100", "200", "500",
			"其他" };
	/**
	 * Position last reported by the spinner; starts at 0, the first amount, and submitRecharge
	 * reads it to choose between the spinner value and the typed value.
	 */
	private int selectedIndex = 0;
	/**
	 * Caller-supplied strings that submitRecharge copies unchanged into the JSON extra under the
	 * keys extral_info, serverId and product_id.
	 */
	private String extraInfo;
	private  String serverId;
	private  String productId;
	/**
	 * Text field for the custom amount; hidden until the last spinner entry is selected while the
	 * custom amount is enabled.
	 */
	private EditText customAmountInput;

	/**
	 * Shared handler for clicks and spinner selection; created in the constructor before
	 * buildContentView so the builders can attach it to the views.
	 */
	private RechargeEventHandler listener;

	/**
	 * View ids that RechargeEventHandler.onClick compares against to route a click; the matching
	 * views receive these ids while the layout is built.
	 */
	private static final int RECHARGE_BUTTON_ID = 2049;// 充值按钮
	private static final int CLOSE_BUTTON_ID = 2050;// 关闭按钮
	private static final int SERVICE_PHONE_ID = 2054;// 客服电话按钮
	/**
	 * Spinner entries actually shown: the six fixed amounts, plus the custom entry when enabled,
	 * so it holds six or seven items.
	 */
	private List<String> amountList;

	/**
	 * Id of the title bar; the content column is placed under it through RelativeLayout.BELOW.
	 */
	private static final int TOP_BAR_ID = 800;

	private Spinner amountSpinner;
	private RelativeLayout rootLayout;

	/**
	 * Private; the order of steps matters: listener and amountList must exist before
	 * buildContentView, because the views attach the listener and the spinner adapter reads
	 * amountList.
	 */
	private VirtualCoinRechargeDialog(Activity pOwnerActivity, String extral,
			String serverId, String productId) {
		super(pOwnerActivity, android.R.style.Theme);
		setOwnerActivity(pOwnerActivity);
		requestWindowFeature(1);
		VirtualCoinRechargeDialog.current = this;
		ownerActivity = pOwnerActivity;
		extraInfo = extral;
		this.serverId = serverId;
		this.productId = productId;
		dgcSdk = DGCInternal.getInstance();

		listener = new RechargeEventHandler();

		// the last entry (custom amount) is only offered when enabled
		amountList = new ArrayList<String>();
		// Every entry but the last is copied unconditionally; e.g. with the flag on, amountList is
		// 10 through 500 plus the last entry (seven items), and with it off, six items ending at
		// 500.
		for (int i = 0; i < amounts.length; i++) {
			if (i == amounts.length - 1) {
				if (DGCInternal.isCustomAmountEnabled())
					amountList.add(amounts[i]);
			} else
				amountList.add(amounts[i]);
		}
		paymentApi = PaymentAPI.getInstance(ownerActivity);
		density = ServerConfig.getDensityScale(ownerActivity);
		// Called last, after density is set, because every size in the layout is multiplied by
		// density.
		buildContentView();

	}

	/**
	 * Creates a white RelativeLayout that fills the window, makes it the dialog content, then
	 * fills it through buildRootContent.
	 */
	private void buildContentView() {
		RelativeLayout rootLayout = new RelativeLayout(ownerActivity);// 根布局
		rootLayout.setBackgroundColor(Color.WHITE);
		this.setContentView(rootLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		buildRootContent(rootLayout);
	}

	/**
	 * Builds the whole screen into root: a title bar with id TOP_BAR_ID, then a vertical column
	 * under it holding the heading, the amount row, a notice, the phone line and the recharge
	 * button, in that top-to-bottom order because the column is a vertical LinearLayout.
	 */
	private void buildRootContent(RelativeLayout root) {
		DGCInternal dgcSdk = DGCInternal.getInstance();
		final float density = this.density;

		// top bar
		FrameLayout title_container = new FrameLayout(ownerActivity);

		title_container.setBackgroundDrawable(dgcSdk
				.getDrawable("dgc_bg_top_bar.9.png"));
		title_container.setId(TOP_BAR_ID);
		root.addView(title_container, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// >> top view
		RelativeLayout top_view = new RelativeLayout(ownerActivity);
		top_view.setGravity(Gravity.CENTER_VERTICAL);
		title_container.addView(top_view, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// back button
		TabView back_button = new TabView(ownerActivity);
		back_button.setTextColor(Color.WHITE);
		back_button.setTextSize(16);
		back_button.setGravity(Gravity.CENTER);
		back_button
				.setText(DGCInternal.getInstance().getString("BACK"));
		// The back button is created but GONE, so it takes no space and receives no clicks;
		// nothing in this class makes it visible.
		back_button.setVisibility(View.GONE);
		back_button.setPadding((int) (10 * density), 0, 0,
				(int) (3 * density));
		back_button.setBackgrounds(dgcSdk.getDrawable("dgc_btn_mainback01.png"),
				dgcSdk.getDrawable("dgc_btn_mainback02.png"));
		RelativeLayout.LayoutParams back_button_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		back_button_lp.topMargin = (int) (8 * density);
		back_button_lp.leftMargin = (int) (10 * density);
		back_button_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		top_view.addView(back_button, back_button_lp);
		// title text
		TextView title = new TextView(ownerActivity);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		title.setGravity(Gravity.CENTER);
		title.setSingleLine();
		title.setText("虚拟币充值");
		title.setEllipsize(TruncateAt.END);
		RelativeLayout.LayoutParams title_rl = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		title_rl.topMargin = (int) (4 * density);
		// The 120-unit side margins keep the centered title clear of the back area on the left and
		// the close image on the right; with density 2 the title gives up 240 pixels on each side.
		title_rl.leftMargin = (int) (120 * density);
		title_rl.rightMargin = (int) (120 * density);
		title_rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		top_view.addView(title, title_rl);
		
		ImageView close = new ImageView(ownerActivity);
		close.setId(CLOSE_BUTTON_ID);
		// A click on the close image reaches onClick with CLOSE_BUTTON_ID and dismisses the
		// dialog.
		close.setOnClickListener(listener);
		close.setBackgroundDrawable(dgcSdk.getDrawable("dgc_btn_close.png"));
		RelativeLayout.LayoutParams close_param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		close_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		top_view.addView(close, close_param);
		
		LinearLayout container = new LinearLayout(ownerActivity);
		container.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams container_lp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// This rule refers to the title bar's id, so title_container must keep TOP_BAR_ID or the
		// column would be placed at the top, over the bar.
		container_lp.addRule(RelativeLayout.BELOW, TOP_BAR_ID);
		root.addView(container, container_lp);
		
		DGCInternal instance = DGCInternal.getInstance();


		TextView title_container_1 = new TextView(ownerActivity);
		title_container_1.setText("请选择您的支付面额：");
		title_container_1.setTextSize(15);
		title_container_1.setTextColor(Color.BLACK);
		title_container_1.setBackgroundColor(0xfff9e8d2);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		title_container_1.setPadding((int) (20 * density),
				(int) (20 * density), 0, (int) (20 * density));
		container.addView(title_container_1, lp);

		RelativeLayout amountContainer = new RelativeLayout(ownerActivity);
		amountContainer.setGravity(Gravity.CENTER_VERTICAL);
		// The amount row has a fixed height of 100 units; its children are placed by id: label
		// 8705, the spinner to its right with id 8706, and the input to the right of the spinner.
		container.addView(amountContainer, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (100 * density)));

		TextView price_text = new TextView(ownerActivity);
		price_text.setText("面额:");
		price_text.setTextColor(Color.BLACK);
		price_text.setTextSize(15);
		price_text.setPadding(0, (int) (20 * density), 0, 0);
		price_text.setId(8705);
		RelativeLayout.LayoutParams price_text_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		price_text_lp.leftMargin = (int) (20 * density);
		amountContainer.addView(price_text, price_text_lp);

		amountSpinner = new Spinner(ownerActivity);
		// The adapter reads the amountList field, which the constructor has already filled.
		amountSpinner.setAdapter(new AmountSpinnerAdapter());
		amountSpinner.setId(8706);
		// Selection events update selectedIndex and toggle customAmountInput through the shared
		// handler.
		amountSpinner.setOnItemSelectedListener(listener);
		RelativeLayout.LayoutParams sprice_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		sprice_lp.addRule(RelativeLayout.RIGHT_OF, 8705);
		amountContainer.addView(amountSpinner, sprice_lp);

		customAmountInput = new EditText(ownerActivity);
		customAmountInput.setSingleLine();
		// INVISIBLE rather than GONE keeps the field's space in the row, so showing it does not
		// shift the spinner.
		customAmountInput.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams amountInputLp = new RelativeLayout.LayoutParams(
				(int) (150 * density), RelativeLayout.LayoutParams.WRAP_CONTENT);
		amountInputLp.addRule(RelativeLayout.RIGHT_OF, 8706);
		// Aligned to the spinner's bottom edge so the typed value lines up with the selected
		// amount.
		amountInputLp.addRule(RelativeLayout.ALIGN_BOTTOM, 8706);

		amountContainer.addView(customAmountInput, amountInputLp);

		TextView comment = new TextView(ownerActivity);
		comment.setText("请仔细确认以上信息后再进行下一步操作。如有疑问请点击帮助!");
		comment.setTextColor(Color.BLACK);
		comment.setTextSize(15);
		lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins((int) (20 * density), 0, (int) (20 * density), 0);
		container.addView(comment, lp);

		TextView service_notice = new TextView(ownerActivity);
        service_notice.setText( "客服电话: 0755-00000000");

		service_notice.setId(SERVICE_PHONE_ID);
		// A click on this line goes through the shared handler to ContextUtil.call with the phone
		// number.
		service_notice.setOnClickListener(listener);
		service_notice.setTextColor(Color.BLUE);
		service_notice.setTextSize(15);
		lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins((int) (20 * density), 0, (int) (20 * density), 0);
		container.addView(service_notice, lp);

		StateButton recharge = new StateButton(ownerActivity);
        recharge.setBackgrounds(instance.getDrawable("chat_button_bg_green2.9.png"),
                instance.getDrawable("chat_button_bg_green_selected2.9.png"));
		recharge.setText("充值");
		recharge.setId(RECHARGE_BUTTON_ID);
		recharge.setTextSize(15);
		recharge.setTextColor(Color.WHITE);
        // A click on the recharge button reaches onClick with RECHARGE_BUTTON_ID and runs
        // submitRecharge.
        recharge.setOnClickListener(listener);
		lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				(int) (60 * density));
		lp.setMargins((int) (20 * density), (int) (40 * density),
				(int) (20 * density), 0);
		container.addView(recharge, lp);
	}

	/**
	 * Builds into root the same title bar as the first part of buildRootContent: a bar with
	 * TOP_BAR_ID, a hidden back button, the centered title and the close image; buildRootContent
	 * does not call it.
	 */
	private void buildTopBar(RelativeLayout root) {
		DGCInternal dgcSdk = DGCInternal.getInstance();
		final float density = this.density;

		// top bar
		FrameLayout title_container = new FrameLayout(ownerActivity);

		title_container.setBackgroundDrawable(dgcSdk
				.getDrawable("dgc_bg_top_bar.9.png"));
		title_container.setId(TOP_BAR_ID);
		root.addView(title_container, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// >> top view
		RelativeLayout top_view = new RelativeLayout(ownerActivity);
		top_view.setGravity(Gravity.CENTER_VERTICAL);
		title_container.addView(top_view, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// back button
		TabView back_button = new TabView(ownerActivity);
		back_button.setTextColor(Color.WHITE);
		back_button.setTextSize(16);
		back_button.setGravity(Gravity.CENTER);
		back_button
				.setText(DGCInternal.getInstance().getString("BACK"));
		back_button.setVisibility(View.GONE);
		back_button.setPadding((int) (10 * density), 0, 0,
				(int) (3 * density));
		back_button.setBackgrounds(dgcSdk.getDrawable("dgc_btn_mainback01.png"),
				dgcSdk.getDrawable("dgc_btn_mainback02.png"));
		RelativeLayout.LayoutParams back_button_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		back_button_lp.topMargin = (int) (8 * density);
		back_button_lp.leftMargin = (int) (10 * density);
		back_button_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		top_view.addView(back_button, back_button_lp);
		// title text
		TextView title = new TextView(ownerActivity);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		title.setGravity(Gravity.CENTER);
		title.setSingleLine();
		title.setText("虚拟币充值");
		title.setEllipsize(TruncateAt.END);
		RelativeLayout.LayoutParams title_rl = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		title_rl.topMargin = (int) (4 * density);
		title_rl.leftMargin = (int) (120 * density);
		title_rl.rightMargin = (int) (120 * density);
		title_rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		top_view.addView(title, title_rl);
		
		ImageView close = new ImageView(ownerActivity);
		close.setId(CLOSE_BUTTON_ID);
		close.setOnClickListener(listener);
		close.setBackgroundDrawable(dgcSdk.getDrawable("dgc_btn_close.png"));
		RelativeLayout.LayoutParams close_param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		close_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		top_view.addView(close, close_param);
	}

	/**
	 * Builds into form_container the same form as the lower part of buildRootContent and reassigns
	 * amountSpinner and customAmountInput to the new views, so the handler and submitRecharge act
	 * on whichever views were built last.
	 */
	private void buildPaymentForm(LinearLayout form_container) {
		DGCInternal dgcSdk = DGCInternal.getInstance();

		TextView title_container = new TextView(ownerActivity);
		title_container.setText("请选择您的支付面额：");
		title_container.setTextSize(15);
		title_container.setTextColor(Color.BLACK);
		title_container.setBackgroundColor(0xfff9e8d2);
		LinearLayout.LayoutParams form_container_lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		title_container.setPadding((int) (20 * density),
				(int) (20 * density), 0, (int) (20 * density));
		form_container.addView(title_container, form_container_lp);

		RelativeLayout amountContainer = new RelativeLayout(ownerActivity);
		amountContainer.setGravity(Gravity.CENTER_VERTICAL);
		form_container.addView(amountContainer, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (100 * density)));

		TextView price_text = new TextView(ownerActivity);
		price_text.setText("面额:");
		price_text.setTextColor(Color.BLACK);
		price_text.setTextSize(15);
		price_text.setPadding(0, (int) (20 * density), 0, 0);
		price_text.setId(8705);
		RelativeLayout.LayoutParams price_text_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		price_text_lp.leftMargin = (int) (20 * density);
		amountContainer.addView(price_text, price_text_lp);

		amountSpinner = new Spinner(ownerActivity);
		amountSpinner.setAdapter(new AmountSpinnerAdapter());
		amountSpinner.setId(8706);
		amountSpinner.setOnItemSelectedListener(listener);
		RelativeLayout.LayoutParams sprice_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		sprice_lp.addRule(RelativeLayout.RIGHT_OF, 8705);
		amountContainer.addView(amountSpinner, sprice_lp);

		customAmountInput = new EditText(ownerActivity);
		customAmountInput.setSingleLine();
		customAmountInput.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams amountInputLp = new RelativeLayout.LayoutParams(
				(int) (150 * density), RelativeLayout.LayoutParams.WRAP_CONTENT);
		amountInputLp.addRule(RelativeLayout.RIGHT_OF, 8706);
		amountInputLp.addRule(RelativeLayout.ALIGN_BOTTOM, 8706);

		amountContainer.addView(customAmountInput, amountInputLp);

		TextView comment = new TextView(ownerActivity);
		comment.setText("请仔细确认以上信息后再进行下一步操作。如有疑问请点击帮助!");
		comment.setTextColor(Color.BLACK);
		comment.setTextSize(15);
		form_container_lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		form_container_lp.setMargins((int) (20 * density), 0,
				(int) (20 * density), 0);
		form_container.addView(comment, form_container_lp);

		TextView service_notice = new TextView(ownerActivity);
        service_notice.setText( "客服电话: "+"0755-00000000");

		service_notice.setId(SERVICE_PHONE_ID);
		service_notice.setOnClickListener(listener);
		service_notice.setTextColor(Color.BLUE);
		service_notice.setTextSize(15);
		form_container_lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		form_container_lp.setMargins((int) (20 * density), 0,
				(int) (20 * density), 0);
		form_container.addView(service_notice, form_container_lp);

		StateButton recharge = new StateButton(ownerActivity);
        recharge.setBackgrounds(dgcSdk.getDrawable("chat_button_bg_green2.9.png"),
                dgcSdk.getDrawable("chat_button_bg_green_selected2.9.png"));
		recharge.setText("充值");
		recharge.setId(RECHARGE_BUTTON_ID);
		recharge.setTextSize(15);
		recharge.setTextColor(Color.WHITE);
        recharge.setOnClickListener(listener);
		form_container_lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (60 * density));
		form_container_lp.setMargins((int) (20 * density),
				(int) (40 * density), (int) (20 * density), 0);
		form_container.addView(recharge, form_container_lp);

	}

	/**
	 * Passes every key straight to Dialog, so the back key gets the default dialog handling.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * Adapter over amountList; the position doubles as item id, and each call builds a fresh view
	 * instead of reusing the one passed in.
	 */
	final class AmountSpinnerAdapter implements SpinnerAdapter {

		@Override
		public final int getCount() {
			return amountList.size();
		}

		@Override
		public final Object getItem(int i) {
			return amountList.get(i);
		}

		@Override
		public final long getItemId(int i) {
			return i;
		}

		@Override
		public final View getView(int i, View view,
				final ViewGroup viewGroup) {
			// Collapsed view: 15-size black text with a left margin of 10 units inside a new
			// LinearLayout; view and viewGroup are not used.
			LinearLayout layout = new LinearLayout(ownerActivity);
			TextView textView = new TextView(ownerActivity);
			textView.setText(amountList.get(i));
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(15);
			LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textlp.setMargins((int) (10 * density), (int) (0 * density), 0,
					(int) (0 * density));
			layout.addView(textView, textlp);
			return layout;
		}

		@Override
		public final boolean hasStableIds() {
			return false;
		}

		@Override
		public final int getItemViewType(int i) {
			return 0;
		}

		@Override
		public final int getViewTypeCount() {
			return 1;
		}

		@Override
		public final boolean isEmpty() {
			// Reports non-empty without checking; after the constructor, amountList holds at least
			// six entries.
			return false;
		}

		@Override
		public final View getDropDownView(int i, View view,
				final ViewGroup viewGroup) {
			// Drop-down row: 20-size text on a grey background with 10-unit margins above, below
			// and on the left, larger than the collapsed view.
			LinearLayout la = new LinearLayout(ownerActivity);
			la.setBackgroundColor(0xffdcdcdc);
			TextView textView = new TextView(ownerActivity);
			textView.setText(amountList.get(i));
			textView.setTextColor(Color.BLACK);
			textView.setTextSize(20);
			LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			textlp.setMargins((int) (10 * density), (int) (10 * density), 0,
					(int) (10 * density));
			la.addView(textView, textlp);
			return la;
		}

		/**
		 * Observers are not kept; amountList is filled only in the constructor, so no change is
		 * ever reported.
		 */
		@Override
		public final void registerDataSetObserver(DataSetObserver dataSetObserver) {
		}

		@Override
		public final void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
		}
	}

	/**
	 * One listener for the three clickable views and the spinner; it routes clicks by view id and
	 * writes selectedIndex, which submitRecharge later reads.
	 */
	final class RechargeEventHandler implements View.OnClickListener,
			AdapterView.OnItemSelectedListener {

		@Override
		public final void onClick(View view) {
			// Ids other than the three checked below are ignored.
			int i = view.getId();
			if (i == RECHARGE_BUTTON_ID) {
				submitRecharge();
			} else if (i == CLOSE_BUTTON_ID) {
				dismiss();
			} else if (i == SERVICE_PHONE_ID) {
				// 客服电话
				ContextUtil.call(ownerActivity, "075500000000");
			}

		}

		@Override
		public final void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			selectedIndex = position;
			// The flag check matters: with it off, the last position holds the 500 entry, not the
			// custom one. E.g. enabled: seven entries, and position 6 shows the input; disabled:
			// six entries, and position 5 keeps it hidden.
			if (DGCInternal.isCustomAmountEnabled()
					&& position == amountList.size() - 1) {
				customAmountInput.setVisibility(View.VISIBLE);
			} else {
				customAmountInput.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public final void onNothingSelected(AdapterView<?> adapterView) {
		}

	}

	/**
	 * Builds an Item with a new Product and a price parameter, then starts PurchageActivity; the
	 * dialog itself is not dismissed here.
	 */
	private void submitRecharge() {
		Item item = new Item();
		item.product = new Product();
		// Same test as in onItemSelected: the typed text is used only when the custom entry exists
		// and is the selected one.
		if (DGCInternal.isCustomAmountEnabled()
				&& selectedIndex == amountList.size() - 1) {
			String amount = null;
			try {
				// The text is trimmed and passed on as a string; if reading it or setParam throws,
				// a toast asks for a number, the field is cleared, and the method returns without
				// starting the purchase.
				amount = customAmountInput.getText().toString().trim();
				item.setParam("price", amount);
			} catch (Exception e) {
				Toast.makeText(ownerActivity, "请输入正确的数字！",
						Toast.LENGTH_LONG).show();
				customAmountInput.setText("");

				return;
			}

		} else {

			// The selected item is the amountList string at selectedIndex, e.g. "50" at position
			// 2.
			String amount = amountSpinner.getSelectedItem().toString();
			item.setParam("price", amount);
		}

		item.product.name = "虚拟币充值";
		item.product.id = productId;
		// product_id, extral_info and serverId go into one JSON string for the extraInfo extra;
		// productId is also set on the product itself.
		Map<String, String> infoMap = new HashMap();
		infoMap.put("product_id", productId);
		infoMap.put("extral_info", extraInfo);
		infoMap.put("serverId", serverId);

		String extraInfoStr = new JSONObject(infoMap).toString();
		Intent intent = new Intent(ownerActivity,
				PurchageActivity.class);
		intent.putExtra("product_type", 3);
		// putExtra accepts the item only because Item is Serializable or Parcelable; the receiving
		// activity reads it back under the key item.
		intent.putExtra("item", item);
		intent.putExtra("extraInfo", extraInfoStr);
		ownerActivity.startActivity(intent);

	}

}
