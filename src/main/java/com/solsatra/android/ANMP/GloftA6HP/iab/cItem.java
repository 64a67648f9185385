package com.solsatra.android.ANMP.GloftA6HP.iab;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An item of the shop profile: its attributes (the id and the preferred billing type among them)
 * and the billing methods by which it can be bought.
 */
class cItem
{
	private HashMap<String, String> mAttributes = new HashMap<String, String>();
	private ArrayList<cBilling> mBillings = new ArrayList<cBilling>();

	public String getId()
	{
		return getAttributeByName("id");
	}

	/** The preferred billing type, "" when the item names none. */
	public String getType_pref()
	{
		String type = getAttributeByName("type_pref");
		return type != null ? type : "";
	}

	public String getAttributeByName(String name)
	{
		return mAttributes.get(name);
	}

	public void addAttribute(String name, String value)
	{
		mAttributes.put(name, value);
	}

	public void addBilling(cBilling billing)
	{
		mBillings.add(billing);
	}

	public ArrayList<cBilling> getBillings()
	{
		return mBillings;
	}

	public cBilling getBillingByType(String type)
	{
		for (cBilling billing : mBillings)
		{
			if (billing.getBillingType().equals(type))
			{
				return billing;
			}
		}
		return null;
	}

	public cBilling getDefaultBilling()
	{
		return getBillingByType(getType_pref());
	}
}
