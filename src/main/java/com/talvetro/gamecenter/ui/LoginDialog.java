/*
 * Builds, entirely in code, a full-screen sign-in dialog and swaps its pages: account/password
 * login, registration, account modification, a Renren form and a WebView page for Sina or QQ
 * authorization. The constructor stacks a white ScrollView holding container, and container holds
 * a top bar and a content area beneath it. Each show*Page method empties or replaces those two
 * areas and wires its buttons to listener classes that receive this dialog and the relevant input
 * fields. The shared field loginType stays -1 only when the dialog opens on the login page; any
 * other value locks the dialog to one page and turns off back navigation. A credential login runs
 * loginWithCredentials, then DGCInternal.loginAsync, and a successful result reaches
 * onLoginSuccess, which records the account offline and requests the player login for appKey.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.ServiceApi;
import com.talvetro.gc.offline.OfflineDB;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.internal.Net;
import com.talvetro.lib.utils.LogUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

/**
 * Full-screen Dialog whose content is rebuilt in place each time it changes page, instead of
 * opening new dialogs.
 */
public final class LoginDialog extends Dialog {

	/**
	 * Key passed to getStoredString for the encrypted password of an automatically generated
	 * account; showLoginPage decrypts it with the logger.
	 */
	private static final String autoPwdKey = "automatically_generated_user_pwd";

	/**
	 * Key whose stored value being non-null marks the current account as automatically generated,
	 * on both the login page and the modify page.
	 */
	private static final String autoNicknameKey = "automatically_generated_user_nickname";

	private static final String TAG = "LoginDialog";

	/**
	 * Page address that showWebLoginPage loads whenever loginType is neither 1 nor 2, so it must
	 * already be set before that page is shown in those cases.
	 */
	String url;

	/**
	 * Receiver registered through setLoginListener; nothing in these methods calls it directly.
	 */
	LoginSuccessListener loginListener;

	private static final String loginAccountKey = "login_account";

	private static final String loginPasswordKey = "login_password";

	/**
	 * The values match the codes used elsewhere: 3 is the pageType of the login page, and 1, 2 and
	 * 4 are the loginType values for Sina, Renren and QQ.
	 */
	private static int stateDefault = 3;
	private static int stateSina = 1;
	private static int stateRenren = 2;
	private static int stateQq = 4;
	/**
	 * View ids that let contentArea sit below the top bar through a BELOW rule; showLoginPage
	 * repeats the same numbers as literals (10010 and 10100).
	 */
	private static final int topBarId = 10010;

	private static final int contentId = 10100;

	/**
	 * Records the page being shown: 3 for login, 2 for Renren and the type argument for the web
	 * page. The register and modify pages leave it unchanged.
	 */
	int pageType;
	/**
	 * Stays -1 unless the constructor receives 1, 2 or 4. While it is -1, showLoginPage builds its
	 * page, the web page shows a back button and the back key goes to backHandler. Any other value
	 * disables all three.
	 */
	int loginType = -1;

	/**
	 * One listener instance shared by the close button on every page.
	 */
	View.OnClickListener closeListener = new CancelClickListener(this);

	DGCInternal sdk;

	/**
	 * Scale factor applied to dp values. For example, a 10 dp margin at density 1.5 becomes
	 * (int)(10.0 * 1.5) = 15 px.
	 */
	float density;

	Activity activity;

	RelativeLayout rootView;

	FrameLayout rootFrame;

	DialogListener dialogListener;

	/**
	 * Action for the hardware back key. onKeyDown calls it only when it is non-null and loginType
	 * is -1.
	 */
	abstract class BackHandler {
		BackHandler() {
		}

		public abstract void onBack();
	}

	/**
	 * Each of the three subclasses captures the outer dialog and, on back, returns to the login
	 * page.
	 */
	final class LoginBackHandler extends BackHandler {
		private LoginDialog dialog;

		LoginBackHandler() {
			dialog = LoginDialog.this;
		}

		@Override
		public final void onBack() {
			dialog.showLoginPage();
		}
	}

	final class RegisterBackHandler extends BackHandler {
		private LoginDialog dialog;

		RegisterBackHandler() {
			dialog = LoginDialog.this;
		}

		@Override
		public final void onBack() {
			dialog.showLoginPage();
		}
	}

	final class ModifyBackHandler extends BackHandler {
		private LoginDialog dialog;

		ModifyBackHandler() {
			dialog = LoginDialog.this;
		}

		@Override
		public final void onBack() {
			dialog.showLoginPage();
		}
	}

	RelativeLayout topBar;

	RelativeLayout container;
	RelativeLayout contentArea;
	/**
	 * showLoginPage resets this to null, so pressing back on the login page falls through to the
	 * default Dialog handling.
	 */
	BackHandler backHandler;
	String appKey;
	/**
	 * The most recent username field built by the login, register or modify page. hideKeyboard and
	 * dismissKeyboard focus it to obtain a window token; the Renren and web pages leave it
	 * unchanged.
	 */
	EditText usernameInput;

	/**
	 * loginType chooses the first page: 1 opens the Sina web page, 2 the Renren form, 4 a QQ
	 * authorization request, and any other value the regular login page.
	 */
	public LoginDialog(Activity activity, String appKey, final int loginType) {
		// The platform's full-screen, no-title theme makes the dialog cover the whole activity
		// window.
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		this.appKey = appKey;
		this.activity = activity;
		this.sdk = DGCInternal.getInstance();
		// Computed once here; every margin and size built later multiplies dp values by it.
		this.density = ServerConfig.getDensityScale(activity);
		this.setCancelable(true);
		this.rootView = new RelativeLayout(activity);
		// -1 is MATCH_PARENT, so the root fills the dialog window.
		this.setContentView(this.rootView, new ViewGroup.LayoutParams(-1, -1));

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		ScrollView scroll = new ScrollView(activity);
		scroll.setBackgroundColor(Color.WHITE);
		this.rootView.addView(scroll, params);

		this.container = new RelativeLayout(activity);
		this.topBar = new RelativeLayout(activity);

		// Must run before any page method, because showRegisterPage, showRenrenLoginPage and
		// showWebLoginPage call removeAllViews on topBar and contentArea without a null check.
		this.setupLayout();

		// Only cases 1, 2 and 4 store the type in the field. For example, passing 3 or 0 leaves
		// loginType at -1 and shows the normal login page.
		switch (loginType){
			case 1:{
				this.loginType = loginType;
				showWebLoginPage(loginType);
				break;
			}
			case 2:{
				this.loginType = loginType;
				showRenrenLoginPage();
				break;
			}
			// No page has set usernameInput yet, so the focus step inside hideKeyboard throws and
			// its catch absorbs the exception; hideKeyboardTask still runs.
			case 4:{
				this.loginType = loginType;
				hideKeyboard();
				// The "4" and "qq" arguments plus the SDK's uuid and client id go to the server.
				// FetchUrlCallback receives the answer asynchronously, so no page is built
				// synchronously in this case.
				ServiceApi.requestThirdPartyAuth(sdk.getUuid(),"4","qq","qq",sdk.getClientId(),new FetchUrlCallback(this));
				break;
			}
			// Covers every value other than 1, 2 and 4, including -1.
			default:{
				showLoginPage();
			}
		}

		// The ScrollView gets container only after the first page has filled it; a ScrollView
		// accepts a single direct child.
		scroll.addView(container, new ViewGroup.LayoutParams(-1, -1));
	}

