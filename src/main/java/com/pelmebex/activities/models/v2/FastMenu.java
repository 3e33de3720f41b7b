/*
 * Describes a single stored row of integer flags, seven "enable" values and eight "type" values
 * that each have a matching "F" variant. Readers query the row and inspect each flag through its
 * getter. The class has no setters, so it never changes these values itself.
 */
package com.pelmebex.activities.models.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FastMenu extends RealmObject {

	@PrimaryKey
	private long id = 1L;
	/**
	 * Every int flag below starts at 0 until the stored row carries another value.
	 */
	private int enableShops;
	private int enableMyAccount;
	private int enableBC;
	private int enableAR;
	private int enableWishlist;
	private int enableMessages;
	private int enableCountry;
	private int enableHelp;
	private int typeHe;
	private int typeHeF;
	private int typeShe;
	private int typeSheF;
	private int typeKids;
	private int typeKidsF;
	private int typeVioleta;
	private int typeVioletaF;

	public FastMenu() {
	}

	public int getEnableAR() {
		return enableAR;
	}

	public int getEnableCountry() {
		return enableCountry;
	}

	public int getEnableHelp() {
		return enableHelp;
	}

	public int getEnableMessages() {
		return enableMessages;
	}

	public int getEnableMyAccount() {
		return enableMyAccount;
	}

	public int getEnableShops() {
		return enableShops;
	}

	public int getEnableWishlist() {
		return enableWishlist;
	}

	public int getTypeHe() {
		return typeHe;
	}

	public int getTypeHeF() {
		return typeHeF;
	}

	public int getTypeKids() {
		return typeKids;
	}

	public int getTypeKidsF() {
		return typeKidsF;
	}

	public int getTypeShe() {
		return typeShe;
	}

	public int getTypeSheF() {
		return typeSheF;
	}

	public int getTypeVioleta() {
		return typeVioleta;
	}

	public int getTypeVioletaF() {
		return typeVioletaF;
	}

	public int getEnableBC() {
		return enableBC;
	}
}
