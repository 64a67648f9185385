/*
 * Runs one in-app purchase. It loads the item from the launching intent, narrows the payment
 * methods offered by SIM card type, and then either starts payment at once or draws a dialog with
 * a grid of method buttons. Starting a payment checks per-method daily and monthly spending caps,
 * builds an intent for DGCPaymentActivity carrying a JSON "extras" string, and may first create a
 * server order or log in. The result comes back through onActivityResult, which splits into a
 * server-backed path and an offline path. Both paths update item counts, persist the product list,
 * add to the spending totals and report to the PaymentDelegate, using the item, extraInfo,
 * serverId, isActive and products fields that onCreate set.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.bean.Payment;
import com.talvetro.gamecenter.bean.PaymentMethod;
import com.talvetro.gamecenter.config.PayButtonConfig;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.payment.PaymentDB;
import com.talvetro.gamecenter.payment.PaymentDelegate;
import com.talvetro.gamecenter.payment.PaymentError;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.resource.Product;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.ContextUtil;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.lib.utils.ParamCipher;
import com.talvetro.analytics.ClickTracker;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nothing is kept in a saved bundle, so each onCreate rebuilds all purchase state from the
 * launching intent alone.
 */
public class PurchageActivity extends Activity {

    /**
     * Request code for DGCPaymentActivity. Only results with this code reach
     * performActivityResultForPurchase. A null result intent is treated as a failure whatever its
     * code.
     */
    private static final int REQUEST_CODE_PURCHASE = 1001;
    // product type
    // 乐豆
    public static final int TYPE_PRODUCT_LEDOU = 0;
    // 注册产品
    public static final int TYPE_PRODUCT_REGISTED = 1;
    // 自定义商品
    public static final int TYPE_PRODUCT_CUSTOM = 2;
    // 虚拟货币
    public static final int TYPE_PRODUCT_VIRTUALMONEY = 3;
    // 关卡
    public static final int TYPE_PRODUCT_CHECKPOINT = 4;
    // 关卡组
    public static final int TYPE_PRODUCT_CPGROUP = 5;

    /**
     * View ids set with setId on the dialog sections and found again with findViewById on
     * rootLayout. View ids and request codes are separate namespaces, so sharing 1001 with
     * REQUEST_CODE_PURCHASE causes no clash.
     */
    private static final int ID_TITLE_LAYOUT = 1001;
    private static final int ID_CONTENT_LAYOUT = 1002;
    private static final int ID_FOOTER_LAYOUT = 1003;
    private static final int ID_TITLE_TEXT = 1004;
    private static final int ID_CONTENT_TEXT = 1005;

    /**
     * Root of the choice dialog. It is assigned only when the dialog is drawn, and
     * showDescriptionView and the title lookups rely on it.
     */
    private RelativeLayout rootLayout;
    /**
     * Payment methods for item after the SIM-based narrowing in onCreate. Result and error
     * handlers compare its size with 1 to decide between closing the activity and leaving the
     * dialog open for another choice.
     */
    ArrayList<PaymentMethod> products;
    /**
     * Every pixel size here is a design value times this factor, truncated to int; for example 20
     * * 1.5 gives 30.
     */
    private float density;
    // 游戏信息激活专用属性
    boolean isActive = false;
    /**
     * Item being bought. If it is still null at the end of the intent parsing, the activity shows
     * a toast and closes without any delegate callback.
     */
    Item item;
    /**
     * Passed back unchanged in delegate callbacks. For virtual money and checkpoints, extraInfo is
     * a JSON string that startPurchaseProduct parses.
     */
    String serverId;
    String extraInfo;
    private String desc;
    private int productType;
    /**
     * Read only for custom products. It multiplies the unit price to give the charged amount; a
     * missing extra gives 0.
     */
    private int quantity;
    /**
     * One day in seconds (86400), to match the seconds-based timestamps built as
     * currentTimeMillis() / 1000 for expireDate.
     */
    public static final long DAY = 24 * 60 * 60;

    public static final double LIMIT_DAY_CU = 100.0; // 联通游戏一天上限100元
    public static final double LIMIT_MONTH_CU = 300.0; // 联通游戏一月上限300元
    public static final double LIMIT_DAY_CU_WGAME = 100.0;    // 联通Wgame一天上限100元
    public static final double LIMIT_MONTH_CU_WGAME = 300.0; // 联通Wgame一月上限300元
    public static final double LIMIT_DAY_CT = 50.0; // 电信一天上限50元
    public static final double LIMIT_MONTH_CT = 300.0; // 电信一月上限300元
    public static final double LIMIT_DAY_CM = 100.0; // 移动一天上限100元
    public static final double LIMIT_MONTH_CM = 300.0; // 移动一月上限300元
    public static final double LIMIT_DAY_CM_MM = 300.0; // 移动短代一天上限300元
    public static final double LIMIT_MONTH_CM_MM = 500.0; // 移动短代一月上限500元
    public static final double LIMIT_DAY_CTE = 50.0;
    public static final double LIMIT_MONTH_CTE = 300.0;
    public static final double LIMIT_DAY_CM_MM_LX = 300.0;
    public static final double LIMIT_MONTH_CM_MM_LX = 1000.0;

    /**
     * These replace every method's day and month cap whenever DGCInternal.isTestMode() is true, so
     * a test run hits the cap after a few cents.
     */
    public static final double LIMIT_DAY_TEST = 0.03;
    public static final double LIMIT_MONTH_TEST = 0.05;

    protected DGCInternal mInternal;
    /**
     * Refreshed from DGCInternal at each payment start. When true, an order is created through
     * Payment.createPayment before DGCPaymentActivity is launched.
     */
    private boolean orderIdRequired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first because every layout size built below is scaled by it.
        density = ServerConfig.getDensityScale(this);

        mInternal = DGCInternal.getInstance();
        Intent in = getIntent();

        // A missing extra defaults to a registered product.
        productType = in.getIntExtra("product_type", TYPE_PRODUCT_REGISTED);
        switch (productType) {
            case TYPE_PRODUCT_REGISTED:
                String identifier = in.getStringExtra("identifier");
                isActive = in.getBooleanExtra("is_active", false);
                // Registered products are looked up by identifier in PaymentAPI's list. The other
                // types carry a serialized Item in the intent.
                item = PaymentAPI.getInstance(this).findItemByIdentifier(identifier);
                extraInfo = in.getStringExtra("extraInfo");
                serverId = in.getStringExtra("serverId");

                LogUtil.d("PurchageActivity", "identifier:" + identifier);

                break;
            case TYPE_PRODUCT_CUSTOM:
                item = (Item) in.getSerializableExtra("item");
                extraInfo = in.getStringExtra("extraInfo");
                serverId = in.getStringExtra("serverId");
                quantity = in.getIntExtra("quantity", 0);
                break;
            case TYPE_PRODUCT_VIRTUALMONEY:
                item = (Item) in.getSerializableExtra("item");
                extraInfo = in.getStringExtra("extraInfo");
                break;
            case TYPE_PRODUCT_CHECKPOINT:
            case TYPE_PRODUCT_CPGROUP:
                // extraInfo holds the checkpoint's cp_id and, for a group, its cp_group_id.
                item = (Item) in.getSerializableExtra("item");
                extraInfo = in.getStringExtra("extraInfo");
                break;

            default:
                // An unknown type leaves item null, and the check below turns that into a toast
                // and finish.
                Log.e("PurchageActivity", "wrong product type");
        }

