package io.realm;

/**
 * Declares Realm accessor pairs for a long id and sixteen int fields.
 */
public interface RateMeRealmProxyInterface {
    public long realmGet$id();
    public void realmSet$id(long value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public int realmGet$enabled();
    public void realmSet$enabled(int value);
    public int realmGet$messages();
    public void realmSet$messages(int value);
    public int realmGet$shops();
    public void realmSet$shops(int value);
    public int realmGet$ar();
    public void realmSet$ar(int value);
    public int realmGet$scanner();
    public void realmSet$scanner(int value);
    public int realmGet$help();
    public void realmSet$help(int value);
    public int realmGet$login();
    public void realmSet$login(int value);
    public int realmGet$brandchange();
    public void realmSet$brandchange(int value);
    /**
     * Every field apart from id is a plain int, including minhitstoshow, so the type alone sets no
     * range on any stored value.
     */
    public int realmGet$minhitstoshow();
    public void realmSet$minhitstoshow(int value);
    public int realmGet$detail();
    public void realmSet$detail(int value);
    public int realmGet$search();
    public void realmSet$search(int value);
    public int realmGet$wishlist();
    public void realmSet$wishlist(int value);
    public int realmGet$countrychange();
    public void realmSet$countrychange(int value);
    public int realmGet$noactiontype();
    public void realmSet$noactiontype(int value);
    public int realmGet$catalogueorsectionitems();
    public void realmSet$catalogueorsectionitems(int value);
}