	/**
	 * Creates an empty top bar (wrap height) and a content area that fills the rest of container
	 * below it.
	 */
	private void setupLayout() {
		this.topBar = new RelativeLayout(activity);

		topBar.setId(topBarId);
		topBar.setBackgroundDrawable(sdk.getDrawable("chat_bg_top_bar.9.png"));
		container.addView(topBar, new RelativeLayout.LayoutParams(-1, -2));

		contentArea = new RelativeLayout(activity);
		contentArea.setId(contentId);
		RelativeLayout.LayoutParams l1 = new RelativeLayout.LayoutParams(-1, -1);
		// Anchors the content area under the top bar by id; this only works because topBar has
		// been given topBarId just above.
		l1.addRule(RelativeLayout.BELOW, topBarId);
		container.addView(contentArea, l1);
	}

	/**
	 * Key code 4 is KeyEvent.KEYCODE_BACK. When a back handler is set and the dialog started on
	 * the login page, the key returns to that page and false is returned. Every other key, and
	 * back in the locked modes, goes to Dialog, which cancels the dialog because
	 * setCancelable(true) was set.
	 */
	@Override
	public final boolean onKeyDown(int keycode, KeyEvent event) {
		boolean result;
		if ((keycode == 4) && (this.backHandler != null) && (loginType == -1)){
			this.backHandler.onBack();
			result = false;
		} else {
			result = super.onKeyDown(keycode, event);
		}
		return result;
	}

