/*
 * A full-screen payment dialog for activating a game item. onCreate first loads the item's payment
 * methods from DGCInternal and, when there are several, narrows them to one according to the SIM
 * card type. It then builds the layout in code: a title bar with a close button, a body with the
 * price line and a grid of payment buttons, and a footer with the hotline link. If exactly one
 * method remains and it is not 31 or 1001, onCreate also starts PurchageActivity straight away.
 * show() and dismiss() keep the static currentDialog pointing at the dialog on screen.
 */
package com.talvetro.gamecenter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetro.gamecenter.bean.PaymentMethod;
import com.talvetro.gamecenter.config.PayButtonConfig;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.ContextUtil;

import java.util.ArrayList;

public final class PurchaseDialog extends Dialog
{
  /**
   * View ids for the title, body and footer containers and the price text; the price view uses the
   * literal 1005, which equals PRICE_ID.
   */
  private static final int BODY_ID = 1002;
  private static final int FOOTER_ID = 1003;
  private static final int PRICE_ID = 1005;
  private static final int TITLE_ID = 1001;
  /**
   * Set in show() and reset to null in dismiss(), so other code can reach the dialog that is open.
   */
  public static PurchaseDialog currentDialog = null;
  Activity activity;
  protected DGCInternal gcInternal;
  private float density;
  Item item;
  private ArrayList<PaymentMethod> products;

  public PurchaseDialog(Activity paramActivity, Item paramItem)
  {
    // The translucent full-screen theme lets the root RelativeLayout built in onCreate supply the
    // dimmed backdrop around the centred panel.
    super(paramActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    this.activity = paramActivity;
    this.item = paramItem;
  }

  /**
   * Appends the price line and a grid with one cell per payment method; density and products must
   * already be set by onCreate.
   */
  private void addPriceAndProducts(LinearLayout paramLinearLayout)
  {
    TextView localTextView = new TextView(this.activity);
    localTextView.setId(1005);
    localTextView.setTextColor(-10066330);
    localTextView.setText("确认支付" + this.item.getParam("price") + "元激活游戏");
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-2, -2);
    // Margins are given in dp and scaled by density: at 1.5 the value is 5 × 1.5 = 7.5, cast down
    // to 7 px.
    localLayoutParams2.topMargin = ((int)(5.0F * this.density));
    paramLinearLayout.addView(localTextView, localLayoutParams2);
    GridView localGridView = new GridView(this.activity);
    // One method gets a single centred column; two or more get two columns, as happens when the
    // SIM type matched no branch in onCreate.
    localGridView.setNumColumns(this.products.size() > 1 ? 2 : 1);
    // Mode 2 is STRETCH_COLUMN_WIDTH, so the columns share the grid's full width.
    localGridView.setStretchMode(2);
    // A transparent selector hides the grid's own highlight; each TabView shows its own pressed
    // background.
    localGridView.setSelector(new ColorDrawable(0));
    localGridView.setAdapter(new ProductAdapter(this.products));
    LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(-1, -2);
    paramLinearLayout.addView(localGridView, localLayoutParams3);
  }

