package com.solsatra.android.ANMP.GloftA6HP.iab;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the shop profile XML:
 * <pre>
 * &lt;profile country="" operator="" lang=""&gt;
 *   &lt;item id="" type_pref="" (any other item attribute)&gt;
 *     &lt;billing type="" price="" currency="" uid="" (and the other cBilling fields)/&gt;
 *   &lt;/item&gt;
 * &lt;/profile&gt;
 * </pre>
 * Billing attributes: type, price, currency, tnc, url, uid, money, is3g_only, aid, pid,
 * service_id, price_with_tax, formatted_price, alias, shortcode, profile_id, psms_type.
 */
class IABXMLParser extends DefaultHandler
{
	private ShopProfile mShopProfile;
	private cItem mItem;

	public ShopProfile getShopProfile()
	{
		return mShopProfile;
	}

	@Override
	public void startDocument()
	{
		mShopProfile = null;
		mItem = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attrs)
	{
		if (qName.equals("profile"))
		{
			mShopProfile = new ShopProfile(attrs.getValue("country"), attrs.getValue("operator"), attrs.getValue("lang"));
		}
		else if (qName.equals("item") && mShopProfile != null)
		{
			mItem = new cItem();
			for (int i = 0; i < attrs.getLength(); i++)
			{
				mItem.addAttribute(attrs.getQName(i), attrs.getValue(i));
			}
			mShopProfile.addItem(mItem);
		}
		else if (qName.equals("billing") && mItem != null)
		{
			cBilling billing = new cBilling();
			for (int i = 0; i < attrs.getLength(); i++)
			{
				setBillingField(billing, attrs.getQName(i), attrs.getValue(i));
			}
			mItem.addBilling(billing);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		if (qName.equals("item"))
		{
			mItem = null;
		}
	}

	private static void setBillingField(cBilling billing, String name, String value)
	{
		switch (name)
		{
		case "type": billing.setBillingType(value); break;
		case "price": billing.setPrice(value); break;
		case "currency": billing.setCurrency(value); break;
		case "tnc": billing.setTNC(value); break;
		case "url": billing.setURL(value); break;
		case "uid": billing.setUID(value); break;
		case "money": billing.setMoney(value); break;
		case "is3g_only": billing.setIs3GOnly(value); break;
		case "aid": billing.setAID(value); break;
		case "pid": billing.setPID(value); break;
		case "service_id": billing.setServiceID(value); break;
		case "price_with_tax": billing.setPriceIncludeTaxes(value); break;
		case "formatted_price": billing.setFormatedPrice(value); break;
		case "alias": billing.setAlias(value); break;
		case "shortcode": billing.setShortCode(value); break;
		case "profile_id": billing.setProfileId(value); break;
		case "psms_type": billing.setPSMSType(value); break;
		}
	}
}
