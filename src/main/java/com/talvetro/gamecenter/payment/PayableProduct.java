package com.talvetro.gamecenter.payment;

/**
 * A product as the game sees it in the payment callbacks.
 */
public class PayableProduct {
	public String identifier;
	public String name;
	public String icon;
	public float price;
	public boolean isOwned;
}
