/*
 * Downloads a shop profile over HTTP and parses it with a SAX reader into a ShopProfile, then
 * answers queries about its items and their billing options. getUpdateProfileInfo blocks while it
 * polls the request. On success it passes the response text to the reader, whose content handler
 * builds the profile that parseXML stores. A shared selection of one item id and one billing type
 * drives most getters: searchForDefaultBillingMethod picks the item and its preferred type, and
 * setBillingMethod can switch the type. Index-based getters find items through a list id and
 * return strings as platform-default bytes.
 */
package com.solsatra.android.ANMP.GloftA6HP.iab;

import android.util.Log;

import com.solsatra.android.ANMP.GloftA6HP.GLUtils.Device;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.XPlayer;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ServerInfo
{
	/**
	 * Both are created in the constructor; mXPlayer sends and polls the profile request.
	 */
	Device mDevice;
	XPlayer mXPlayer;

	/**
	 * Selection state: a billing type counts as selected only while an item id is also set, as
	 * checked by isABillingMethodSelected.
	 */
	private String mCurrentSelectedBilling = null;
	private String mCurrentSelectedItem = null;
	private ShopProfile mShopProfile = null;

	/**
	 * These are built once in the constructor and reused for every parse; myXMLParser is the
	 * content handler that accumulates the parsed profile.
	 */
	private SAXParserFactory saxParserFactory;
	private SAXParser saxParser;
	private XMLReader xmlReader;
	private IABXMLParser myXMLParser;

	/**
	 * Any exception during setup is swallowed, so fields assigned after the failing step stay
	 * null.
	 */
	public ServerInfo()
	{
		try
		{
			saxParserFactory = SAXParserFactory.newInstance();
			saxParser = saxParserFactory.newSAXParser();
			xmlReader = saxParser.getXMLReader();
			// the profile comes from the network, so external entities are not resolved
			try
			{
				// If the reader rejects either feature, the exception is ignored and setup
				// continues with the reader as it is.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (Exception e)
			{
			}
			myXMLParser = new IABXMLParser();
			xmlReader.setContentHandler(myXMLParser);
			mDevice = new Device();
			mXPlayer = new XPlayer(mDevice);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Does nothing when no profile has been loaded; the selected item and billing fields are left
	 * as they are.
	 */
	public void clearAllItems()
	{
		Log.d("HDVD", "Clear All Items In ServerProfile");
		if (null != mShopProfile)
		{
			mShopProfile.clearAllItems();
		}
	}

	public ShopProfile getShopProfile()
	{
		return mShopProfile;
	}

	public void setShopProfile(ShopProfile mShopProfile)
	{
		this.mShopProfile = mShopProfile;
	}

	// fetch the profile from the server and parse it
	public boolean getUpdateProfileInfo()
	{
		boolean succeeded = false;

		long time = 0;
		String url = "http://confirmation.example/freemium/fm_profiles_cn_jsmcc.php";

		
		// The loop below exits only when handleIABProfileRequest reports true, sleeping 50 ms
		// between polls, so the calling thread is held for the whole request.
		mXPlayer.sendIABProfileRequest(url);
		
		while (!mXPlayer.handleIABProfileRequest())
		{
			try
			{
				Thread.sleep(50);
			}
			catch (Exception e)
			{
			}

			if ((System.currentTimeMillis() - time) > 1500)
			{
				time = System.currentTimeMillis();
			}
		}

		// An error code of 0 is treated as success; the billing type is cleared but the item id is
		// kept, so a billing must be selected again before billing getters return values.
		if (XPlayer.getLastErrorCode() == 0)
		{
			mCurrentSelectedBilling = null;
			
			// The response string is turned into bytes with the platform default charset before
			// the reader sees it.
			InputSource temp_InputSource = new InputSource(new ByteArrayInputStream(XPlayer.getWHTTP().m_response.getBytes()));
            
            parseXML(temp_InputSource);
			// True is returned even if parsing threw, because parseXML swallows exceptions; in
			// that case mShopProfile keeps its previous value.
			succeeded = true;
		}
		return succeeded;
	}

	/**
	 * On a successful parse mShopProfile is replaced by the handler's profile; on any exception it
	 * is left unchanged.
	 */
	private void parseXML(InputSource isrc)
	{
		try
		{
			xmlReader.parse(isrc);

			// retrieve the XML object
			mShopProfile = myXMLParser.getShopProfile();
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The item id is recorded even when no such item exists. For a found item its preferred type
	 * becomes the selected billing, and true is returned only if that type is non-empty. For
	 * example, a type_pref of "" selects an empty billing type and returns false.
	 */
	public boolean searchForDefaultBillingMethod(String sSMSName)
	{
		boolean status = false;

		if (null == mShopProfile || null == sSMSName)
			return status;

		mCurrentSelectedItem = sSMSName;
		cItem item = mShopProfile.getItemById(sSMSName);
		if (null != item)
		{
			mCurrentSelectedBilling = item.getType_pref();
			if (mCurrentSelectedBilling.length() > 0)
			{
				status = true;
			}
		}
		return status;
	}

	/**
	 * Returns null when there is no profile, the id is null or no item has that id; otherwise it
	 * returns whatever the item reports for the attribute.
	 */
	public String getItemAttribute(String sSMSName, String sAtributeName)
	{
		String itemAttributeValue = null;

		if (null == mShopProfile || null == sSMSName)
			return itemAttributeValue;

		cItem item = mShopProfile.getItemById(sSMSName);

		if (null != item)
		{
			itemAttributeValue = item.getAttributeByName(sAtributeName);
		}
		return itemAttributeValue;
	}

	private boolean isAItemSelected()
	{
		return null != mCurrentSelectedItem;
	}

	private boolean isABillingMethodSelected()
	{
		return null != mCurrentSelectedBilling && isAItemSelected();
	}

	/**
	 * The current billing is cleared first, so a rejected call leaves no billing selected. A type
	 * is accepted only if the selected item has a billing of that type.
	 */
	public boolean setBillingMethod(String strBilling)
	{
		mCurrentSelectedBilling = null;
		if (false == isAItemSelected() || null == strBilling)
		{
			return false;
		}
		if (null == getBillingByType(mCurrentSelectedItem, strBilling))
		{
			return false;
		}
		mCurrentSelectedBilling = strBilling;
		return true;
	}

	public String getSelectedItem()
	{
		return mCurrentSelectedItem;
	}

	/**
	 * Like the billing getters that follow, this returns null unless an item and billing type are
	 * selected and getCurrentBilling resolves that pair.
	 */
	public String getGamePrice()
	{
		String itemPrice = null;
		if (isABillingMethodSelected())
		{
			cBilling billingMethod = getCurrentBilling();
			if (null != billingMethod)
			{
				itemPrice = billingMethod.getPrice();
			}
		}
		return itemPrice;
	}

	/**
	 * Currency.getInstance(Locale.JAPAN) gives the code "JPY", so a billing with currency "JPY"
	 * and price "300" yields "JPY 300". Any other currency goes after the price, as in "300 USD".
	 */
	public String getItemPriceFmt()
	{
		String ItemPrice = null;
		Locale cur = Locale.JAPAN;
		Currency curr = Currency.getInstance(cur);
		if (isABillingMethodSelected())
		{
			cBilling billingMethod = getCurrentBilling();
			if (null != billingMethod)
			{
				if (billingMethod.getCurrency().equals(curr.getCurrencyCode()))
					ItemPrice = billingMethod.getCurrency() + " " + billingMethod.getPrice();
				else
					ItemPrice = billingMethod.getPrice() + " " + billingMethod.getCurrency();
			}
		}
		return ItemPrice;
	}

	public String StringCurrencytoChar(String Str)
	{
		return Str;
	}

	/**
	 * StringCurrencytoChar returns its argument unchanged, so this yields the same text as
	 * getItemPriceFmt.
	 */
	public String getMenuGamePriceFmt()
	{
		String ItemPriceMenuFmt = null;
		ItemPriceMenuFmt = getItemPriceFmt();
		if (null != ItemPriceMenuFmt)
		{
			ItemPriceMenuFmt = StringCurrencytoChar(ItemPriceMenuFmt);
		}
		return ItemPriceMenuFmt;
	}

	/**
	 * Returns the profile's language value, or null before any profile is loaded.
	 */
	public String getLanguage()
	{
		String ItemPrice = null;
		if (null != mShopProfile)
		{
			ItemPrice = mShopProfile.getLangValue();
		}
		return ItemPrice;
	}

	public String getTNCString()
	{
		String tncString = null;
		if (isABillingMethodSelected())
		{
			cBilling billing = getCurrentBilling();
			if (null != billing)
			{
				tncString = billing.getTNC();
			}
		}
		return tncString;
	}

	public String getCountryId()
	{
		if (null == mShopProfile)
		{
			return null;
		}
		return mShopProfile.getCountryId();
	}

	public String getOperatorId()
	{
		if (null == mShopProfile)
		{
			return null;
		}
		return mShopProfile.getOperatorId();
	}

	public String getCurrencyValue()
	{
		String currencyValue = null;
		if (isABillingMethodSelected())
		{
			cBilling billing = getCurrentBilling();
			if (null != billing)
			{
				currencyValue = billing.getCurrency();
			}
		}
		return currencyValue;
	}

	public String getURLbilling()
	{
		String URLbillingValue = null;
		if (isABillingMethodSelected())
		{
			cBilling billing = getCurrentBilling();
			if (null != billing)
			{
				URLbillingValue = billing.getURL();
			}
		}
		return URLbillingValue;
	}

	public String getMoneyBilling()
	{
		String URLbillingValue = null;
		if (isABillingMethodSelected())
		{
			cBilling billing = getCurrentBilling();
			if (null != billing)
			{
				URLbillingValue = billing.getMoney();
			}
		}
		return URLbillingValue;
	}

	public String getIs3GOnly()
	{
		String URLbillingValue = null;
		if (isABillingMethodSelected())
		{
			cBilling billing = getCurrentBilling();
			if (null != billing)
			{
				URLbillingValue = billing.getIs3GOnly();
			}
		}
		return URLbillingValue;
	}

	public String getAlias()
	{
		String URLbillingValue = null;
		if (isABillingMethodSelected())
		{
			cBilling billing = getCurrentBilling();
			if (null != billing)
			{
				URLbillingValue = billing.getAlias();
			}
		}
		return URLbillingValue;
	}

	public String getServerNumber()
	{
		String sServerNumberValue = null;
		if (isABillingMethodSelected())
		{
			cBilling billing = getCurrentBilling();
			if (null != billing)
			{
				sServerNumberValue = billing.getShortCode();
			}
		}
		return sServerNumberValue;
	}

	public String getProfileId()
	{
		String ProfileIdValue = null;
		if (isABillingMethodSelected())
		{
			cBilling billing = getCurrentBilling();
			if (null != billing)
			{
				ProfileIdValue = billing.getProfileId();
			}
		}
		return ProfileIdValue;
	}

	public String getPSMSType()
	{
		String strPSMSType = null;
		if (isABillingMethodSelected())
		{
			cBilling billing = getCurrentBilling();
			if (null != billing)
			{
				strPSMSType = billing.getPSMSType();
			}
		}
		return strPSMSType;
	}

	public String getAIDBilling()
	{
		String strAID = null;
		if (isABillingMethodSelected())
		{
			cBilling billing = getCurrentBilling();
			if (null != billing)
			{
				strAID = billing.getAID();
			}
		}
		return strAID;
	}

	public String getPIDBilling()
	{
		String strPID = null;
		if (isABillingMethodSelected())
		{
			cBilling billing = getCurrentBilling();
			if (null != billing)
			{
				strPID = billing.getPID();
			}
		}
		return strPID;
	}

	public String getItemUID()
	{
		String itemUID = null;
		if (isABillingMethodSelected())
		{
			cBilling billingMethod = getCurrentBilling();
			if (null != billingMethod)
			{
				itemUID = billingMethod.getUID();
			}
		}
		return itemUID;
	}

	public String getItemServiceID()
	{
		String itemServiceID = null;
		if (isABillingMethodSelected())
		{
			cBilling billingMethod = getCurrentBilling();
			if (null != billingMethod)
			{
				itemServiceID = billingMethod.getServiceID();
			}
		}
		return itemServiceID;
	}

	public String getItemPriceWithTaxes()
	{
		String itemPriceWithTaxes = null;
		if (isABillingMethodSelected())
		{
			cBilling billingMethod = getCurrentBilling();
			if (null != billingMethod)
			{
				itemPriceWithTaxes = billingMethod.getPriceIncludedTaxes();
			}
		}
		return itemPriceWithTaxes;
	}

	public String getBillingType()
	{
		return mCurrentSelectedBilling;
	}

	public boolean isProfileSelected()
	{
		return isABillingMethodSelected();
	}
	/**
	 * Returns the size of the profile's mItemsIds, or 0 when the profile or that collection is
	 * absent.
	 */
	public int getTotalItemsByList(String listId)
	{
		int size = 0;
		if (null != mShopProfile && null != mShopProfile.mItemsIds)
		{
			size = mShopProfile.mItemsIds.size();
		}
		return size;
	}

	/**
	 * Returns null for no profile, an unknown list, an index outside 0 to size-1, or a missing
	 * attribute.
	 */
	public byte[] getAttributeByNameIdx(String listId, String attributeName, int index)
	{
		String value = null;
		byte[] converted = null;
		if (null == mShopProfile)
		{
			return converted;
		}
		// get the list specified by listId
		ArrayList<cItem> itemList = mShopProfile.getItemList(listId);
		if (null != itemList)
		{
			if (index >= 0 && index < itemList.size())
			{
				value = itemList.get(index).getAttributeByName(attributeName);
				if (null != value)
				{
					converted = value.getBytes();
				}
			}
		}
		return converted;
	}

	public byte[] getBillingAttByNameIdx(String listId, String attributeName, int index)
	{
		String value = null;
		byte[] converted = null;
		if (null == mShopProfile)
		{
			return converted;
		}
		// get the list specified by listId
		ArrayList<cItem> itemList = mShopProfile.getItemList(listId);

		cBilling billing;
		if (null != itemList)
		{
			if (index >= 0 && index < itemList.size())
			{
				billing = itemList.get(index).getDefaultBilling();
				if (null != billing)
				{
					// Only three names, taken from InAppBilling.lookupString, map to the default
					// billing's price, currency and UID; any other name leaves value null, so null
					// is returned.
					if (attributeName.equals(InAppBilling.lookupString(0, 45)))
						value = billing.getPrice();
					else if (attributeName.equals(InAppBilling.lookupString(0, 46)))
						value = billing.getCurrency();
					else if (attributeName.equals(InAppBilling.lookupString(0, 47)))
						value = billing.getUID();

					if (null != value)
					{
						converted = value.getBytes();
					}
				}
			}
		}
		return converted;
	}

	/**
	 * Writes the value onto the item at the index. When that item has an id, it also passes the
	 * value to the profile's replaceItemAtributeValue under that id. Invalid lists or indexes are
	 * ignored silently.
	 */
	public void replaceAttributeByNameIdx(String listId, String attributeName, String newvalue, int index)
	{
		if (null == mShopProfile)
		{
			return;
		}
		// get the list specified by listId
		ArrayList<cItem> itemList = mShopProfile.getItemList(listId);

		if (null != itemList)
		{
			if (index >= 0 && index < itemList.size())
			{
				String itemId = itemList.get(index).getId();
				itemList.get(index).addAttribute(attributeName, newvalue);

				if (itemId != null)
				{
					mShopProfile.replaceItemAtributeValue(itemId, attributeName, newvalue);
				}
			}
		}
	}

	public byte[] getItemIdByIdx(String listId, int index)
	{
		byte[] converted = null;
		if (null == mShopProfile)
		{
			return converted;
		}
		// get the list specified by listId
		ArrayList<cItem> itemList = mShopProfile.getItemList(listId);
		if (null != itemList)
		{
			if (index >= 0 && index < itemList.size())
			{
				String itemId = itemList.get(index).getId();

				if (null != itemId)
				{
					converted = itemId.getBytes();
				}
			}
		}
		return converted;
	}

	/**
	 * Reads the UID from the billing that matches the item's preferred type, not from
	 * getDefaultBilling as getBillingAttByNameIdx does.
	 */
	public byte[] getItemUidByIdx(String listId, int index)
	{
		byte[] converted = null;

		if (null == mShopProfile)
		{
			return converted;
		}

		// get the list specified by listId
		ArrayList<cItem> itemList = mShopProfile.getItemList(listId);

		if (null != itemList)
		{
			if (index >= 0 && index < itemList.size())
			{
				String itemUid = null;
				cItem currentItem = itemList.get(index);
				cBilling currentBilling = currentItem.getBillingByType(currentItem.getType_pref());
				itemUid = currentBilling.getUID();
				if (null != itemUid)
				{
					converted = itemUid.getBytes();
				}
			}
		}

		return converted;
	}

	public byte[] getItemPriceByIdx(String listId, int index)
	{
		byte[] converted = null;
		if (null == mShopProfile)
		{
			return converted;
		}
		// get the list specified by listId
		ArrayList<cItem> itemList = mShopProfile.getItemList(listId);
		if (null != itemList)
		{
			if (index >= 0 && index < itemList.size())
			{
				String itemPrice = null;
				cItem currentItem = itemList.get(index);
				cBilling currentBilling = currentItem.getBillingByType(currentItem.getType_pref());
				// The currency is upper-cased after a space, so price "100" with currency "usd"
				// becomes "100 USD".
				itemPrice = currentBilling.getPrice() + " " + currentBilling.getCurrency().toUpperCase();
				if (null != itemPrice)
				{
					converted = itemPrice.getBytes();
				}
			}
		}
		return converted;
	}

	/**
	 * Null-safe wrapper over the profile's lookup by item id.
	 */
	public cItem getItemById(String itemId)
	{
		if (null == mShopProfile || null == itemId)
		{
			return null;
		}
		return mShopProfile.getItemById(itemId);
	}

	/**
	 * Reverse lookup from a billing UID to its item id, delegated to the profile; null when there
	 * is no profile or no UID.
	 */
	public String getItemIdByUID(String UID)
	{
		if (null == mShopProfile || null == UID)
		{
			return null;
		}
		return mShopProfile.getItemIdByUID(UID);
	}

	/**
	 * Returns null when there is no profile, the item id is null or the item is unknown; the type
	 * is passed to the item unchecked.
	 */
	public cBilling getBillingByType(String itemId, String type)
	{
		if (null == mShopProfile || null == itemId)
		{
			return null;
		}
		cBilling foundBilling = null;
		cItem currentItem = mShopProfile.getItemById(itemId);
		if (null != currentItem)
		{
			foundBilling = currentItem.getBillingByType(type);
		}
		return foundBilling;
	}

	/**
	 * Resolves the current selection pair and gives null if either part is unset or no billing of
	 * that type exists for the item.
	 */
	public cBilling getCurrentBilling()
	{
		return getBillingByType(mCurrentSelectedItem, mCurrentSelectedBilling);
	}

}