  /**
   * Builds the hotline line in the footer; the whole text view opens CallPhoneListener when
   * tapped.
   */
  private void addSupportLink(LinearLayout paramLinearLayout)
  {
    TextView localTextView = new TextView(this.activity);
    SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder();
    localSpannableStringBuilder.append("客户热线：0123-45678901");
    // The first five characters, the label up to and including the full-width colon, get one
    // colour; from index 5 to the end, the number, is underlined and coloured differently. Flag 18
    // is SPAN_INCLUSIVE_INCLUSIVE.
    localSpannableStringBuilder.setSpan(new ForegroundColorSpan(-16777216), 0, 5, 18);
    localSpannableStringBuilder.setSpan(new UnderlineSpan(), 5, localSpannableStringBuilder.length(), 18);
    localSpannableStringBuilder.setSpan(new ForegroundColorSpan(-16750900), 5, localSpannableStringBuilder.length(), 18);
    localTextView.setText(localSpannableStringBuilder);
    localTextView.setOnClickListener(new CallPhoneListener(this));
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -2);
    localLayoutParams.topMargin = (int)(10.0F * this.density);
    localLayoutParams.bottomMargin = (int)(10.0F * this.density);
    paramLinearLayout.addView(localTextView, localLayoutParams);
  }

  /**
   * Adds the title bar, the body and the footer to the panel, in that order, so they stack top to
   * bottom in the vertical layout.
   */
  private void buildDialogContent(LinearLayout paramLinearLayout, Context context)
  {
    RelativeLayout localRelativeLayout1 = new RelativeLayout(context);
    localRelativeLayout1.setId(TITLE_ID);
    localRelativeLayout1.setBackgroundDrawable(this.gcInternal.getDrawable("title_bg.9.png"));
    paramLinearLayout.addView(localRelativeLayout1, new LinearLayout.LayoutParams(-1, -2));
    TextView localTextView = new TextView(context);
    localTextView.setTextColor(-1);
    localTextView.setTextSize(18.0F);
    localTextView.setText("感谢您支持正版游戏");
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-2, -2);
    // Rule 13 is CENTER_IN_PARENT, centring the title text in the bar.
    localLayoutParams1.addRule(13);
    localRelativeLayout1.addView(localTextView, localLayoutParams1);
    TabView localTabView = new TabView(context);
    localTabView.setBackgrounds(DGCInternal.getInstance().getDrawable("close_btn_normal.png"), DGCInternal.getInstance().getDrawable("close_btn_down.png"));
    // The close button uses the two close images as its normal and pressed backgrounds and hands
    // clicks to DialogConfirmListener.
    localTabView.setOnClickListener(new DialogConfirmListener(this));
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
    // Rules 11 and 15 pin the close button to the right edge of the title bar and centre it
    // vertically.
    localLayoutParams2.addRule(11);
    localLayoutParams2.addRule(15);
    localRelativeLayout1.addView(localTabView, localLayoutParams2);
    LinearLayout localLinearLayout1 = new LinearLayout(context);
    localLinearLayout1.setId(BODY_ID);
    localLinearLayout1.setOrientation(1);
    localLinearLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
    localLinearLayout1.setBackgroundColor(-1);
    paramLinearLayout.addView(localLinearLayout1, new LinearLayout.LayoutParams(-1, -2));
    addPriceAndProducts(localLinearLayout1);
    LinearLayout localLinearLayout2 = new LinearLayout(context);
    localLinearLayout2.setId(FOOTER_ID);
    localLinearLayout2.setBackgroundDrawable(DGCInternal.getInstance().getDrawable("footer_bg.9.png"));
    paramLinearLayout.addView(localLinearLayout2, new LinearLayout.LayoutParams(-1, -2));
    localLinearLayout2.setGravity(Gravity.CENTER);
    addSupportLink(localLinearLayout2);
  }

  /**
   * Exceptions from super.dismiss() are swallowed, and currentDialog is cleared whether or not the
   * dismiss succeeded.
   */
  public final void dismiss()
  {
    try
    {
      super.dismiss();
    }
    catch (Exception localException)
    {
    }
    currentDialog = null;
  }

  public final boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Key code 4 is KEYCODE_BACK; returning true consumes it, so the back key cannot close the
    // dialog.
    if (paramInt == 4)
      return true;
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  /**
   * Density, gcInternal and products are set first because buildDialogContent and the adapter read
   * all three.
   */
  protected final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.density = ServerConfig.getDensityScale(this.activity);
    this.gcInternal = DGCInternal.getInstance();
    this.products = this.gcInternal.getPaymentMethods(this.item);
    // Keep only the payment method that fits the SIM card's carrier
    if (this.products.size() > 1)
    {
      // Only the listed SIM types narrow the list; any other value keeps every method. Example:
      // [cmccMmButton, unicomButton, alipayButton] with type 512 has no cmccButton, so it becomes
      // [cmccMmButton].
      int i = ContextUtil.getSimCardType(this.activity);
      // For -1 the list becomes alipayButton alone, whatever the loaded methods were.
      if (-1 == i)
      {
        this.products = new ArrayList();
        this.products.add(PayButtonConfig.alipayButton);
      }
      else if (512 == i)
      {
        // Each branch tries its buttons in a fixed priority order and falls back to alipayButton
        // if none is in the list.
        if (this.products.contains(PayButtonConfig.cmccButton))
        {
          this.products = new ArrayList();
          this.products.add(PayButtonConfig.cmccButton);
        }
        else if (this.products.contains(PayButtonConfig.cmccMmButton))
        {
          this.products = new ArrayList();
          this.products.add(PayButtonConfig.cmccMmButton);
        }
        else if (this.products.contains(PayButtonConfig.miscButton))
        {
          this.products = new ArrayList();
          this.products.add(PayButtonConfig.miscButton);
        }
        else
        {
          this.products = new ArrayList();
          this.products.add(PayButtonConfig.alipayButton);
        }
      }
      else if (513 == i)
      {
        if (this.products.contains(PayButtonConfig.unicomButton))
        {
          this.products = new ArrayList();
          this.products.add(PayButtonConfig.unicomButton);
        }
        else if (this.products.contains(PayButtonConfig.unicomSpecialButton))
        {
          this.products = new ArrayList();
          this.products.add(PayButtonConfig.unicomSpecialButton);
        }
        else
        {
          this.products = new ArrayList();
          this.products.add(PayButtonConfig.alipayButton);
        }
      }
      else if (515 == i)
      {
        if (this.products.contains(PayButtonConfig.telecomButton))
        {
          this.products = new ArrayList();
          this.products.add(PayButtonConfig.telecomButton);
        }
        else if (this.products.contains(PayButtonConfig.telecomSpaceButton))
        {
          this.products = new ArrayList();
          this.products.add(PayButtonConfig.telecomSpaceButton);
        }
        else
        {
          this.products = new ArrayList();
          this.products.add(PayButtonConfig.alipayButton);
        }
      }
    }
    RelativeLayout localRelativeLayout = new RelativeLayout(this.activity);
    // The root fills the screen with a colour background and centres its single child, the dialog
    // panel.
    localRelativeLayout.setBackgroundColor(-2013265920);
    localRelativeLayout.setGravity(Gravity.CENTER);
    setContentView(localRelativeLayout, new ViewGroup.LayoutParams(-1, -1));
    LinearLayout localLinearLayout = new LinearLayout(this.activity);
    localLinearLayout.setOrientation(1);
    localLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
    // The panel is 440 dp wide: at density 2.0 that is 880 px, with height wrapping its content.
    localRelativeLayout.addView(localLinearLayout, new RelativeLayout.LayoutParams((int)(440.0F * this.density), -2));
    buildDialogContent(localLinearLayout, this.activity);
    // A single remaining method opens the purchase screen directly, except methods 31 and 1001
    if (this.products.size() == 1)
    {
      PaymentMethod localPaymentMethod = (PaymentMethod)this.products.get(0);
      // The method identifier must be a decimal integer string; anything else makes parseInt throw
      // a NumberFormatException out of onCreate.
      int methodId = Integer.parseInt(localPaymentMethod.identifier);
      if (methodId != 31 && methodId != 1001)
      {
        Intent localIntent = new Intent(this.activity, PurchageActivity.class);
        // A new task, because the start goes through gcInternal's context, which may not be an
        // Activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // PurchageActivity receives the product identifier, the chosen method's identifier,
        // is_active = true and product_type = 1.
        localIntent.putExtra("identifier", this.item.product.identifier);
        localIntent.putExtra("is_active", true);
        localIntent.putExtra("method", localPaymentMethod.identifier);
        localIntent.putExtra("product_type", 1);
        this.gcInternal.getAppContext().startActivity(localIntent);
      }
    }
  }

  public final void show()
  {
    // Exceptions from super.show() are swallowed, and currentDialog is set to this dialog even if
    // showing failed.
    try
    {
      super.show();
    }
    catch (Exception localException)
    {
    }
    currentDialog = this;
  }

  /**
   * Adapter for the payment grid: one cell per PaymentMethod, with the position used as the item
   * id.
   */
  final class ProductAdapter extends BaseAdapter
  {
    final PurchaseDialog owner = PurchaseDialog.this;
    private ArrayList<PaymentMethod> products;

    public ProductAdapter(ArrayList<PaymentMethod> methods)
    {
      this.products = methods;
    }

    public final int getCount()
    {
      return this.products.size();
    }

    public final Object getItem(int paramInt)
    {
      return this.products.get(paramInt);
    }

    public final long getItemId(int paramInt)
    {
      return paramInt;
    }

    /**
     * A new cell is built on every call, and the recycled paramView is not reused: a pressable
     * icon with the method's name centred below it.
     */
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      PaymentMethod localPaymentMethod = (PaymentMethod)this.products.get(paramInt);
      RelativeLayout localRelativeLayout = new RelativeLayout(PurchaseDialog.this.activity);
      int i = (int)(10.0F * PurchaseDialog.this.density);
      localRelativeLayout.setPadding(0, 0, 0, i);
      TabView localTabView = new TabView(PurchaseDialog.this.activity);
      // Id 100 is the anchor that the name text is placed below.
      localTabView.setId(100);
      // The method's icon field names the normal image and its type field names the pressed image,
      // both loaded through DGCInternal.
      localTabView.setBackgrounds(DGCInternal.getInstance().getDrawable(localPaymentMethod.icon), DGCInternal.getInstance().getDrawable(localPaymentMethod.type));
      // Each cell's listener gets this adapter and its own PaymentMethod, so a tap identifies the
      // method chosen.
      localTabView.setOnClickListener(new PaymentMethodClickListener(this, localPaymentMethod));
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
      localLayoutParams.addRule(14);
      localLayoutParams.topMargin = (int)(18.0F * PurchaseDialog.this.density);
      localRelativeLayout.addView(localTabView, localLayoutParams);
      TextView localTextView = new TextView(PurchaseDialog.this.activity);
      localTextView.setText(localPaymentMethod.name);
      localTextView.setTextColor(-16743719);
      RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
      localLayoutParams2.topMargin = (int)(5.0F * PurchaseDialog.this.density);
      localLayoutParams2.addRule(14);
      // Rule 3 is BELOW, anchored to view id 100, so the name sits under the icon.
      localLayoutParams2.addRule(3, 100);
      localRelativeLayout.addView(localTextView, localLayoutParams2);
      return localRelativeLayout;
    }
  }
}