        if (item == null) {
            mInternal.makeToast("道具信息错误");
            finish();
        } else {
            products = mInternal.getPaymentMethods(item);

            // Narrowing runs only when more than one method comes back. A single method is kept
            // whatever the SIM type.
            if (products.size() > 1) {
                // 按SIM卡类型只保留一种支付方式
                int type = ContextUtil.getSimCardType(PurchageActivity.this);
                if (-1 == type) {
                    products = new ArrayList<PaymentMethod>();
                    // The list becomes alipay alone, even if getPaymentMethods did not return it.
                    products.add(PayButtonConfig.alipayButton);
                } else if (512 == type) {
                    // Buttons are tried in priority order and the first match becomes the only
                    // method; alipay is the fallback when none match.
                    if (products.contains(PayButtonConfig.cmccButton)) {
                        products = new ArrayList<PaymentMethod>();
                        products.add(PayButtonConfig.cmccButton);
                    } else if (products.contains(PayButtonConfig.cmccMmButton)) {
                        products = new ArrayList<PaymentMethod>();
                        products.add(PayButtonConfig.cmccMmButton);
                    } else if (products.contains(PayButtonConfig.miscButton)) {
                        products = new ArrayList<PaymentMethod>();
                        products.add(PayButtonConfig.miscButton);
                    } else {
                        products = new ArrayList<PaymentMethod>();
                        products.add(PayButtonConfig.alipayButton);
                    }

                } else if (513 == type) {
                    if (products.contains(PayButtonConfig.unicomButton)) {
                        products = new ArrayList<PaymentMethod>();
                        products.add(PayButtonConfig.unicomButton);
                    } else if (products.contains(PayButtonConfig.unicomSpecialButton)) {
                        products = new ArrayList<PaymentMethod>();
                        products.add(PayButtonConfig.unicomSpecialButton);
                    } else {
                        products = new ArrayList<PaymentMethod>();
                        products.add(PayButtonConfig.alipayButton);
                    }

                } else if (515 == type) {
                    if (products.contains(PayButtonConfig.telecomButton)) {
                        products = new ArrayList<PaymentMethod>();
                        products.add(PayButtonConfig.telecomButton);
                    } else if (products.contains(PayButtonConfig.telecomSpaceButton)) {
                        products = new ArrayList<PaymentMethod>();
                        products.add(PayButtonConfig.telecomSpaceButton);
                    } else {
                        products = new ArrayList<PaymentMethod>();
                        products.add(PayButtonConfig.alipayButton);
                    }
                }
            }

            // Activation purchases skip the dialog and use the method id from the intent. For SIM
            // types -1, 512, 513 and 515 the narrowed list has exactly one entry, so those go
            // straight to the next branch.
            if (isActive) {
                String methodId = in.getStringExtra("method");
                nativePurcharseProduct(methodId);
            } else if (products.size() == 1) { // only one payment method
                nativePurcharseProduct(products.get(0).identifier);
            } else { // more than one payment method ,then show the dialog
                // The tracking event is recorded only when the choice dialog is about to be drawn.
                ClickTracker.trackEvent("101");
                RelativeLayout layout = new RelativeLayout(this);
                rootLayout = layout;
                // A translucent black backdrop fills the screen, and the dialog column is centred
                // in it at 440 scaled pixels wide.
                layout.setBackgroundColor(0x88000000);
                layout.setGravity(Gravity.CENTER);
                setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT));

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                layout.addView(linearLayout, new RelativeLayout.LayoutParams((int) (440 * density),
                        LayoutParams.WRAP_CONTENT));

                // Builds the title, content and footer sections. It must run before the
                // findViewById calls below, which need these ids to exist.
                initDefaultView(linearLayout, this);

