package com.solsatra.android.ANMP.GloftA6HP.iab;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shop profile that the profile server sends: the country, operator and language, and the
 * items on sale in the order of the profile. A profile holds one list of items.
 */
class ShopProfile
{
	ArrayList<String> mItemsIds = new ArrayList<String>();
	private HashMap<String, cItem> mItems = new HashMap<String, cItem>();
	private String mCountryId;
	private String mOperatorId;
	private String mLangValue;

	ShopProfile(String countryId, String operatorId, String langValue)
	{
		mCountryId = countryId;
		mOperatorId = operatorId;
		mLangValue = langValue;
	}

	public void addItem(cItem item)
	{
		mItemsIds.add(item.getId());
		mItems.put(item.getId(), item);
	}

	public cItem getItemById(String itemId)
	{
		return mItems.get(itemId);
	}

	public ArrayList<cItem> getItemList(String listId)
	{
		ArrayList<cItem> list = new ArrayList<cItem>();
		for (String id : mItemsIds)
		{
			list.add(mItems.get(id));
		}
		return list;
	}

	/** The id of the item that has a billing method with this UID, or null. */
	public String getItemIdByUID(String uid)
	{
		for (String id : mItemsIds)
		{
			for (cBilling billing : mItems.get(id).getBillings())
			{
				if (billing.getUID().equals(uid))
				{
					return id;
				}
			}
		}
		return null;
	}

	public void replaceItemAtributeValue(String itemId, String attributeName, String value)
	{
		cItem item = mItems.get(itemId);
		if (item != null)
		{
			item.addAttribute(attributeName, value);
		}
	}

	public void clearAllItems()
	{
		mItemsIds.clear();
		mItems.clear();
	}

	public String getCountryId()
	{
		return mCountryId;
	}

	public String getOperatorId()
	{
		return mOperatorId;
	}

	public String getLangValue()
	{
		return mLangValue;
	}
}
