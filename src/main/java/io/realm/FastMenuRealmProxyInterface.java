package io.realm;

/**
 * Declares Realm accessor pairs for a long id and sixteen int fields, eight named enable and eight
 * named type.
 */
public interface FastMenuRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    /**
     * The enable fields are ints rather than booleans, so callers read and write them as numbers,
     * and any int value can be stored.
     */
    public int realmGet$enableMessages();
    public void realmSet$enableMessages(int value);
    public int realmGet$enableShops();
    public void realmSet$enableShops(int value);
    public int realmGet$enableBC();
    public void realmSet$enableBC(int value);
    public int realmGet$enableAR();
    public void realmSet$enableAR(int value);
    public int realmGet$enableHelp();
    public void realmSet$enableHelp(int value);
    public int realmGet$enableCountry();
    public void realmSet$enableCountry(int value);
    public int realmGet$enableMyAccount();
    public void realmSet$enableMyAccount(int value);
    public int realmGet$enableWishlist();
    public void realmSet$enableWishlist(int value);
    /**
     * Each type field has a matching field with an F suffix, and both members of every pair are
     * plain ints.
     */
    public int realmGet$typeHe();
    public void realmSet$typeHe(int value);
    public int realmGet$typeHeF();
    public void realmSet$typeHeF(int value);
    public int realmGet$typeShe();
    public void realmSet$typeShe(int value);
    public int realmGet$typeSheF();
    public void realmSet$typeSheF(int value);
    public int realmGet$typeKids();
    public void realmSet$typeKids(int value);
    public int realmGet$typeKidsF();
    public void realmSet$typeKidsF(int value);
    public int realmGet$typeVioleta();
    public void realmSet$typeVioleta(int value);
    public int realmGet$typeVioletaF();
    public void realmSet$typeVioletaF(int value);
}
