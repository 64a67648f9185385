package com.solsatra.android.ANMP.GloftA6HP.iab;

/**
 * This class holds the billing details of a single request as plain strings, with no parsing or
 * validation. Apart from setPID, each setter stores its argument as given.
 */
class cBilling
{
	// cBilling class that contains all the informations
	// related with the billing from a request

	private String billing_type;
	private String price;
	private String currency;
	private String tnc;
	private String url;

	private String uid;
	private String money;
	private String is3GOnly;
	private String aid;
	private String pid;

	// Service Id
	private String service_id;
	
	// Boku price formatted
	private String boku_frmt_price;


	//PSMS fields
	private String alias; //Alias given for PSMS
	private String shortcode; //Shortcode for PSMS
	private String profile_id; //PSMS profile ID
	private String psms_type; //PSMS Type (text / binary / etc)

	//PriceIncludeTaxes
	private String price_with_tax;
	
	//Store Money ID
	private String money_id;
	
	/**
	 * Every field starts as an empty string, so the getters return "" rather than null until a
	 * setter is called, and toString never prints "null" for an unset field.
	 */
	public cBilling()
	{
		billing_type = "";
		price = "";
		currency = "";
		tnc = "";
		uid = "";
		url = "";

		money = "";
		is3GOnly = "";
		aid = "";
		pid = "";
		
		service_id = "";
		
		price_with_tax = "";
		
		boku_frmt_price = "";
		
   		alias = "";
   		shortcode = "";
   		profile_id = "";
   		psms_type = "";
   		
   		// money_id has no getter or setter, so it stays empty.
   		money_id = "";
	}

   	public String getBillingType()
	{
   		return billing_type; // return billing type
	}

   	public void setBillingType(String Billing_Type)
   	{
   		billing_type = Billing_Type;
   	}
   	
   	public void setAlias(String Alias)
   	{
   		alias = Alias;
   	}
   	
   	public String getAlias()
   	{
   		return alias; // return Alias - Used for PSMS
   	}
   	
   	public void setShortCode(String ShortCode)
   	{
   		shortcode = ShortCode;
   	}
   	
   	public String getShortCode()
   	{
   		return shortcode; // return Short Code - Used for PSMS
   	}

   	public void setProfileId(String ProfileId)
   	{
   		profile_id = ProfileId;
   	}
   	
   	public String getProfileId()
   	{
   		return profile_id; // return Profile Id - Used for PSMS
   	}
   	
   	public String getPSMSType()
   	{
   		return psms_type; // return PSMS Type
   	}

   	public void setPSMSType(String PSMS_Type)
   	{
   		psms_type = PSMS_Type;
   	}
   	
	public String getPrice()
	{
		return price; // return price
	}

	public void setPrice(String Price)
	{
	   	price = Price;
	}

	public String getCurrency()
	{
		return currency; // return currency
	}

	public void setCurrency(String Currency)
	{
	   	currency = Currency;
	}

	public String getTNC()
	{
		return tnc; // return TNC
	}

	public void setTNC(String Tnc)
	{
	   	tnc = Tnc;
	}

	public String getURL()
	{
		return url; // return url
	}

	public void setURL(String Url)
	{
		url = Url;
	}
	
	public String getUID()
	{
		return uid; // return uid
	}

	public void setUID(String Uid)
	{
		uid = Uid;
	}

	public String getMoney()
	{
		return money; // return money
	}

	public void setMoney(String Money)
	{
		money = Money;
	}

	public String getIs3GOnly()
	{
		return is3GOnly; // return 3G Only
	}

	public void setIs3GOnly(String Is3GOnly)
	{
		is3GOnly = Is3GOnly;
	}

	public String getAID()
	{
		return aid; // return AID
	}

	public void setAID(String Aid)
	{
		aid = Aid;
	}

	public String getPID()
	{
		return pid; // return PID
	}

	public void setPID(String Pid)
	{
		// Two pack ids are rewritten to their "s1" forms before being stored, so getPID never
		// returns "upgradepack" or "sponsorpack". Any other value is kept unchanged. A null Pid
		// throws NullPointerException here, unlike the other setters, which accept null.
		if(Pid.equals("upgradepack"))
		{
			Pid = "upgradepacks1";
		}
		if(Pid.equals("sponsorpack"))
		{
			Pid = "sponsorpacks1";
		}
		pid = Pid;
	}

	public String getServiceID()
	{
		return service_id; // return Service Id
	}

	public void setServiceID(String Service_ID)
	{
	   	service_id = Service_ID;
	}
	
	public String getPriceIncludedTaxes()
	{
		return price_with_tax; // return price with taxes
	}

	/**
	 * The setter name says "Include" while the getter says "Included"; both use the same field.
	 */
	public void setPriceIncludeTaxes(String Price)
	{
	   	price_with_tax = Price;
	}

	public String getFormatedPrice()
	{
		return boku_frmt_price; // return formated price
	}

	public void setFormatedPrice(String formatedPrice)
	{
	   	boku_frmt_price = formatedPrice;
	}
	
	/**
	 * Only part of the fields are printed; the PSMS fields, service id, tax price, formatted
	 * price, money id and 3G flag are left out. The URL value is not followed by a closing quote,
	 * and the line ends with a newline.
	 */
	public String toString()
	{
		return "Type: '" + billing_type +
		"' Price: '" + price +
		"' Currency: '" + currency +
		"' TNC: '" + tnc +
		"' UID: '" + uid +
		"' Money: '" + money +
		"' AID: '" + aid +
		"' PID: '" + pid +
		"' URL: '" + url + "\n";
	}
}