	/**
	 * A Toast is shown directly only on the main thread; from a worker thread the message is
	 * wrapped in a ToastRunnable and posted through the SDK.
	 */
	void showToast(String paramString) {
		DGCInternal sdk = DGCInternal.getInstance();
		// Compares the current thread with the main looper's thread to decide whether posting is
		// needed.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()){
			Toast.makeText(sdk.getAppContext(), paramString, Toast.LENGTH_SHORT).show();
		} else {
			sdk.runOnUiThread(new ToastRunnable(this,sdk,paramString));
		}
	}

	/**
	 * Rebuilds the login page only when loginType is -1, so the back handlers do nothing in the
	 * locked modes.
	 */
	final void showLoginPage(){

		if(loginType == -1) {
			this.backHandler = null;
			RelativeLayout container = this.container;
			if (topBar != null) {
				topBar.removeAllViews();
			}
			if (contentArea != null) {
				contentArea.removeAllViews();
			}
			// 3 matches stateDefault and marks the login page as current.
			this.pageType = 3;

			// A fresh top bar and content area are added to container and stored in the fields, so
			// later pages clear these new instances.
			RelativeLayout topBar = new RelativeLayout(activity);
			this.topBar = topBar;
			topBar.setId(10010);
			topBar.setBackgroundDrawable(sdk.getDrawable("chat_bg_top_bar.9.png"));
			container.addView(topBar, new RelativeLayout.LayoutParams(-1, -2));

			TabView goToRegisterBtn = new TabView(activity);
			goToRegisterBtn.setTextColor(Color.WHITE);
			goToRegisterBtn.setText(sdk.getString("chat_switch_register_page"));
			goToRegisterBtn.setBackgrounds(sdk.getDrawable("chat_btn_bg1_normal.png"), sdk.getDrawable("chat_btn_bg1_pressed.png"));
			goToRegisterBtn.setGravity(Gravity.CENTER);
			goToRegisterBtn.setOnClickListener(new QuickModeClickListener(this));
			RelativeLayout.LayoutParams l0 = new RelativeLayout.LayoutParams(-2, -2);
			l0.addRule(RelativeLayout.CENTER_VERTICAL);
			l0.leftMargin = (int) (10.0F * density);
			topBar.addView(goToRegisterBtn, l0);

			TextView loginTitle = new TextView(activity);
			loginTitle.setTextColor(Color.WHITE);
			loginTitle.setTextSize(17.0F);
			loginTitle.setText(sdk.getString("chat_title_login"));
			RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(-2, -2);
			l2.addRule(RelativeLayout.CENTER_IN_PARENT);
			topBar.addView(loginTitle, l2);

			Button closeBtn = new Button(activity);
			// INVISIBLE keeps the button in the layout but hides it, so the login page offers no
			// close button of its own.
			closeBtn.setVisibility(View.INVISIBLE);
			closeBtn.setBackgroundDrawable(sdk.getDrawable("chat_btn_close.png"));
			closeBtn.setOnClickListener(this.closeListener);
			RelativeLayout.LayoutParams l3 = new RelativeLayout.LayoutParams(-2, -2);
			l3.rightMargin = (int) (3.0F * density);
			l3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			l3.addRule(RelativeLayout.CENTER_VERTICAL);
			topBar.addView(closeBtn, l3);

			RelativeLayout contentArea = new RelativeLayout(activity);
			contentArea.setId(10100);
			this.contentArea = contentArea;
			RelativeLayout.LayoutParams l4 = new RelativeLayout.LayoutParams(-1, -1);
			l4.addRule(RelativeLayout.BELOW, 10010);
			container.addView(contentArea, l4);

			ImageView loginImg = new ImageView(activity);
			// These ids only need to be unique inside contentArea. Other pages reuse 111 to 141
			// because they always clear contentArea first.
			loginImg.setId(111);
			loginImg.setImageDrawable(sdk.getDrawable("chat_ledou_logo.png"));
			RelativeLayout.LayoutParams l5 = new RelativeLayout.LayoutParams(-2, -2);
			l5.leftMargin = (int) (15.0F * density);
			l5.topMargin = (int) (20.0F * density);
			contentArea.addView(loginImg, l5);

			TextView switchAccountBtn = new TextView(activity);
			switchAccountBtn.setId(112);
			switchAccountBtn.setTextColor(0xFF0066CC);
			switchAccountBtn.setTextSize(17.0F);
			switchAccountBtn.setText(sdk.getString("chat_modify_account_label"));
			switchAccountBtn.setCompoundDrawablesWithIntrinsicBounds(sdk.getDrawable("chat_modify_account_icon.png"), null, null, null);
			RelativeLayout.LayoutParams l6 = new RelativeLayout.LayoutParams(-2, -2);

			l6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Aligns the bottom of the link with the bottom of the logo (111), so both sit on the
			// same baseline row.
			l6.addRule(RelativeLayout.ALIGN_BOTTOM, 111);
			l6.rightMargin = (int)(15.0F * density);
			l6.bottomMargin = (int)(4.0F * density);
			contentArea.addView(switchAccountBtn, l6);

			// INVISIBLE rather than GONE keeps the link's space, because the username field and
			// later rows align their right edge to id 112.
			if (!sdk.isAccountModifiable()) {
				switchAccountBtn.setVisibility(View.INVISIBLE);
			}
			switchAccountBtn.setOnClickListener(new AccountModeClickListener(this));

			TextView userNameTxv = new TextView(activity);
			userNameTxv.setId(121);
			userNameTxv.setTextColor(Color.BLACK);
			userNameTxv.setTextSize(17.0F);
			userNameTxv.setText(sdk.getString("chat_username_label"));
			RelativeLayout.LayoutParams l7 = new RelativeLayout.LayoutParams(-2, -2);
			l7.addRule(RelativeLayout.ALIGN_LEFT, 111);
			l7.topMargin = (int) (30.0F * density);
			l7.addRule(RelativeLayout.BELOW, 111);
			contentArea.addView(userNameTxv, l7);

			EditText userNameEtv = new EditText(activity);
			this.usernameInput = userNameEtv;
			userNameEtv.setId(122);
			userNameEtv.setHint(sdk.getString("chat_ledou_username_hint"));
			userNameEtv.setSingleLine(true);
			RelativeLayout.LayoutParams l8 = new RelativeLayout.LayoutParams(-1, -2);
			l8.leftMargin = (int) (10.0F * density);
			l8.topMargin = (int) (20.0F * density);
			// The username field stretches from just right of its label (121) to the right edge of
			// the switch-account link (112).
			l8.addRule(RelativeLayout.ALIGN_RIGHT, 112);
			l8.addRule(RelativeLayout.BELOW, 111);
			l8.addRule(RelativeLayout.RIGHT_OF, 121);
			l8.addRule(RelativeLayout.ALIGN_TOP, 121);
			contentArea.addView(userNameEtv, l8);

			TextView passwordTxv = new TextView(activity);
			passwordTxv.setId(131);
			passwordTxv.setTextColor(Color.BLACK);
			passwordTxv.setTextSize(17.0F);
			passwordTxv.setText(sdk.getString("chat_pwd_label"));
			RelativeLayout.LayoutParams l9 = new RelativeLayout.LayoutParams(-2, -2);
			l9.topMargin = (int) (40.0F * density);
			l9.addRule(RelativeLayout.ALIGN_LEFT, 111);
			l9.addRule(RelativeLayout.BELOW, 121);
			contentArea.addView(passwordTxv, l9);

			EditText passwordEtv = new EditText(activity);
			passwordEtv.setId(132);
			passwordEtv.setHint(sdk.getString("chat_pwd_hint"));
			passwordEtv.setSingleLine(true);
			passwordEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			RelativeLayout.LayoutParams layout10 = new RelativeLayout.LayoutParams(-1, -2);
			layout10.leftMargin = (int) (10.0F * density);
			layout10.topMargin = (int) (20.0F * density);
			layout10.addRule(RelativeLayout.ALIGN_RIGHT, 122);
			layout10.addRule(RelativeLayout.BELOW, 121);
			layout10.addRule(RelativeLayout.RIGHT_OF, 131);
			layout10.addRule(RelativeLayout.ALIGN_TOP, 131);
			contentArea.addView(passwordEtv, layout10);

			DGCInternal dgc = sdk;
			// A nickname saved by onLoginSuccess through OfflineDB is shown in the username field.
			// The password field then gets six literal asterisks rather than a stored password.
			String localLoginAccount = OfflineDB.getInstance(dgc.getAppContext()).getLastNickname();
			if (localLoginAccount != null){
				userNameEtv.setText(localLoginAccount);
				passwordEtv.setText("******");
			}
			String u,p;

			if (dgc.getStoredString(LoginDialog.autoNicknameKey) != null){
				u = dgc.getStoredString(LoginDialog.autoPwdKey);
				p = dgc.getLogger().decrypt(u);
				passwordEtv.setText(p);
				passwordEtv.setInputType(InputType.TYPE_CLASS_TEXT);
			}

			LinearLayout operLayout = new LinearLayout(activity);
			operLayout.setId(141);
			RelativeLayout.LayoutParams layout11 = new RelativeLayout.LayoutParams(-1, -2);
			layout11.topMargin = (int) (30.0F * density);
			layout11.addRule(RelativeLayout.ALIGN_LEFT, 111);
			layout11.addRule(RelativeLayout.ALIGN_RIGHT, 122);
			layout11.addRule(RelativeLayout.BELOW, 131);
			contentArea.addView(operLayout, layout11);
			Button loginBtn = new Button(activity);
			loginBtn.setTextColor(-1);
			loginBtn.setTextSize(17.0F);
			loginBtn.setText(sdk.getString("chat_login_submit"));
			loginBtn.setBackgroundDrawable(sdk.getDrawable("chat_button_bg_green.9.png"));
			LinearLayout.LayoutParams l12 = new LinearLayout.LayoutParams(-2, -2);
			// Both buttons are wrap_content, so the weights split only the leftover row width, in
			// the ratio 65:35.
			l12.weight = 0.65F;
			operLayout.addView(loginBtn, l12);
			// The listener receives both fields and reads their contents when the button is
			// clicked.
			loginBtn.setOnClickListener(new TokenLoginClickListener(this, userNameEtv, passwordEtv));

			Button quickLoginBtn = new Button(activity);
			quickLoginBtn.setText(sdk.getString("chat_quickly_login_submit"));
			quickLoginBtn.setBackgroundDrawable(sdk.getDrawable("chat_button_bg_white.9.png"));
			quickLoginBtn.setTextColor(Color.BLACK);
			quickLoginBtn.setTextSize(17.0F);
			LinearLayout.LayoutParams l13 = new LinearLayout.LayoutParams(-2, -2);
			l13.weight = 0.35F;
			l13.leftMargin = (int) (15.0F * density);
			operLayout.addView(quickLoginBtn, l13);

			// GONE removes the quick-login button whenever a previous account exists, which lets
			// the login button take the whole row.
			if (localLoginAccount != null){
				quickLoginBtn.setVisibility(View.GONE);
			}
			quickLoginBtn.setOnClickListener(new AutoAccountClickListener(this,userNameEtv,passwordEtv));


			ImageView layout17 = new ImageView(activity);
			layout17.setId(151);
			layout17.setBackgroundDrawable(sdk.getDrawable("chat_switch_login_type_line.9.png"));
			RelativeLayout.LayoutParams layout18 = new RelativeLayout.LayoutParams(-1, -2);
			layout18.addRule(RelativeLayout.BELOW, 141);
			layout18.topMargin = (int) (30.0F * density);
			contentArea.addView(layout17, layout18);

			ImageView sinaBtn = new ImageView(activity);
			sinaBtn.setId(161);
			sinaBtn.setBackgroundDrawable(sdk.getDrawable("chat_switch_sina_login.9.png"));
			// The Sina, Renren and QQ entries are each 70 dp tall, stacked below the divider
			// (151), and span the same left and right edges as the form above.
			RelativeLayout.LayoutParams layout13 = new RelativeLayout.LayoutParams(-1, (int) (70.0F * density));
			layout13.addRule(RelativeLayout.BELOW, 151);
			layout13.topMargin = (int) (30.0F * density);
			layout13.addRule(RelativeLayout.ALIGN_LEFT, 111);
			layout13.addRule(RelativeLayout.ALIGN_RIGHT, 122);
			contentArea.addView(sinaBtn, layout13);
			sinaBtn.setOnClickListener(new ServiceClickListener(this));

			ImageView renrenBtn = new ImageView(activity);
			renrenBtn.setId(171);
			renrenBtn.setBackgroundDrawable(sdk.getDrawable("chat_switch_renren_login.9.png"));
			RelativeLayout.LayoutParams layout14 = new RelativeLayout.LayoutParams(-1, (int) (70.0F * density));
			layout14.addRule(RelativeLayout.BELOW, 161);
			layout14.topMargin = (int)(15.0F * density);
			layout14.addRule(RelativeLayout.ALIGN_LEFT, 111);
			layout14.addRule(RelativeLayout.ALIGN_RIGHT, 122);
			contentArea.addView(renrenBtn, layout14);
			renrenBtn.setOnClickListener(new NewSessionClickListener(this));

			ImageView qqbtn = new ImageView(activity);
			qqbtn.setId(181);
			qqbtn.setBackgroundDrawable(sdk.getDrawable("chat_switch_qq_login.9.png"));
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-1, (int) (70.0F * density));
			params1.addRule(RelativeLayout.BELOW, 171);
			params1.topMargin = (int)(15.0F * density);
			params1.addRule(RelativeLayout.ALIGN_LEFT, 111);
			params1.addRule(RelativeLayout.ALIGN_RIGHT, 122);
			contentArea.addView(qqbtn, params1);
			qqbtn.setOnClickListener(new QuickLoginClickListener(this));

		}
	}

	/**
	 * Reuses the current top bar and content area and leaves loginType and pageType unchanged. Its
	 * back button is wired to BackClickListener.
	 */
	void showRegisterPage() {

		RelativeLayout topBar = this.topBar;
		RelativeLayout contentArea = this.contentArea;
		topBar.removeAllViews();
		contentArea.removeAllViews();
		TabView button0 = new TabView(activity);
		button0.setTextColor(Color.WHITE);
		button0.setText(sdk.getString("chat_back"));
		button0.setBackgrounds(sdk.getDrawable("chat_btn_mainback01.png"), sdk.getDrawable("chat_btn_mainback02.png"));
		button0.setGravity(Gravity.CENTER);
		button0.setOnClickListener(new BackClickListener(this));
		RelativeLayout.LayoutParams layout2 = new RelativeLayout.LayoutParams(-2, -2);
		layout2.addRule(RelativeLayout.CENTER_VERTICAL);
		layout2.leftMargin = (int) (10.0F * density);
		topBar.addView(button0, layout2);

		TextView root = new TextView(activity);
		root.setTextColor(Color.WHITE);
		root.setTextSize(17.0f);
		root.setText(sdk.getString("chat_title_register"));
		RelativeLayout.LayoutParams layout3 = new RelativeLayout.LayoutParams(-2, -2);
		layout3.addRule(RelativeLayout.CENTER_IN_PARENT);
		topBar.addView(root, layout3);

		Button accountName = new Button(activity);

		accountName.setBackgroundDrawable(sdk.getDrawable("chat_btn_close.png"));
		accountName.setOnClickListener(this.closeListener);
		RelativeLayout.LayoutParams lo0 = new RelativeLayout.LayoutParams(-2, -2);
		lo0.rightMargin = (int) (3.0f * density);
		lo0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lo0.addRule(RelativeLayout.CENTER_VERTICAL);
		topBar.addView(accountName, lo0);

		TextView accountTitle = new TextView(activity);
		accountTitle.setId(111);
		// The 60 dp right padding widens label 111. Labels 121 and 131 align both edges to it, so
		// all three labels share one column width and the inputs start at the same x.
		accountTitle.setPadding(0, 0, (int) (60.0f * density), 0);
		accountTitle.setTextColor(Color.BLACK);
		accountTitle.setTextSize(17.0f);
		accountTitle.setText(sdk.getString("chat_register_account"));
		RelativeLayout.LayoutParams lo1 = new RelativeLayout.LayoutParams(-2, -2);
		lo1.topMargin = (int) (30.0f * density);
		lo1.leftMargin = (int) (15.0f * density);
		contentArea.addView(accountTitle, lo1);

		EditText accountInput = new EditText(activity);
		this.usernameInput = accountInput;
		accountInput.setId(112);
		accountInput.setHint(sdk.getString("chat_register_hint_account"));
		RelativeLayout.LayoutParams lo2 = new RelativeLayout.LayoutParams(-1, -2);
		lo2.topMargin = (int) (20.0f * density);
		lo2.rightMargin = (int) (15.0f * density);
		lo2.addRule(RelativeLayout.RIGHT_OF, 111);
		lo2.addRule(RelativeLayout.ALIGN_TOP, 111);
		contentArea.addView(accountInput, lo2);

		TextView pwdTitle = new TextView(activity);
		pwdTitle.setId(121);
		pwdTitle.setTextColor(Color.BLACK);
		pwdTitle.setTextSize(17.0f);
		pwdTitle.setText(sdk.getString("chat_register_pwd"));
		RelativeLayout.LayoutParams lo3 = new RelativeLayout.LayoutParams(-2, -2);
		lo3.topMargin = (int) (40.0f * density);
		lo3.addRule(RelativeLayout.ALIGN_LEFT, 111);
		lo3.addRule(RelativeLayout.ALIGN_RIGHT, 111);
		lo3.addRule(RelativeLayout.BELOW, 111);
		contentArea.addView(pwdTitle, lo3);

		EditText pwdInput = new EditText(activity);
		pwdInput.setId(122);
		pwdInput.setHint(sdk.getString("chat_register_hint_pwd"));
		pwdInput.setSingleLine(true);
		// 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), so the typed
		// characters are masked.
		pwdInput.setInputType(129);
		RelativeLayout.LayoutParams lo4 = new RelativeLayout.LayoutParams(-1, -2);
		lo4.topMargin = (int) (20.0f * density);
		lo4.addRule(RelativeLayout.ALIGN_RIGHT, 112);
		lo4.addRule(RelativeLayout.BELOW, 111);
		lo4.addRule(RelativeLayout.RIGHT_OF, 121);
		lo4.addRule(RelativeLayout.ALIGN_TOP, 121);
		contentArea.addView(pwdInput, lo4);

		TextView confirmPwdTxv = new TextView(activity);
		confirmPwdTxv.setId(131);
		confirmPwdTxv.setTextColor(Color.BLACK);
		confirmPwdTxv.setTextSize(17.0f);
		confirmPwdTxv.setText(sdk.getString("chat_register_pwd_confirm"));
		RelativeLayout.LayoutParams lo5 = new RelativeLayout.LayoutParams(-2, -2);
		lo5.topMargin = (int) (40.0f * density);
		lo5.addRule(RelativeLayout.ALIGN_LEFT, 111);
		lo5.addRule(RelativeLayout.ALIGN_RIGHT, 111);
		lo5.addRule(RelativeLayout.BELOW, 121);
		contentArea.addView(confirmPwdTxv, lo5);

		EditText confirmPwdEtv = new EditText(activity);
		confirmPwdEtv.setId(132);
		confirmPwdEtv.setHint(sdk.getString("chat_register_hint_pwd_confirm"));
		confirmPwdEtv.setSingleLine(true);
		confirmPwdEtv.setInputType(129);
		RelativeLayout.LayoutParams lo6 = new RelativeLayout.LayoutParams(-1, -2);
		lo6.topMargin = (int) (20.0f * density);
		lo6.addRule(RelativeLayout.ALIGN_RIGHT, 112);
		lo6.addRule(RelativeLayout.BELOW, 121);
		lo6.addRule(RelativeLayout.RIGHT_OF, 131);
		lo6.addRule(RelativeLayout.ALIGN_TOP, 131);
		contentArea.addView(confirmPwdEtv, lo6);

		Button registerBtn = new Button(activity);
		registerBtn.setId(141);
		registerBtn.setTextColor(Color.WHITE);
		registerBtn.setTextSize(17.0f);
		registerBtn.setText(sdk.getString("chat_reigster_submit"));
		registerBtn.setBackgroundDrawable(sdk.getDrawable("chat_button_bg_green.9.png"));
		RelativeLayout.LayoutParams lo7 = new RelativeLayout.LayoutParams(-1, -2);
		lo7.topMargin = (int) (30.0f * density);
		lo7.addRule(RelativeLayout.ALIGN_LEFT, 111);
		lo7.addRule(RelativeLayout.ALIGN_RIGHT, 112);
		lo7.addRule(RelativeLayout.BELOW, 131);
		contentArea.addView(registerBtn, lo7);
		// Receives the account, password and confirmation fields and reads them when the button is
		// clicked.
		registerBtn.setOnClickListener(new RegisterClickListener(this, accountInput, pwdInput, confirmPwdEtv));
	}


	void showModifyAccountPage() {
		RelativeLayout topBar = this.topBar;
		RelativeLayout contentArea = this.contentArea;
		topBar.removeAllViews();
		contentArea.removeAllViews();
		DGCInternal dgc = sdk;
		TabView backBtn = new TabView(activity);
		backBtn.setTextColor(Color.WHITE);
		backBtn.setText(dgc.getString("chat_back"));
		backBtn.setBackgrounds(dgc.getDrawable("chat_btn_mainback01.png"), dgc.getDrawable("chat_btn_mainback02.png"));
		backBtn.setGravity(Gravity.CENTER);
		backBtn.setOnClickListener(new ExitClickListener(this));
		RelativeLayout.LayoutParams lp0 = new RelativeLayout.LayoutParams(-2, -2);
		lp0.addRule(RelativeLayout.CENTER_VERTICAL);
		lp0.leftMargin = (int) (10.0F * density);
		topBar.addView(backBtn, lp0);

		TextView titleTxv = new TextView(activity);
		titleTxv.setTextColor(Color.WHITE);
		titleTxv.setTextSize(17.0F);
		titleTxv.setText(dgc.getString("chat_modify_account_title"));
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-2, -2);
		lp1.addRule(RelativeLayout.CENTER_IN_PARENT);
		topBar.addView(titleTxv, lp1);

		Button closeBtn = new Button(activity);
		closeBtn.setBackgroundDrawable(dgc.getDrawable("chat_btn_close.png"));
		closeBtn.setOnClickListener(this.closeListener);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(-2, -2);
		lp2.rightMargin = (int) (3.0F * density);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		topBar.addView(closeBtn, lp2);

		// an auto-generated account has no old name and password to confirm
		boolean autoAccount;
		if (dgc.getStoredString(LoginDialog.autoNicknameKey) != null) {
			autoAccount = true;
		} else {
			autoAccount = false;
		}

		TextView userNameTxv = new TextView(activity);
		// This page uses its own small ids (11 to 61), and the label text is a literal rather than
		// an SDK string key.
		userNameTxv.setId(11);
		userNameTxv.setText("\u7528\u6237\u540d\uff1a");
		userNameTxv.setTextColor(Color.BLACK);
		userNameTxv.setTextSize(17.0F);
		userNameTxv.setPadding(0, 0, (int) (40.0F * density), 0);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(-2, -2);
		lp3.topMargin = (int) (30.0F * density);
		lp3.leftMargin = (int) (15.0F * density);
		contentArea.addView(userNameTxv, lp3);

		EditText userNameEtv = new EditText(activity);
		this.usernameInput = userNameEtv;
		userNameEtv.setSingleLine(true);
		userNameEtv.setId(12);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(-1, -2);
		lp4.rightMargin = (int) (15.0F * density);
		lp4.topMargin = (int) (20.0F * density);
		lp4.addRule(RelativeLayout.RIGHT_OF, 11);
		lp4.addRule(RelativeLayout.ALIGN_TOP, 11);
		contentArea.addView(userNameEtv, lp4);

		TextView pwdTxv = new TextView(activity);
		pwdTxv.setId(21);
		pwdTxv.setText("\u5bc6\u7801\uff1a");
		pwdTxv.setTextColor(Color.BLACK);
		pwdTxv.setTextSize(17.0F);
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(-2, -2);
		lp5.topMargin = (int) (40.0F * density);
		lp5.leftMargin = (int) (15.0F * density);
		lp5.addRule(RelativeLayout.BELOW, 11);
		contentArea.addView(pwdTxv, lp5);

		EditText pwdEtv = new EditText(activity);
		pwdEtv.setHint(dgc.getString("chat_modify_pwd"));
		pwdEtv.setSingleLine(true);
		pwdEtv.setId(22);
		pwdEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(-1, -2);
		lp6.addRule(RelativeLayout.ALIGN_LEFT, 12);
		lp6.addRule(RelativeLayout.RIGHT_OF, 21);
		lp6.addRule(RelativeLayout.ALIGN_TOP, 21);
		lp6.rightMargin = (int) (15.0F * density);
		contentArea.addView(pwdEtv, lp6);

		TextView newUserNameTxv = new TextView(activity);
		newUserNameTxv.setId(31);
		newUserNameTxv.setText("\u65b0\u7528\u6237\u540d\uff1a");
		newUserNameTxv.setTextColor(Color.BLACK);
		newUserNameTxv.setTextSize(17.0F);
		RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(-2, -2);
		lp7.topMargin = (int) (40.0F * density);
		lp7.leftMargin = (int) (15.0F * density);
		lp7.addRule(RelativeLayout.BELOW, 21);
		contentArea.addView(newUserNameTxv, lp7);

		EditText newUserNameEtv = new EditText(activity);
		newUserNameEtv.setHint(dgc.getString("chat_modify_new_user"));
		newUserNameEtv.setSingleLine(true);
		newUserNameEtv.setId(32);
		RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(-1, -2);
		// Each new field aligns its left edge with the field above it (22, 32, 42 in turn), so the
		// inputs start in one column whatever the label widths.
		lp8.addRule(RelativeLayout.ALIGN_LEFT, 22);
		lp8.addRule(RelativeLayout.RIGHT_OF, 31);
		lp8.addRule(RelativeLayout.ALIGN_TOP, 31);
		lp8.rightMargin = (int) (15.0F * density);
		contentArea.addView(newUserNameEtv, lp8);

		TextView newPwdTxv = new TextView(activity);
		newPwdTxv.setId(41);
		newPwdTxv.setText("\u65b0\u5bc6\u7801\uff1a");
		newPwdTxv.setTextColor(Color.BLACK);
		newPwdTxv.setTextSize(17.0F);
		RelativeLayout.LayoutParams lp9 = new RelativeLayout.LayoutParams(-2, -2);
		lp9.topMargin = (int) (40.0F * density);
		lp9.leftMargin = (int) (15.0F * density);
		lp9.addRule(RelativeLayout.BELOW, 31);
		contentArea.addView(newPwdTxv, lp9);

		EditText newPwdEtv = new EditText(activity);
		newPwdEtv.setHint(dgc.getString("chat_modify_new_pwd"));
		newPwdEtv.setSingleLine(true);
		newPwdEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPwdEtv.setId(42);
		RelativeLayout.LayoutParams lp10 = new RelativeLayout.LayoutParams(-1, -2);
		lp10.addRule(RelativeLayout.ALIGN_LEFT, 32);
		lp10.addRule(RelativeLayout.RIGHT_OF, 41);
		lp10.addRule(RelativeLayout.ALIGN_TOP, 41);
		lp10.rightMargin = (int) (15.0F * density);
		contentArea.addView(newPwdEtv, lp10);

		TextView confirmPwdTxv = new TextView(activity);
		confirmPwdTxv.setId(51);
		confirmPwdTxv.setText("\u786e\u8ba4\u5bc6\u7801\uff1a");
		confirmPwdTxv.setTextColor(Color.BLACK);
		confirmPwdTxv.setTextSize(17.0F);
		RelativeLayout.LayoutParams lp11 = new RelativeLayout.LayoutParams(-2, -2);
		lp11.topMargin = (int) (40.0F * density);
		lp11.leftMargin = (int) (15.0F * density);
		lp11.addRule(RelativeLayout.BELOW, 41);
		contentArea.addView(confirmPwdTxv, lp11);

		EditText confirmPwdEtv = new EditText(activity);
		confirmPwdEtv.setHint(dgc.getString("chat_modify_verify_pwd"));
		confirmPwdEtv.setId(52);
		confirmPwdEtv.setSingleLine(true);
		confirmPwdEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		RelativeLayout.LayoutParams lp12 = new RelativeLayout.LayoutParams(-1, -2);
		lp12.addRule(RelativeLayout.ALIGN_LEFT, 42);
		lp12.addRule(RelativeLayout.RIGHT_OF, 51);
		lp12.addRule(RelativeLayout.ALIGN_TOP, 51);
		lp12.rightMargin = (int) (15.0F * density);
		contentArea.addView(confirmPwdEtv, lp12);

		// getPlayer() must not be null here when no auto account exists.
		if (!autoAccount && dgc.getPlayer().hasPassword) {
			newUserNameTxv.setVisibility(View.GONE);
			newUserNameEtv.setVisibility(View.GONE);
			userNameEtv.setText(dgc.getPlayer().nickname);
			userNameEtv.setEnabled(false);
		} else {
			userNameTxv.setVisibility(View.GONE);
			userNameEtv.setVisibility(View.GONE);
			pwdTxv.setVisibility(View.GONE);
			pwdEtv.setVisibility(View.GONE);
		}

		LinearLayout operLayout = new LinearLayout(activity);
		operLayout.setId(61);
		RelativeLayout.LayoutParams lp13 = new RelativeLayout.LayoutParams(-1, -2);
		lp13.topMargin = (int) (40.0F * density);
		lp13.leftMargin = (int) (15.0F * density);
		lp13.rightMargin = (int) (15.0F * density);
		lp13.addRule(RelativeLayout.BELOW, 51);
		contentArea.addView(operLayout, lp13);

		Button sureBtn = new Button(activity);
		sureBtn.setTextColor(Color.WHITE);
		sureBtn.setTextSize(17.0F);
		sureBtn.setText(sdk.getString("chat_btn_sure"));
		sureBtn.setBackgroundDrawable(sdk.getDrawable("chat_button_bg_green.9.png"));
		LinearLayout.LayoutParams lp14 = new LinearLayout.LayoutParams(-2, -2);
		lp14.weight = 0.65F;
		operLayout.addView(sureBtn, lp14);
		// The listener receives autoAccount and all the fields it may need, including the ones
		// hidden by the branch above, so it can tell which form was filled in.
		sureBtn.setOnClickListener(new ModifyAccountClickListener(this, autoAccount, dgc, newUserNameEtv, newPwdEtv, confirmPwdEtv, pwdEtv));

		Button cancelBtn = new Button(activity);
		cancelBtn.setText(dgc.getString("chat_btn_close"));
		cancelBtn.setBackgroundDrawable(dgc.getDrawable("chat_button_bg_white.9.png"));
		cancelBtn.setTextColor(Color.BLACK);
		cancelBtn.setTextSize(17.0F);
		LinearLayout.LayoutParams lp15 = new LinearLayout.LayoutParams(-2, -2);
		lp15.weight = 0.35F;
		lp15.leftMargin = (int) (15.0F * density);
		operLayout.addView(cancelBtn, lp15);
		cancelBtn.setOnClickListener(new HideClickListener(this));
	}

	/**
	 * Sets pageType to 2. Unlike the login and register pages, it does not store its username
	 * field in usernameInput.
	 */
	final void showRenrenLoginPage()
	{
		RelativeLayout topBar = this.topBar;
		RelativeLayout contentArea = this.contentArea;
		topBar.removeAllViews();
		contentArea.removeAllViews();
		this.pageType = 2;
		TabView getback = new TabView(activity);
		getback.setTextColor(Color.WHITE);
		getback.setText(sdk.getString("chat_back"));
		getback.setBackgrounds(sdk.getDrawable("chat_btn_mainback01.png"), sdk.getDrawable("chat_btn_mainback02.png"));
		getback.setGravity(Gravity.CENTER);
		// The back button here is wired to DismissClickListener, unlike the BackClickListener on
		// the register page.
		getback.setOnClickListener(new DismissClickListener(this));
		RelativeLayout.LayoutParams account = new RelativeLayout.LayoutParams(-2, -2);
		account.addRule(RelativeLayout.CENTER_VERTICAL);
		account.leftMargin = (int) (10.0F * density);
		topBar.addView(getback, account);

		TextView accountTxv = new TextView(activity);
		accountTxv.setTextColor(Color.WHITE);
		accountTxv.setTextSize(17.0F);

		accountTxv.setText(sdk.getString("chat_title_renren_login"));
		RelativeLayout.LayoutParams password = new RelativeLayout.LayoutParams(-2, -2);
		password.addRule(RelativeLayout.CENTER_IN_PARENT);
		topBar.addView(accountTxv, password);

		Button logout = new Button(activity);
		logout .setBackgroundDrawable(sdk.getDrawable("chat_btn_close.png"));
		logout .setOnClickListener(this.closeListener);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(-2, -2);
		lp3.rightMargin = (int) (3.0F * density);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp3.addRule(RelativeLayout.CENTER_VERTICAL);
		topBar.addView(logout , lp3);

		TextView usernameTxv = new TextView(activity);
		usernameTxv.setId(121);
		usernameTxv.setTextColor(Color.BLACK);
		usernameTxv.setTextSize(17.0F);
		usernameTxv.setText(sdk.getString("chat_username_label"));
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(-2, -2);
		lp4.leftMargin = (int) (15.0F * density);
		lp4.topMargin = (int) (30.0F * density);
		contentArea.addView(usernameTxv, lp4);

		EditText usernameEtv = new EditText(activity);
		usernameEtv.setId(122);
		usernameEtv.setHint(sdk.getString("chat_renren_username_hint"));
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(-1, -2);
		lp5.leftMargin = (int) (10.0F * density);
		lp5.topMargin = (int) (20.0F * density);
		lp5.rightMargin = (int) (15.0F * density);
		lp5.addRule(RelativeLayout.RIGHT_OF, 121);
		lp5.addRule(RelativeLayout.ALIGN_TOP, 121);
		contentArea.addView(usernameEtv, lp5);

		TextView pwdTxv = new TextView(activity);
		pwdTxv.setId(131);
		pwdTxv.setTextColor(Color.BLACK);
		pwdTxv.setTextSize(17.0F);
		pwdTxv.setText(sdk.getString("chat_pwd_label"));
		RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(-2, -2);
		lp6.topMargin = (int) (40.0F * density);
		lp6.addRule(RelativeLayout.ALIGN_LEFT, 121);
		lp6.addRule(RelativeLayout.BELOW, 121);
		contentArea.addView(pwdTxv, lp6);

		EditText pwdEtv = new EditText(activity);
		pwdEtv.setId(132);
		pwdEtv.setHint(sdk.getString("chat_pwd_hint"));
		pwdEtv.setSingleLine(true);
		pwdEtv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(-1, -2);
		lp7.leftMargin = (int) (10.0F * density);
		lp7.topMargin = (int) (20.0F * density);
		lp7.addRule(RelativeLayout.ALIGN_RIGHT, 122);
		lp7.addRule(RelativeLayout.BELOW, 121);
		lp7.addRule(RelativeLayout.RIGHT_OF, 131);
		lp7.addRule(RelativeLayout.ALIGN_TOP, 131);
		contentArea.addView(pwdEtv, lp7);
		Button loginBtn = new Button(activity);
		loginBtn.setId(141);
		loginBtn.setTextColor(Color.WHITE);
		loginBtn.setText(sdk.getString("chat_login_submit"));
		loginBtn.setBackgroundDrawable(sdk.getDrawable("chat_button_bg_green.9.png"));
		RelativeLayout.LayoutParams lp9 = new RelativeLayout.LayoutParams(-1, -2);
		lp9.topMargin = (int) (30.0F * density);
		lp9.addRule(RelativeLayout.ALIGN_LEFT, 121);
		lp9.addRule(RelativeLayout.ALIGN_RIGHT, 122);
		lp9.addRule(RelativeLayout.BELOW, 131);
		contentArea.addView(loginBtn, lp9);
		// The listener reads the Renren username and password fields when the button is clicked.
		loginBtn.setOnClickListener(new LoginClickListener(this,usernameEtv,pwdEtv));
	}

	/**
	 * type sets the title and progress text. The page to load is chosen afterwards from the
	 * loginType field, not from type.
	 */
	void showWebLoginPage(int type)
	{
		RelativeLayout topBar = this.topBar;
		RelativeLayout contentArea = this.contentArea;
		topBar.removeAllViews();
		contentArea.removeAllViews();
		this.pageType = type;
		TabView goBackButton = new TabView(activity);
		goBackButton.setTextColor(Color.WHITE);
		goBackButton.setText(sdk.getString("chat_back"));
		goBackButton.setBackgrounds(sdk.getDrawable("chat_btn_mainback01.png"), sdk.getDrawable("chat_btn_mainback02.png"));
		goBackButton.setGravity(Gravity.CENTER);
		goBackButton.setOnClickListener(new ReturnClickListener(this));
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(-2, -2);
		rlp2.addRule(RelativeLayout.CENTER_VERTICAL);
		rlp2.leftMargin = (int) (10.0F * density);
		// The back button is attached only when the dialog started on the login page; in a locked
		// mode there is no page to go back to.
		if(loginType == -1) {
			topBar.addView(goBackButton, rlp2);
		}

		DGCInternal dgc = sdk;

		String progressTip = "";
		TextView titleView = new TextView(activity);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(17.0F);
		// Case 1 uses a literal progress template with a %s slot, and case 4 takes its template
		// from an SDK string. Any other type logs an error and keeps an empty template.
		switch(type){
			case 1:{
				titleView.setText(sdk.getString("chat_title_sina_login"));
				progressTip = "正转向新浪授权页,请稍候(%s)...";
				break;
			}
			case 4:{
				titleView.setText(sdk.getString("chat_title_qq_login"));
				progressTip = dgc.getString("chat_qq_progress");
				break;
			}
			default:{
				LogUtil.e("LoginDialog","login type is error!");
				break;
			}
		}

		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(-2, -2);
		rlp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		topBar.addView(titleView, rlp3);

		Button closeButton = new Button(activity);
		closeButton.setBackgroundDrawable(sdk.getDrawable("chat_btn_close.png"));
		closeButton.setOnClickListener(this.closeListener);
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(-2, -2);
		rlp4.rightMargin = (int) (3.0F * density);
		rlp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp4.addRule(RelativeLayout.CENTER_VERTICAL);
		topBar.addView(closeButton, rlp4);

		TextView progressTxv = new TextView(activity);
		progressTxv.setId(140);
		progressTxv.setTextColor(Color.BLACK);
		progressTxv.setTextSize(17.0F);
		// The %s slot is filled with "0%" for the initial display. If the template contains a
		// specifier that does not fit, String.format throws and the text falls back to plain "0%".
		try {
			progressTxv.setText(String.format(progressTip, "0%"));
		}catch(Exception e){
			e.printStackTrace();
			progressTxv.setText("0%");
		}
		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(-1, -2);
		contentArea.addView(progressTxv, rlp5);

		WebView.enablePlatformNotifications();
		WebView webview = new WebView(activity);
		webview.setId(142);
		webview.setFocusable(true);
		webview.requestFocus(View.FOCUS_DOWN);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings settings = webview.getSettings();
		// JavaScript is enabled for the authorization pages loaded into this WebView.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(-1, -2);
		lp6.addRule(RelativeLayout.BELOW, 140);
		contentArea.addView(webview, lp6);
		// The chrome client receives the progress text view, its template and the SDK, so it can
		// rewrite the text as loading advances.
		webview.setWebChromeClient(new ProgressWebChromeClient(this,progressTxv,progressTip,dgc));
		// The web client receives the page type and the WebView itself.
		webview.setWebViewClient(new LoginWebClient(this, dgc, webview, type));

		// With loginType 1, the address is fetched first through loadAuthPage. With 2, nothing is
		// loaded. In every other case, including -1 and 4, the previously set url is loaded
		// directly.
		switch(loginType){
			case 1:{
				loadAuthPage(webview);
				break;
			}
			case 2:
				break;
			default:{
				webview.loadUrl(this.url);
				break;
			}
		}
	}

	/**
	 * requestAuthUrl is called with null as its first argument. UrlLoadCallback holds the WebView
	 * so that the fetched address can be loaded into it.
	 */
	private void loadAuthPage(WebView webview0) {
		UrlLoadCallback callback = new UrlLoadCallback(this, webview0);
		ServiceApi.requestAuthUrl(null, callback);
	}

	/**
	 * Runs SinaCallbackTask for the given url on the shared Net.executor instead of the calling
	 * thread.
	 */
	void loadUrlAsync(String url){
		Net.executor.execute(new SinaCallbackTask(this,url));
	}

	public final void setLoginListener(LoginSuccessListener loginListener) {
		this.loginListener = loginListener;
	}

	public final void setDialogListener(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	/**
	 * Callback the host sets with setLoginListener; it receives the player, a user id, a token and
	 * a fourth string.
	 */
	public static abstract interface LoginSuccessListener {
		public abstract void onLogin(Player player, String userId,String token,String param4);
	}

	/**
	 * Takes the web sign-in's session (its token key and secret) as the player's and keeps it, as
	 * the other logins do, before loading the account that it belongs to.
	 */
	void loginWithCredentials(String username, String password) {
		DGCInternal dgc = DGCInternal.getInstance();
		// The session id and secret are set and saved with saveToken before loginAsync starts, so
		// the login request runs with this session.
		dgc.setSessionId(username);
		dgc.setSessionSecret(password);
		dgc.saveToken(username, password);
		dgc.setAccountLogin(true);
		// LoginResultHandler receives the outcome of the asynchronous login.
		dgc.loginAsync(new LoginResultHandler(this), true, false);
	}

	/**
	 * First hides the progress indicator on the UI thread, then shows a toast joining the generic
	 * failure text and the SDK's message for this error.
	 */
	void showLoginError(ResponseError error) {
		this.refreshOnUiThread();
		String errMsg = sdk.getString("chat_login_fail") + ", " + sdk.getErrorMessage(error);
		this.showToast(errMsg);
	}

	void onLoginSuccess(LoginResult loginResult, HashMap<String, String> loginParams) {
		DGCInternal dgc = DGCInternal.getInstance();
		Player player = loginResult.player;
		// The nickname saved here is what showLoginPage reads back with getLastNickname to prefill
		// the form on a later login.
		OfflineDB.getInstance(dgc.getAppContext()).saveLastLogin(player.id,player.nickname);
		// Requests the player login for this app key; LoginSuccessCallback receives the login
		// parameters and the player.
		ServiceApi.requestPlayerLogin(loginResult.player.id, appKey, new LoginSuccessCallback(this, loginParams, dgc, player));
	}

	/**
	 * Returns "Ledou" followed by six digits from java.util.Random, 11 characters in total (for
	 * example Ledou042917). Only 10^6 suffixes exist, so two calls can produce the same name.
	 */
	static String generateLedouName() {
		Random random = new Random();
		StringBuilder builder = new StringBuilder(11);
		builder.append("Ledou");
		for(int i = 0;i < 6;i++){
			builder.append(random.nextInt(10));
		}
		return builder.toString();
	}

	/**
	 * Alphabet for generateRandomDigits; its length of 10 bounds each random index.
	 */
	static final char[] DIGITS = {
			'0','1','2','3','4','5','6','7','8','9'
	};

	/**
	 * Builds six characters, each picked from DIGITS by a SecureRandom index from 0 to 9, so a
	 * result such as "508113" can start with 0.
	 */
	static String generateRandomDigits() {
		SecureRandom random = new SecureRandom();
		StringBuilder builder = new StringBuilder(6);
		int length = DIGITS.length;
		for(int i = 0;i < 6;i++){
			builder.append(DIGITS[random.nextInt(length)]);
		}
		return builder.toString();
	}
	//隐藏键盘
	final void hideKeyboard() {
		// Focuses usernameInput so its window token can be passed to hideSoftInputFromWindow. Any
		// exception, for example when usernameInput is still null, is ignored so that
		// hideKeyboardTask still runs.
		InputMethodManager imm = (InputMethodManager) LoginDialog.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		try{
			usernameInput.requestFocus();
			imm.hideSoftInputFromWindow(usernameInput.getWindowToken(), 0);
		}catch (Exception ignored){
		}
		// hideKeyboardTask runs immediately on the main thread and is posted through the SDK from
		// any other thread.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			hideKeyboardTask.run();
		}else{
			sdk.runOnUiThread(hideKeyboardTask);
		}
	}

	/**
	 * Same focus-and-hide step as the first half of hideKeyboard, without running
	 * hideKeyboardTask.
	 */
	private void dismissKeyboard(){
		InputMethodManager imm = (InputMethodManager) LoginDialog.this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		try{
			usernameInput.requestFocus();
			imm.hideSoftInputFromWindow(usernameInput.getWindowToken(), 0);
		}catch (Exception ignored){
		}
	}

	/**
	 * Callback for the outcome of third-party authorization: a token and an open id on success, or
	 * a failure with no data. Registered through setDialogListener.
	 */
	public interface DialogListener {
		void onAuthorized(String token, String openId);
		void onAuthFailed();
	}

	/**
	 * Field initializers run before the constructor body, so this task already exists when the
	 * constructor's QQ branch calls hideKeyboard.
	 */
	private Runnable hideKeyboardTask = new ShowLoadingRunnable(this);
	/**
	 * Runs refreshTask inline on the main thread and posts it from any other thread;
	 * showLoginError calls this before showing its toast.
	 */
	final void refreshOnUiThread() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			refreshTask.run();
		}else{
			sdk.runOnUiThread(refreshTask);
		}
	}

	/**
	 * HideProgressTask bound to this dialog; it is the task run by refreshOnUiThread.
	 */
	private Runnable refreshTask = new HideProgressTask(this);
}