                int numOfMethods = products.size();
                // Reached when the list is empty. There is no dialog to show and no delegate
                // callback, so the activity just closes.
                if (numOfMethods == 0) {
                    // 没有支持的支付类型,同时也无法显示界面,只能退出该支付popup,无法回调游戏,所以这里打印错误提示
                    finish();
                    LogUtil.e("PurchageActivity", "Methods.size is 0.");
                    // 只有一种支付方式，如果是对于游戏激活，同时进入对应sku描述，进行支付
                } else {
                    if (isActive && numOfMethods <= 1) {
                        showDescriptionView();
                    } else if (!isActive) {
                        // if 只有一种支付方式的话，则直接购买该产品
                        if (numOfMethods == 1) {
                            nativePurcharseProduct(products.get(0).identifier);
                        }
                    }

                    // 拿到title和购买信息的textview，设置标题和购买信息
                    TextView title = (TextView) rootLayout.findViewById(ID_TITLE_TEXT);

                    TextView content = (TextView) rootLayout.findViewById(ID_CONTENT_TEXT);

                    if (isActive) {
                        title.setText("感谢支持正版游戏");
                        // The null check is needed because showDescriptionView removes the content
                        // text view from ID_CONTENT_LAYOUT, after which this lookup returns null.
                        if (content != null)
                            content.setText("确认支付" + item.getParam("price") + "元激活游戏");
                    } else {
                        title.setText("购买道具");
                        // Shows the product name followed by the item's "price" param and the
                        // currency word.
                        content.setText(item.product.name + " 价格：" + item.getParam("price") + "元");

                    }
                }
            }
        }

    }

    /**
     * Replaces the whole content section, including the content text and the method grid, with the
     * product description and a row of two buttons: confirm activation and cancel. It needs
     * rootLayout, so the dialog must already be built.
     */
    private void showDescriptionView() {
        // remove all views in content layout
        LinearLayout content = (LinearLayout) rootLayout.findViewById(ID_CONTENT_LAYOUT);
        // Removing all views here is what makes the later lookup of ID_CONTENT_TEXT return null.
        content.removeAllViews();
        TextView desc = new TextView(this);
        desc.setTextSize(18);
        desc.setTextColor(0xff666666);
        desc.setText(item.product.description);
        LayoutParams descParam = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        descParam.topMargin = (int) (20 * density);
        descParam.leftMargin = (int) (20 * density);
        descParam.rightMargin = (int) (20 * density);
        descParam.bottomMargin = (int) (30 * density);
        content.addView(desc, descParam);

        LinearLayout buttonLayout = new LinearLayout(this);

        LayoutParams param = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        param.leftMargin = (int) (20 * density);
        param.rightMargin = (int) (20 * density);
        param.bottomMargin = (int) (10 * density);
        content.addView(buttonLayout, param);

        Button dialogPurchase = new Button(this);
        dialogPurchase.setText("确认激活");
        // Zero width with weight 1 on both buttons splits the row evenly; the cancel button's left
        // margin separates them.
        buttonLayout.addView(dialogPurchase, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        dialogPurchase.setOnClickListener(new PurchaseClickListener(this));

        Button dialogCancel = new Button(this);
        dialogCancel.setText("取消");
        LinearLayout.LayoutParams buttonCancelParam = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        buttonCancelParam.leftMargin = (int) (20 * density);
        buttonLayout.addView(dialogCancel, buttonCancelParam);

        dialogCancel.setOnClickListener(new PurchaseCancelClickListener(this));
    }

    /**
     * Stacks three sections inside linearLayout: a title bar with centred text and a close button
     * on the right, a white content section, and a footer. The ids set here are what onCreate and
     * showDescriptionView look up later.
     */
    private void initDefaultView(LinearLayout linearLayout, Context context) {
        // --------------------title----------------------------
        RelativeLayout titleRoot = new RelativeLayout(context);
        titleRoot.setId(ID_TITLE_LAYOUT);
        titleRoot.setBackgroundDrawable(DGCInternal.getInstance().getDrawable("title_bg.9.png"));
        linearLayout.addView(titleRoot, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        TextView titleText = new TextView(context);
        titleText.setId(ID_TITLE_TEXT);
        titleText.setTextColor(0xffffffff);
        titleText.setTextSize(18);
        RelativeLayout.LayoutParams paramsTitle = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleRoot.addView(titleText, paramsTitle);

        TabView closeButton = new TabView(context);
        closeButton.setBackgrounds(DGCInternal.getInstance().getDrawable("close_btn_normal.png"),
                DGCInternal.getInstance().getDrawable("close_btn_down.png"));

        // The close button gets PurchaseRetryClickListener. The back key is swallowed by
        // onKeyDown, so this button is the dialog's own way out.
        closeButton.setOnClickListener(new PurchaseRetryClickListener(this));
        RelativeLayout.LayoutParams paramsCloseButton = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsCloseButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsCloseButton.addRule(RelativeLayout.CENTER_VERTICAL);
        titleRoot.addView(closeButton, paramsCloseButton);
        // --------------------content----------------------------
        LinearLayout contentRoot = new LinearLayout(context);
        contentRoot.setId(ID_CONTENT_LAYOUT);
        contentRoot.setOrientation(LinearLayout.VERTICAL);
        contentRoot.setGravity(Gravity.CENTER_HORIZONTAL);

        contentRoot.setBackgroundColor(0xffffffff);

        linearLayout.addView(contentRoot, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // fillContent reads the products field, so the narrowing in onCreate must already be done.
        fillContent(contentRoot);

        // --------------------bottom----------------------------
        LinearLayout bottomRoot = new LinearLayout(context);
        bottomRoot.setId(ID_FOOTER_LAYOUT);
        bottomRoot.setBackgroundDrawable(DGCInternal.getInstance().getDrawable("footer_bg.9.png"));

        linearLayout.addView(bottomRoot, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        bottomRoot.setGravity(Gravity.CENTER);
        fillBottom(bottomRoot);
    }

    /**
     * Adds an empty content text, filled in later by onCreate, and a two-column GridView whose
     * cells come from ProductAdapter. The transparent selector means a tapped cell draws no
     * highlight.
     */
    private void fillContent(LinearLayout contentRoot) {
        TextView contentText = new TextView(this);
        contentText.setId(ID_CONTENT_TEXT);
        contentText.setTextColor(0xff666666);

        LayoutParams paramsContentText = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsContentText.topMargin = (int) (5 * density);
        contentRoot.addView(contentText, paramsContentText);

        GridView paymentMethodGrid = new GridView(this);
        paymentMethodGrid.setNumColumns(2);
        paymentMethodGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        paymentMethodGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter keeps this list reference. If the products field is reassigned later, the
        // grid does not change.
        paymentMethodGrid.setAdapter(new ProductAdapter(products));
        contentRoot.addView(paymentMethodGrid, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void fillBottom(LinearLayout bottomRoot) {
        TextView serviceText = new TextView(this);

        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append("客户热线：400-000-0000");
        // Offsets 0 to 5 cover the five-character label, including the full-width colon. The
        // number starts at offset 5, so changing the label text means moving all three span
        // ranges.
        sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new UnderlineSpan(), 5, sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(0xff0066cc), 5, sp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        serviceText.setText(sp);
        // Tapping the footer line triggers ServiceCallClickListener.
        serviceText.setOnClickListener(new ServiceCallClickListener(this));

        LayoutParams paramsService = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsService.topMargin = (int) (10 * density);
        paramsService.bottomMargin = (int) (10 * density);
        bottomRoot.addView(serviceText, paramsService);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These overrides only log in debug builds; no purchase state is stored in or read from
        // the bundle.
        if (ServerConfig.debugEnabled)
            Log.i("PurchageActivity", "onRestoreInstanceState");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (ServerConfig.debugEnabled)
            Log.i("PurchageActivity", "onSaveInstanceState");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ServerConfig.debugEnabled)
            Log.i("PurchageActivity", "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode
                    + ", method=" + (data != null ? data.getIntExtra("method", -1) : -1));
        // A result without an intent counts as a failure. The activity finishes and both failure
        // overloads receive PaymentError(19), and nothing else runs, super included.
        if (data == null) {
            finish();

            PaymentDelegate delegate = PaymentAPI.getInstance(PurchageActivity.this).getDelegate();
            if (delegate != null) {
                delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(item), new PaymentError(19));
                delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(item), extraInfo, serverId, "",
                        new PaymentError(19));
            }
            return;
        }

        // Results with any other request code go only to super.
        if (requestCode == REQUEST_CODE_PURCHASE) {
            performActivityResultForPurchase(data, resultCode);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // resultCode: 110 成功, 112 成功但无订单结果
    private void performActivityResultForPurchase(Intent data, int resultCode) {
        PaymentAPI paymentApi = PaymentAPI.getInstance(PurchageActivity.this);
        PaymentDelegate delegate = paymentApi.getDelegate();

        int method = data.getIntExtra("method", -1);
        // A missing method returns without finishing or notifying anyone, so the activity stays on
        // screen.
        if (method == -1) {
            LogUtil.e("PurchageActivity", "unexpected method in REQUEST_CODE_NATIVE_PURCHASE " + method);
            return;
        } else if (data.getBooleanExtra("noNeedServerSupported", false)) {
            offlinePurchase(data, resultCode);
            return;
        }

        String order_id = data.getStringExtra("order.id");
        float wap_price = 0;
        wap_price = data.getFloatExtra("wapMoney", 0);
        int type = data.getIntExtra("type", -1);
        int extrarProductType = data.getIntExtra("product_type", -1);
        String extrasString = data.getStringExtra("extras");
        JSONObject extras = null;
        // If parsing fails, extras stays null. The checkpoint, group, registered and virtual-money
        // branches then return before the final tracking step.
        try {
            extras = new JSONObject(extrasString);
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        // Converts through the decimal text, so 0.1f becomes 0.1 rather than 0.10000000149011612.
        double priceDouble = floatToDouble(wap_price);
        // For 112 the order is stored in PaymentDB as a pending request and handlePendingOrders is
        // called. The amount counts toward the caps at once, and the activity closes with no
        // delegate callback.
        if (resultCode == 112) {
            Payment payment = new Payment();
            Product product = new Product();
            try {
                product.id = extras.getString("product_id");
            } catch (JSONException e2) {
                e2.printStackTrace();
                // A missing product_id stores the order with an empty product id instead of
                // skipping it.
                product.id = "";
            }
            payment.product = product;
            payment.orderId = order_id;
            payment.payMethod = method;
            payment.type = type;
            try {
                PaymentDB.getInstance(this).saveRequestOrder(payment.orderId, payment.generate().toString());
                mInternal.handlePendingOrders();
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mInternal.addPayAmount(method, priceDouble);
            mInternal.makeToast("支付完成,请耐心等待支付结果");
            finish();

            return;
        }

        // Dispatch uses the product type returned in the result. A missing value (-1) falls to
        // default and goes straight to the final step.
        switch (extrarProductType) {
            case TYPE_PRODUCT_CHECKPOINT:
                if (extras != null)
                    try {
                        // A missing cp_id skips the checkpoint callback, but flow still continues
                        // to the final tracking step.
                        String cpId = extras.getString("cp_id");
                        if (resultCode == 110) {
                            mInternal.onCheckpointPurchased(cpId, true);
                        } else {
                            mInternal.onCheckpointPurchased(cpId, false);
                            mInternal.getString("purchase_checkpoint_failed");
                        }
                    } catch (JSONException e) {
                        if (ServerConfig.debugEnabled)
                            e.printStackTrace();
                    }
                else
                    return;
                break;
            case TYPE_PRODUCT_CPGROUP:
                if (extras != null)
                    try {
                        // Both ids are read before the callback, so a missing group id also skips
                        // the report for the checkpoint.
                        String cpGroupId = extras.getString("cp_group_id");
                        String cpId = extras.getString("cp_id");
                        if (resultCode == 110) {
                            mInternal.onCheckpointGroupPurchased(cpId, cpGroupId, true);
                        } else {
                            mInternal.onCheckpointGroupPurchased(cpId, cpGroupId, false);
                        }
                        mInternal.getString("purchase_checkpoint_group_failed");
                    } catch (JSONException e) {
                        if (ServerConfig.debugEnabled)
                            e.printStackTrace();
                    }
                else
                    return;
                break;
            case TYPE_PRODUCT_LEDOU:
                mInternal.getString("PAY_LEDOU_FAIL");
                break;
            case TYPE_PRODUCT_REGISTED: {
                if (extras != null) {
                    String productIdentifier = "";
                    String serverId = "";
                    String extraInfo = "";
                    // The keys are read in order inside one try, so a missing key leaves that
                    // value and all later ones as "".
                    try {
                        productIdentifier = extras.getString("product_identifier");
                        serverId = extras.getString("server_id");
                        extraInfo = extras.getString("extral_info");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }

                    // On success the matched item's count is incremented. When its product type is
                    // 2, expireDate becomes now in seconds plus duration days; a duration of 30
                    // adds 2,592,000 seconds.
                    if (resultCode == 110) {
                        Item activeItem = null;

                        List<Item> products = paymentApi.productsList();
                        for (Item item : products) {
                            if (item.product.identifier.equals(productIdentifier)) {
                                item.itemCount++;

                                if (item.product.type == 2) {
                                    item.expireDate = (System.currentTimeMillis() / 1000) + item.product.duration * DAY;
                                }
                                activeItem = item;
                                break;
                            }
                        }

                        // Every item is stamped with the current user id before the whole list is
                        // written to the "products" file.
                        for (Item item : products) {
                            item.myId = DGCInternal.getInstance().getCurrentUserId();
                        }

                        try {
                            // Mode 0 is MODE_PRIVATE, so each write replaces the previous file.
                            ThanksDialog.DialogHelper.writeObjectToStream(DGCInternal.getInstance().getAppContext()
                                    .openFileOutput("products", 0), products);
                        } catch (IOException e) {
                            if (ServerConfig.debugEnabled)
                                e.printStackTrace();
                        }

                        // Adds the paid amount to this method's totals, which the cap checks read
                        // back through mInternal.
                        mInternal.addPayAmount(method, priceDouble);

                        if (delegate != null && activeItem != null) {
                            // The delegate hears about the purchase only when an item matched and
                            // its product id is shorter than 13 characters. Both overloads are
                            // called, and the second one includes the order id.
                            if (activeItem.product.id.length() < 13) {
                                delegate.onProductPurchased(PaymentAPI.toPayableProduct(activeItem));
                                delegate.onProductPurchased(PaymentAPI.toPayableProduct(activeItem), extraInfo, serverId,
                                        order_id);
                            }
                        }
                        if (isActive) {
                            if (PurchaseDialog.currentDialog != null) {
                                PurchaseDialog.currentDialog.dismiss();
                            }
                        }
                    } else {
                        // Here products is the activity's payment-method field, because the local
                        // item list exists only inside the success block. Failure is reported only
                        // when no other method is left to try.
                        if (products.size() <= 1) {
                            Item item = paymentApi.findItemByIdentifier(productIdentifier);
                            if (delegate != null && item != null) {
                                delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(item), new PaymentError(-1));
                                delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(item), extraInfo, serverId, order_id,
                                        new PaymentError(-1));
                            }
                        }
                    }
                } else {
                    return;
                }

                break;
            }
            case TYPE_PRODUCT_CUSTOM: {
                try {
                    // Each of the three overloads is called in turn, from fewest to most
                    // arguments. Any exception, such as a missing JSON key, skips the callbacks
                    // but the flow continues to the final step.
                    String productId = extras != null ? extras.getString("product_id") : null;
                    String extraInfo = extras.getString("extral_info");
                    String serverId = extras.getString("server_id");
                    if (resultCode == 110) {
                        if (delegate != null) {
                            delegate.onCustomProductBought(productId);
                            delegate.onCustomProductBought(productId, order_id, extraInfo);
                            delegate.onCustomProductBought(productId, order_id, extraInfo, serverId);
                        }
                    } else {
                        String errorMsg = mInternal.getString("custom_buy_failed");
                        if (delegate != null) {
                            delegate.onCustomProductBoughtFailed(productId, errorMsg);
                            delegate.onCustomProductBoughtFailed(productId, order_id, extraInfo, errorMsg);
                            delegate.onCustomProductBoughtFailed(productId, order_id, extraInfo, serverId, errorMsg);
                        }
                    }
                } catch (Exception e2) {
                    if (ServerConfig.debugEnabled)
                        e2.printStackTrace();
                }
                break;
            }
            case TYPE_PRODUCT_VIRTUALMONEY:
                if (extras != null) {

                    try {
                        // The recharge dialog is closed before the outcome is checked, so it
                        // closes on both success and failure.
                        if (VirtualCoinRechargeDialog.current != null) {
                            VirtualCoinRechargeDialog.current.dismiss();
                        }

                        String serverId = extras.getString("server_id");
                        String extraInfo = extras.getString("extral_info");
                        String productId = extras.getString("product_id");
                        String errorMsg = mInternal.getString("custom_buy_failed");
                        if (resultCode == 110) {

                            if (delegate != null) {
                                delegate.onVirtualMoneyBought(productId, order_id, extraInfo, serverId);
                                delegate.onVirtualMoneyBought(productId);
                            }
                        } else {
                            if (delegate != null) {
                                delegate.onVirtualMoneyBoughtFailed(productId, order_id, extraInfo, serverId, errorMsg);
                                delegate.onVirtualMoneyBoughtFailed(productId, errorMsg);
                            }

                        }

                    } catch (Exception e2) {
                        if (ServerConfig.debugEnabled)
                            e2.printStackTrace();
                    }

                } else {
                    return;
                }
                break;
            default:
                break;
        }

        // Final step for every type that did not return early. Success records "1" with
        // ClickTracker (except for method 31), closes the activity and shows a toast; failure
        // always records "0".
        if (resultCode == 110) {
            if (method != 31) {
                ClickTracker.addResult(order_id, "1");
                ClickTracker.send();
            }

            finish();
            if (isActive) {
                if (PurchaseDialog.currentDialog != null) {
                    PurchaseDialog.currentDialog.dismiss();
                }
            }

            mInternal.makeToast("购买成功");
        } else {
            ClickTracker.addResult(order_id, "0");
            ClickTracker.send();
            // A failure keeps the dialog open with a toast only when more than one method is
            // offered and this is not an activation; otherwise the activity closes.
            if (!isActive && products.size() > 1) {
                mInternal.makeToast(mInternal.getString("PURCHASE_PRODUCT_FAIL"));
            } else {
                finish();
            }

            if (isActive) {
                // After a failed activation the login callback goes back to the activation
                // callback.
                mInternal.setLoginCallback(mInternal.getActivationCallback());
            }
        }

    }

    // resultCode: 110 成功, 111 离线成功
    private void offlinePurchase(Intent data, int resultCode) {

        PaymentAPI paymentApi = PaymentAPI.getInstance(PurchageActivity.this);
        PaymentDelegate delegate = paymentApi.getDelegate();

        int method = data.getIntExtra("method", -1);
        if (method == -1) {
            // Unlike the online path, a missing method is only logged and handling continues with
            // -1.
            LogUtil.e("PurchageActivity", "unexpected method in REQUEST_CODE_NATIVE_PURCHASE " + method);
        }

        float wap_price = 0;
        wap_price = data.getFloatExtra("wapMoney", 0);
        int type = data.getIntExtra("type", -1);
        int extrarProductType = data.getIntExtra("product_type", -1);
        float price = data.getFloatExtra("price", 0);
        String extrasString = data.getStringExtra("extras");

        JSONObject extras = null;

        String productIdentifier = "";
        String productId = "";
        String extraInfo = "";
        String serverId = "";
        try {
            // All four keys are read in one try, so a missing key leaves it and every later key as
            // "". For example, with no "product_id", extraInfo and serverId also stay empty.
            extras = new JSONObject(extrasString);
            productIdentifier = extras.getString("product_identifier");
            productId = extras.getString("product_id");
            extraInfo = extras.getString("extral_info");
            serverId = extras.getString("server_id");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        LogUtil.d("PurchageActivity", "identifier:" + productIdentifier + " productId:" + productId);

        Item activeItem = null;
        // Read as a float because startPurchaseProduct writes quantity as a float extra. A missing
        // extra gives 0.
        float quantity = data.getFloatExtra("quantity", 0);// 商品数量
        List<Item> products = paymentApi.productsList();
        // Only the count changes here; expireDate is not updated on this path.
        for (Item item : products) {
            if (item.product.identifier.equals(productIdentifier)) {
                if (resultCode == 110 || resultCode == 111) {
                    item.itemCount++;
                }
                activeItem = item;
                break;
            }
        }

        if (resultCode == 110 || resultCode == 111) {

            for (Item item : products) {
                item.myId = DGCInternal.getInstance().getCurrentUserId();
            }

            try {
                ThanksDialog.DialogHelper.writeObjectToStream(DGCInternal.getInstance().getAppContext().openFileOutput("products", 0),
                        products);
            } catch (IOException e) {
                if (ServerConfig.debugEnabled)
                    e.printStackTrace();
            }

            HashMap<String, Object> extrasHashmap = new HashMap<String, Object>();
            extrasHashmap.put("product_id", productId);
            extrasHashmap.put("extral_info", extraInfo);
            // Example: resultCode 110 with method 26 records a payment, while 111, or any result
            // from method 1001, records none.
            if (!(resultCode == 111 || method == 1001)) {
                String smsExtras = "";

                try {

                    // -999 marks a missing "smsStatue" extra, so sms_statue is added only when the
                    // payment activity sent one.
                    int smsStatue = data.getIntExtra("smsStatue", -999);

                    long client_time = mInternal.getLong("client_time");
                    // "client_time" is written by startPurchaseProduct when payment starts, so
                    // this is the elapsed milliseconds until the result. It is stored below in
                    // seconds, so 12,345 ms becomes 12.
                    long callback_use_time = (System.currentTimeMillis() - client_time);
                    String netType = ContextUtil.getNetworkType(getApplicationContext());
                    String ip = ContextUtil.getLocalIpAddress();

                    if (smsStatue != -999) {
                        extrasHashmap.put("sms_statue", smsStatue);
                    }
                    extrasHashmap.put("client_time", client_time / 1000);
                    extrasHashmap.put("callback_use_time", callback_use_time / 1000);
                    extrasHashmap.put("net_type", netType);
                    extrasHashmap.put("ip", ip);
                    extrasHashmap.put("security_software", mInternal.getSecuritySoftware(getApplicationContext()));
                    extrasHashmap.put("os", DGCInternal.getOsInfo(getApplicationContext()));
                    extrasHashmap.put("imsi", ContextUtil.getIMSI(getApplicationContext()));
                    extrasHashmap.put("imei", ContextUtil.getIMEI(getApplicationContext()));
                    extrasHashmap.put("apk_sign", ContextUtil.md5Sign(getApplicationContext()));
                    JSONObject smsExtrasObject = new JSONObject((Map) extrasHashmap);
                    smsExtras = smsExtrasObject.toString();
                    LogUtil.d("PurchageActivity", " " + smsExtras);
                } catch (Exception e) {
                    // Any exception while collecting these details leaves smsExtras as "". The
                    // payment is still created with whatever keys had already been added to the
                    // map.
                    LogUtil.e("PurchageActivity", e.getMessage(), e);
                }
                Payment.createPayment(method, type, quantity, wap_price, extrasHashmap, new OrderSaveCallback(this, productId, method, quantity,
                        wap_price, smsExtras));
            }

            // The amount counts toward the caps on every success, whether or not a payment record
            // was created.
            double priceDouble = floatToDouble(wap_price);
            mInternal.addPayAmount(method, priceDouble);

            if (delegate != null && activeItem != null) {

                if (activeItem.product.id.length() < 13) {
                    delegate.onProductPurchased(PaymentAPI.toPayableProduct(activeItem));
                    // The order id is "" because no server order exists on this path.
                    delegate.onProductPurchased(PaymentAPI.toPayableProduct(activeItem), extraInfo, serverId, "");
                }
            }
            if (isActive) {
                if (PurchaseDialog.currentDialog != null) {
                    PurchaseDialog.currentDialog.dismiss();
                }
            }

            finish();
            return;
        }

        // The this. prefix is needed because the local products list hides the payment-method
        // field here.
        if (this.products.size() > 1 && !isActive) {
            mInternal.makeToast(mInternal.getString("PURCHASE_PRODUCT_FAIL"));
        } else {
            finish();
        }

        // The delegate hears of the failure only when a single method is offered and an item
        // matched.
        if (this.products.size() <= 1 && delegate != null && activeItem != null) {
            delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(activeItem), new PaymentError(-1));
            delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(activeItem), extraInfo, serverId, "",
                    new PaymentError(-1));
        }

        if (isActive) {
            mInternal.setLoginCallback(mInternal.getActivationCallback());
        }
    }

    /**
     * Turns a chosen method id into a payment start. For registered products it decrypts the
     * params to check that the price is positive. Capped methods are then checked against their
     * totals. Last, startPurchaseProduct gets the order type and amount for the product type. A
     * non-numeric methodId makes parseInt throw NumberFormatException.
     */
    public void nativePurcharseProduct(String methodId) {

        PaymentAPI paymentApi = PaymentAPI.getInstance(PurchageActivity.this);
        int method = Integer.parseInt(methodId);
        float price = 0.0f;
        // For registered products, null or undecryptable params, bad JSON or a non-positive price
        // all end in the same catch. It reports PaymentError(20) and closes.
        String param = item.params;
        if (productType == TYPE_PRODUCT_REGISTED) {
            try {
                // decrypt
                param = param.trim();
                ParamCipher cipher = new ParamCipher("skynet_p");
                String plainParams = cipher.decrypt(param);
                JSONObject info = new JSONObject(plainParams);
                price = Float.parseFloat(info.getString("price"));
                if (price <= 0.0f) {
                    // A zero or negative price is sent into that catch by throwing.
                    throw new RuntimeException();
                }
            } catch (Exception e) {
                Log.e("PurchageActivity", "invalid price, products.txt was modified");
                PaymentDelegate delegate = paymentApi.getDelegate();
                if (delegate != null) {
                    delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(item), new PaymentError(20));
                    delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(item), extraInfo, serverId, "",
                            new PaymentError(20));
                }

                finish();
                return;
            }
        }

        // 进行每一个渠道的支付上限判定
        if (isPayMethodHasLimit(method)) {
            boolean limit = isReachedLimit(method, price);
            if (limit) {
                // The activity closes here whatever performExceedLimitLogic decided, because
                // finish is called after it unconditionally.
                performExceedLimitLogic(method, price);

                finish();
                return;
            }
        }

        // 订单类型: 2 单次购买, 8 游戏虚拟货币
        if (productType == TYPE_PRODUCT_REGISTED) {
            // Registered products buy one unit. The versionCode argument is -1 for every type.
            startPurchaseProduct(method, productType, 2, 1f,
                    Float.parseFloat(item.getParam("price")), -1, item);
        } else if (productType == TYPE_PRODUCT_CUSTOM) {
            // Example: quantity 3 with a price param of "2.5" gives a charged amount of 7.5.
            startPurchaseProduct(method, productType, 2, quantity, quantity
                    * Float.parseFloat(item.getParam("price")), -1, item);
        } else if (productType == TYPE_PRODUCT_VIRTUALMONEY) {
            startPurchaseProduct(method, productType, 8, 1f,
                    Float.parseFloat(item.getParam("price")), -1, item);
        } else if (productType == TYPE_PRODUCT_CHECKPOINT || productType == TYPE_PRODUCT_CPGROUP) {
            // The ledou type matches none of these branches, so nothing starts and the activity
            // stays open.
            startPurchaseProduct(method, productType, 2, 1f,
                    Float.parseFloat(item.getParam("price")), -1, item);
        }

    }

    // 此处只定义判断哪些渠道有限制,详细的判断和返回不在此
    private boolean isPayMethodHasLimit(int payMethod) {
        // Only these six method ids have caps; every other method skips the cap check entirely.
        boolean rv = false;
        switch (payMethod) {
            case 7:
            case 16:
            case 26:
            case 32:
            case 34:
            case 37:
                rv = true;
                break;
        }

        return rv;
    }

    // 获取每种渠道的每日支付上限
    private double getLimitDay(int payMethod) {
        // Returns 0.0 for methods outside the capped set. Only capped methods reach this method,
        // through isPayMethodHasLimit. Example: method 7 outside test mode gives 50.0.
        double rv = 0.0;
        switch (payMethod) {
            case 26:
                rv = DGCInternal.isTestMode() ? LIMIT_DAY_TEST : LIMIT_DAY_CM; // 移动
                break;
            case 7:
                rv = DGCInternal.isTestMode() ? LIMIT_DAY_TEST : LIMIT_DAY_CT;
                break;
            case 32:
                rv = DGCInternal.isTestMode() ? LIMIT_DAY_TEST : LIMIT_DAY_CU;
                break;
            case 16:
                rv = DGCInternal.isTestMode() ? LIMIT_DAY_TEST : LIMIT_DAY_CM_MM;
                break;
            case 34:
                rv = DGCInternal.isTestMode() ? LIMIT_DAY_TEST : LIMIT_DAY_CU_WGAME;
                break;
            case 37:
                rv = DGCInternal.isTestMode() ? LIMIT_DAY_TEST : LIMIT_DAY_CM_MM_LX;
                break;

        }

        return rv;
    }

    private double getLimitMonth(int payMethod) {
        double rv = 0.0;
        switch (payMethod) {
            case 26:
                rv = DGCInternal.isTestMode() ? LIMIT_MONTH_TEST : LIMIT_MONTH_CM; // 移动
                break;
            case 7:
                rv = DGCInternal.isTestMode() ? LIMIT_MONTH_TEST : LIMIT_MONTH_CT;
                break;
            case 32:
                rv = DGCInternal.isTestMode() ? LIMIT_MONTH_TEST : LIMIT_MONTH_CU;
                break;
            case 16:
                rv = DGCInternal.isTestMode() ? LIMIT_MONTH_TEST : LIMIT_MONTH_CM_MM;
                break;
            case 34:
                rv = DGCInternal.isTestMode() ? LIMIT_MONTH_TEST : LIMIT_MONTH_CU_WGAME;
                break;
            case 37:
                rv = DGCInternal.isTestMode() ? LIMIT_MONTH_TEST : LIMIT_MONTH_CM_MM_LX;
                break;
        }
        return rv;
    }

    // 当天的对应渠道已经到达上限
    private boolean isReachedPayDayLimit(int payMethod, float price) {
        // The comparison is strictly greater, so landing exactly on the cap is allowed. With a cap
        // of 50.0 and a total of 45.0, a price of 5.0 passes and 6.0 does not.
        return (floatToDouble(price) + mInternal.getDayPayAmount(payMethod)) > getLimitDay(payMethod);
    }

    // 当月的对应渠道已经到上限
    private boolean isReachedPayMonthLimit(int payMethod, float price) {
        return (floatToDouble(price) + mInternal.getMonthPayAmount(payMethod)) > getLimitMonth(payMethod);
    }

    // 是否到达上限
    private boolean isReachedLimit(int payMethod, float price) {
        // The day cap is checked first. performExceedLimitLogic repeats both checks in the same
        // order to choose the message and error code.
        return isReachedPayDayLimit(payMethod, price) || isReachedPayMonthLimit(payMethod, price);
    }

    /**
     * String.valueOf gives the shortest decimal text for the float, so 6.3f becomes 6.3 rather
     * than 6.300000190734863. Totals built from these values then compare as intended with caps
     * such as 50.0.
     */
    private double floatToDouble(float price) {
        BigDecimal bg = new BigDecimal(String.valueOf(price));
        return bg.doubleValue();
    }

    // 达到上限时提示并回调失败
    private void performExceedLimitLogic(int payMethod, float price) {
        if (isReachedPayDayLimit(payMethod, price)) {
            if (products.size() <= 1) {
                finish();
            }
            mInternal.makeToast(DGC.isOperaterVersion() ? "已达到今日支付上限" : "已达到今日支付上限，请选用其他支付方式"); // 渠道日限额
            PaymentAPI paymentApi = PaymentAPI.getInstance(PurchageActivity.this);
            PaymentDelegate delegate = paymentApi.getDelegate();
            if (delegate != null) {
                delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(item), new PaymentError(20));
                delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(item), extraInfo, serverId, "",
                        new PaymentError(20));
            }
        } else if (isReachedPayMonthLimit(payMethod, price)) {
            if (products.size() <= 1) {
                finish();
            }

            mInternal.makeToast(DGC.isOperaterVersion() ? "已达到本月支付上限" : "已达到本月支付上限，请选用其他支付方式"); // 渠道月限额
            PaymentAPI paymentApi = PaymentAPI.getInstance(PurchageActivity.this);
            PaymentDelegate delegate = paymentApi.getDelegate();
            if (delegate != null) {
                delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(item), new PaymentError(21));
                delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(item), extraInfo, serverId, "",
                        new PaymentError(21));
            }
        }
    }

    /**
     * Packs what DGCPaymentActivity needs into an intent: method, product type, quantity, charged
     * amount, name, description, unit price, order type and a JSON extras string. Per product type
     * it fills extras with the ids the result handlers read back. Any exception in the switch is
     * swallowed, so the intent still goes out with whatever was set, for example price 0 if
     * parsing failed.
     */
    private void startPurchaseProduct(final int paymethod, final int product_type, final int order_type, final float quantity,
            final float wapmoney, final int versionCode, final Item item) {

        // Stores the start time under the same "client_time" key that offlinePurchase reads to
        // compute callback_use_time.
        mInternal.putLong2("client_time", System.currentTimeMillis());

        Intent in = new Intent(this, DGCPaymentActivity.class);
        String productId = "";
        String name = null;
        String desc = null;
        float price = 0f;

        in.putExtra("method", paymethod);
        in.putExtra("product_type", product_type);
        in.putExtra("quantity", quantity);
        in.putExtra("wapMoney", wapmoney);

        HashMap<String, Object> extras = new HashMap<String, Object>();
        HashMap<String, Object> params = new HashMap<String, Object>();
        try {
            switch (product_type) {
                case TYPE_PRODUCT_REGISTED:
                    price = Float.parseFloat(item.getParam("price"));
                    name = item.product.name;
                    // Method 26 uses descCM and method 7 uses descCT when they are non-empty;
                    // otherwise the general description is used.
                    if (paymethod == 26 && !TextUtils.isEmpty(item.product.descCM)) {
                        desc = item.product.descCM;
                    } else if (paymethod == 7 && !TextUtils.isEmpty(item.product.descCT)) {
                        desc = item.product.descCT;
                    } else {
                        desc = item.product.description;
                    }

                    extras.put("product_identifier", item.product.identifier);

                    extras.put("product_id", item.product.id);
                    extras.put("extral_info", extraInfo);
                    extras.put("server_id", serverId);
                    if (item.params != null) {
                        String param = item.params;
                        ParamCipher cipher = new ParamCipher("skynet_p");
                        String plainParams = cipher.decrypt(param.trim());
                        // The intent carries the params still encrypted, while the decrypted
                        // key/value pairs go into the params map for startPaymentInternal.
                        in.putExtra("params", item.params);
                        JSONObject jsonParams = new JSONObject(plainParams);
                        for (Iterator<String> keys = jsonParams.keys(); keys.hasNext();) {
                            String key = keys.next();
                            params.put(key, jsonParams.get(key));
                        }
                    }
                    break;
                case TYPE_PRODUCT_CUSTOM:

                    productId = item.product.id;
                    price = Float.parseFloat(item.getParam("price"));
                    name = item.product.name;
                    desc = item.product.description;

                    extras.put("product_id", productId);
                    extras.put("extral_info", extraInfo);
                    extras.put("server_id", serverId);

                    break;

                case TYPE_PRODUCT_VIRTUALMONEY:
                    // extraInfo must be JSON with "extral_info" and "serverId" keys. Note that it
                    // uses serverId, while extras uses server_id. A missing key throws and skips
                    // the rest of this case.
                    JSONObject object = new JSONObject(extraInfo);
                    extras.put("extral_info", object.get("extral_info"));
                    extras.put("server_id", object.get("serverId"));

                    productId = this.item.product.id;

                    extras.put("product_id", productId);
                    extras.put("product_identifier", "VIRTUALMONEY");

                    price = Float.parseFloat(item.getParam("price"));
                    name = item.product.name;
                    desc = "VIRTUALMONEY";

                    break;

                case TYPE_PRODUCT_CHECKPOINT:
                case TYPE_PRODUCT_CPGROUP:
                    // cp_id is required, since get throws when it is absent. cp_group_id is
                    // optional, since opt returns null for a single checkpoint.
                    JSONObject checkpoint = new JSONObject(extraInfo);
                    extras.put("cp_id", checkpoint.get("cp_id"));
                    extras.put("cp_group_id", checkpoint.opt("cp_group_id"));
                    extras.put("product_identifier", item.product.identifier);
                    extras.put("product_id", item.product.id);

                    price = Float.parseFloat(item.getParam("price"));
                    name = item.product.name;
                    desc = item.product.description;

                    break;
            }
        } catch (Exception e) {
            if (ServerConfig.debugEnabled)
                e.printStackTrace();
        }
        in.putExtra("name", name);
        in.putExtra("desc", desc);
        in.putExtra("price", price);

        in.putExtra("type", order_type);
        // These JSON keys are the ones performActivityResultForPurchase and offlinePurchase read
        // from the returned "extras".
        in.putExtra("extras", new JSONObject(extras).toString());

        orderIdRequired = DGCInternal.getInstance(this).isOrderIdRequired();
        startPaymentInternal(in, paymethod, order_type, wapmoney,
                quantity, price, paymethod == 31 || orderIdRequired,
                versionCode, extras, params);
    }

    /**
     * Has three outcomes. An unknown channel returns with no callback. When an order is required,
     * it checks that the server is reachable, shows a cancellable progress dialog, and either
     * resets login with a CreateOrderCallback or calls createPayment with an OrderResultCallback.
     * Otherwise, method 1001 without login logs in first, and anything else launches
     * DGCPaymentActivity directly.
     */
    private void startPaymentInternal(final Intent in, final int method, final int type,
            final float wapMoney, final float quantity, final float price,
            final boolean orderRequired, final int versionCode,
            final HashMap<String, Object> extras, final HashMap<String, Object> params) {
        // check channel's validity
        boolean ret = !PayButtonConfig.isKnownChannel(method);
        // An unknown channel returns without finishing or notifying the delegate, so the activity
        // stays on screen.
        if (ret) {
            return;
        }

        final PaymentDelegate delegate = PaymentAPI.getInstance(PurchageActivity.this).getDelegate();
        final Item item = this.item;

        if (orderRequired) {// 如果需要创建订单号才可以继续购买体系的
            // check network status before creating order, error results in failed purchase!
            if (!ContextUtil.isServerReachable(this)) {
                mInternal.makeToast(mInternal.getString("NETWORK_ERROR"));
                // On a network failure, an activation just closes. Otherwise the activity closes
                // and reports failure only when exactly one method is offered; with several
                // methods the dialog stays for another choice.
                if (isActive) {
                    // abort
                    finish();
                } else {
                    if (products.size() == 1) {
                        finish();
                        if (delegate != null && item != null) {
                            delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(item), new PaymentError(-1));
                            delegate.onProductPurchaseFailed(PaymentAPI.toPayableProduct(item), extraInfo, serverId, null,
                                    new PaymentError(-1));
                        }
                    }
                }
                return;
            }

            final ProgressDialog progress = new ProgressDialog(this);
            progress.setCancelable(true);
            progress.setMessage(DGCInternal.getInstance().getString("MSG_WAIT_FOR_RESPONSE"));
            progress.show();

            // When the user is not logged in, login is reset and CreateOrderCallback receives
            // everything needed for the order. Cancelling the progress dialog is handled by
            // PurchaseCancelListener.
            if (!mInternal.isLoggedIn()) {
                progress.setOnCancelListener(new PurchaseCancelListener(this, delegate, item));
                mInternal.setLoginCallback(new CreateOrderCallback(this, method, type, quantity, price,
                        wapMoney, extras, progress, delegate, item, in));
                mInternal.resetLogin();
            } else {
                Payment.createPayment(method, type, quantity, wapMoney, extras, new OrderResultCallback(this, extras, progress, delegate, item, in));
            }
        } else {// 不需要流程，则直接跳转
            if (1001 == method && !mInternal.isLoggedIn()) { // 方法1001且未登录时，先登录
                if (!ContextUtil.isServerReachable(this)) {
                    mInternal.makeToast(mInternal.getString("NETWORK_ERROR"));
                    // Here the activity closes when at most one method is offered or this is an
                    // activation, with no delegate callback in either case.
                    if (isActive || products.size() <= 1) {
                        // abort
                        finish();
                    }
                    return;
                }
                final ProgressDialog progress = new ProgressDialog(this);
                progress.setCancelable(true);
                progress.setMessage(DGCInternal.getInstance().getString("MSG_WAIT_FOR_RESPONSE"));
                progress.show();

                progress.setOnCancelListener(new PurchaseDialogCancelListener(this));
                mInternal.setLoginCallback(new PurchaseLoginCallback(this, progress, in));
                mInternal.resetLogin();
            } else {
                startActivityForResult(in, REQUEST_CODE_PURCHASE);
            }
        }
    }

    /**
     * The back key is always consumed with true, so it never closes this activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Grid adapter with one cell per payment method: an icon button with the method name beneath
     * it. A tap goes to ProductPurchaseClickListener with that method.
     */
    final class ProductAdapter extends BaseAdapter {

        final PurchageActivity nativeApi = PurchageActivity.this;
        private ArrayList<PaymentMethod> products;
        /**
         * Cells are cached by position and reused instead of convertView, so each position's view
         * is built once and kept for the adapter's lifetime.
         */
        private Map<Integer, View> viewCache = new HashMap<Integer, View>();

        public ProductAdapter(ArrayList<PaymentMethod> products) {
            // Keeps the list it was given. Later reassignment of the activity's products field
            // does not reach this adapter.
            this.products = products;
        }

        @Override
        public final int getCount() {
            return products.size();

        }

        @Override
        public final Object getItem(int position) {
            return products.get(position);

        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, final ViewGroup parent) {

            final PaymentMethod method = products.get(position);
            View container = null;
            // Because the cache is keyed by position, a cached cell is returned even if the list
            // at that position were to change.
            if (viewCache.containsKey(position)) {
                container = viewCache.get(position);
            } else {

                RelativeLayout root = new RelativeLayout(PurchageActivity.this);
                root.setPadding(0, 0, 0, (int) (10 * density));

                TabView btn = new TabView(PurchageActivity.this);
                // The fixed id 100 lets the label below be placed BELOW the button. Each cell is
                // its own RelativeLayout, so repeating the id across cells causes no clash.
                btn.setId(100);
                // method.icon and method.type are the two drawable names, passed in the same order
                // as the close button's normal and down images.
                btn.setBackgrounds(DGCInternal.getInstance().getDrawable(method.icon),
                        DGCInternal.getInstance().getDrawable(method.type));

                btn.setOnClickListener(new ProductPurchaseClickListener(this, method));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The top margin, together with the root's bottom padding, spaces the rows of the
                // two-column grid.
                params.topMargin = (int) (18 * density);

                root.addView(btn, params);
                TextView btnText = new TextView(PurchageActivity.this);
                btnText.setText(method.name);
                btnText.setTextColor(0xff0082d9);
                RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                paramsText.topMargin = (int) (5 * density);
                paramsText.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramsText.addRule(RelativeLayout.BELOW, 100);

                root.addView(btnText, paramsText);
                viewCache.put(position, root);
                container = root;
            }
            return container;
        }
    }
}
