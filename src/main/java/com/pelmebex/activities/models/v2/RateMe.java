/*
 * Holds a single stored row of integer settings, including enabled, minhitstoshow, noactiontype
 * and one value per screen or action name. The class exposes only getters and never changes these
 * values.
 */
package com.pelmebex.activities.models.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RateMe extends RealmObject {

	@PrimaryKey
	private long id = 1L;
	/**
	 * Every int field below starts at 0 when the stored row does not supply another value.
	 */
	private int enabled;
	private int ar;
	private int search;
	private int type;
	private int brandchange;
	private int shops;
	private int countrychange;
	private int scanner;
	private int messages;
	private int wishlist;
	private int login;
	private int detail;
	private int catalogueorsectionitems;
	private int help;
	private int minhitstoshow;
	private int noactiontype;

	public RateMe() {
	}

	public int getAr() {
		return ar;
	}

	public int getBrandchange() {
		return brandchange;
	}

	public int getCatalogueorsectionitems() {
		return catalogueorsectionitems;
	}

	public int getCountrychange() {
		return countrychange;
	}

	public int getDetail() {
		return detail;
	}

	public int getEnabled() {
		return enabled;
	}

	public int getHelp() {
		return help;
	}

	public int getLogin() {
		return login;
	}

	public int getMessages() {
		return messages;
	}

	public int getMinhitstoshow() {
		return minhitstoshow;
	}

	public int getNoactiontype() {
		return noactiontype;
	}

	public int getScanner() {
		return scanner;
	}

	public int getSearch() {
		return search;
	}

	public int getShops() {
		return shops;
	}

	public int getType() {
		return type;
	}

	public int getWishlist() {
		return wishlist;
	}
}
