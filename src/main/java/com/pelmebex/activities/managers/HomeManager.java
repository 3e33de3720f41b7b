package com.pelmebex.activities.managers;

import android.content.Context;
import android.util.Log;

import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.strings.StringsManager;
import com.pelmebex.activities.models.ModelCountry;
import com.pelmebex.activities.models.ModelSection;
import com.pelmebex.activities.models.ModelTile;
import com.pelmebex.activities.models.v2.CMSConfig;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.HomeListener;
import com.pelmebex.activities.service.listeners.SectionsListener;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

/**
 * DESCRIPTION:
 * Class that manages the home menu.
 */

public class HomeManager {

    private static final String TAG = HomeManager.class.getSimpleName();

    // ATTRIBUTES
    private final Context mAppContext;
    private final StringsManager mStringsManager;
    private CMSConfigManager mConfigManager;
    /**
     * One tile list and one section list per shop id: 1 women, 2 men, 3 kids, 4 violet.
     */
    private ArrayList<ModelTile> mListTilesWomen = new ArrayList<>();
    private ArrayList<ModelTile> mListTilesMen = new ArrayList<>();
    private ArrayList<ModelTile> mListTilesKids = new ArrayList<>();
    private ArrayList<ModelTile> mListTilesViolet = new ArrayList<>();
    /**
     * Tile lists as last received per shop, kept apart from the lists above that receive the
     * other shops' brandcovers.
     */
    private ArrayList<ModelTile> mDownloadedTilesWomen = new ArrayList<>();
    private ArrayList<ModelTile> mDownloadedTilesMen = new ArrayList<>();
    private ArrayList<ModelTile> mDownloadedTilesKids = new ArrayList<>();
    private ArrayList<ModelTile> mDownloadedTilesViolet = new ArrayList<>();
    private ArrayList<ModelSection> mListSectionsWomen = new ArrayList<>();
    private ArrayList<ModelSection> mListSectionsMen = new ArrayList<>();
    private ArrayList<ModelSection> mListSectionsKids = new ArrayList<>();
    private ArrayList<ModelSection> mListSectionsViolet = new ArrayList<>();

    /**
     * True while a shop's tile-then-section chain is pending. Cleared on success or on either
     * error. The finish callback waits until all four are false.
     */
    private boolean isDownloadingWomen;
    private boolean isDownloadingMen;
    private boolean isDownloadingKids;
    private boolean isDownloadingViolet;

    //region CONSTRUCTORS

    public HomeManager(final Context appContext, final CMSConfigManager configManager, final StringsManager stringsManager) {
        this.mAppContext = appContext;
        this.mConfigManager = configManager;
        this.mStringsManager = stringsManager;
    }

    //endregion

    //region PUBLIC METHODS

    /**
     * Method to start the download of all data
     */
    public void downloadData(final OnDownloadListener listener) {
        // Starts up to four independent chains, one per shop, and skips any shop already in
        // flight. The listener is reached only through chains started by this call, and only from
        // the one that clears the last flag, so it is never called if all four were already
        // running. A shop whose tiles fail keeps its previous lists.
        Timber.tag(TAG).i("downloadData");

        // Sections da women
        if (!isDownloadingWomen) {
            // Set before the request starts, so a second call made before any callback skips this
            // shop.
            isDownloadingWomen = true;

            Timber.tag(TAG).d("Calling downloadTilesByShop WOMEN...");

            // Tiles da women
            downloadTilesByShop(1, new HomeListener() {
                @Override
                public void onSuccess(final ArrayList<ModelTile> modelTiles) {
                    // Sections are requested only after the tiles succeed, because
                    // addSectionsToTiles needs both lists of the same shop.
                    mListTilesWomen = modelTiles;
                    mDownloadedTilesWomen = modelTiles;

                    Timber.tag(TAG).d("Calling download SECTIOSN by shop WOMEN...");

                    downloadSectionsByShop(1, new SectionsListener() {
                        @Override
                        public void onSuccess(final ArrayList<ModelSection> modelSections) {
                            Timber.tag(TAG).d("WOMEN - onSuccess");

                            mListSectionsWomen = modelSections;
                            // Path, shop id and parents are set before the sections are attached
                            // to tiles. updateDownloadingState comes last because it may run
                            // processDataAfterDownload over every list.
                            processSectionsAfterDownload(mListSectionsWomen, 1);
                            addSectionsToTiles(mListTilesWomen, mListSectionsWomen);
                            updateDownloadingState(1, listener);

                            Timber.tag(TAG).d("WOMEN - END OF onSuccess");
                        }

                        @Override
                        public void onError(final int code, final String message) {
                            // A sections failure still clears the flag. The tiles already stored
                            // stay without sections attached.
                            updateDownloadingState(1, listener);
                        }

                    });

                }

                @Override
                public void onError(final int code, final String message) {
                    // A tiles failure skips the sections request entirely.
                    updateDownloadingState(1, listener);
                }
            });
        } else {
            Timber.tag(TAG).w("Was already downloading WOMEN!");
        }


        // Sections man
        if (!isDownloadingMen) {
            isDownloadingMen = true;

            Timber.tag(TAG).d("Calling downloadTilesByShop MEN...");
            downloadTilesByShop(2, new HomeListener() {
                @Override
                public void onSuccess(final ArrayList<ModelTile> modelTiles) {
                    mListTilesMen = modelTiles;
                    mDownloadedTilesMen = modelTiles;

                    Timber.tag(TAG).d("Calling download SECTIONS by shop MEN...");

                    downloadSectionsByShop(2, new SectionsListener() {
                        @Override
                        public void onSuccess(final ArrayList<ModelSection> modelSections) {
                            Timber.tag(TAG).d("MEN - onSuccess");

                            mListSectionsMen = modelSections;
                            processSectionsAfterDownload(mListSectionsMen, 2);
                            addSectionsToTiles(mListTilesMen, mListSectionsMen);
                            updateDownloadingState(2, listener);

                            Timber.tag(TAG).d("MEN - END OF onSuccess");
                        }

                        @Override
                        public void onError(final int code, final String message) {
                            updateDownloadingState(2, listener);
                        }

                    });

                }

                @Override
                public void onError(final int code, final String message) {
                    updateDownloadingState(2, listener);
                }
            });
        } else {
            Timber.tag(TAG).w("Was already downloading MEN!");
        }


        // Sections KIDS
        if (!isDownloadingKids) {
            isDownloadingKids = true;

            Timber.tag(TAG).d("Calling download TILES by shop KIDS...");

            downloadTilesByShop(3, new HomeListener() {
                @Override
                public void onSuccess(final ArrayList<ModelTile> modelTiles) {
                    mListTilesKids = modelTiles;
                    mDownloadedTilesKids = modelTiles;

                    Timber.tag(TAG).d("Calling download SECTIONS by shop KIDS...");

                    downloadSectionsByShop(3, new SectionsListener() {
                        @Override
                        public void onSuccess(final ArrayList<ModelSection> modelSections) {
                            Timber.tag(TAG).d("KIDS - onSuccess");

                            mListSectionsKids = modelSections;
                            processSectionsAfterDownload(mListSectionsKids, 3);
                            addSectionsToTiles(mListTilesKids, mListSectionsKids);
                            updateDownloadingState(3, listener);

                            Timber.tag(TAG).d("KIDS - END OF onSuccess");
                        }

                        @Override
                        public void onError(final int code, final String message) {
                            updateDownloadingState(3, listener);
                        }

                    });

                }

                @Override
                public void onError(final int code, final String message) {
                    updateDownloadingState(3, listener);
                }
            });
        } else {
            Timber.tag(TAG).w("Was already downloading KIDS!");
        }


        // Sections Violet
        if (!isDownloadingViolet) {
            isDownloadingViolet = true;

            Timber.tag(TAG).d("Calling download TILES by shop VIOLETA...");

            downloadTilesByShop(4, new HomeListener() {
                @Override
                public void onSuccess(final ArrayList<ModelTile> modelTiles) {
                    mListTilesViolet = modelTiles;
                    mDownloadedTilesViolet = modelTiles;

                    Timber.tag(TAG).d("Calling download SECTIONS by shop VIOLETA...");

                    downloadSectionsByShop(4, new SectionsListener() {
                        @Override
                        public void onSuccess(final ArrayList<ModelSection> modelSections) {
                            Timber.tag(TAG).d("VIOLETA - onSuccess");

                            mListSectionsViolet = modelSections;
                            processSectionsAfterDownload(mListSectionsViolet, 4);
                            addSectionsToTiles(mListTilesViolet, mListSectionsViolet);
                            updateDownloadingState(4, listener);

                            Timber.tag(TAG).d("VIOLETA - END OF onSuccess");
                        }


                        @Override
                        public void onError(final int code, final String message) {
                            updateDownloadingState(4, listener);
                        }
                    });
                }

                @Override
                public void onError(final int code, final String message) {
                    updateDownloadingState(4, listener);
                }
            });
        } else {
            Timber.tag(TAG).w("Was already downloading VIOLET!");
        }
    }

    /**
     * Method to check if it's necessary to download data
     *
     * @return Necessary to download data or not
     */
    public boolean isNecessaryDownloadData() {
        // True only when every shop's tile list is empty. One non-empty list is enough to skip a
        // reload.
        return mListTilesMen.size() == 0
                && mListTilesWomen.size() == 0
                && mListTilesKids.size() == 0
                && mListTilesViolet.size() == 0;
    }

    /**
     * Metod to get list of tiles by idShop
     *
     * @param idShop Id Shop
     * @return List tiles
     */
    public ArrayList<ModelTile> getListTiles(final int idShop) {
        // Shop ids outside 1..4 return null, not an empty list.
        return idShop == 1 ? getListTilesWomen() :
                idShop == 2 ? getListTilesMen() :
                        idShop == 3 ? getListTilesKids() :
                                idShop == 4 ? getListTilesViolet() : null;
    }

    /**
     * Method to get list of women tiles.
     *
     * @return Women tiles
     */
    public ArrayList<ModelTile> getListTilesWomen() {
        // Returns the stored list itself, so a caller's changes alter this manager's state.
        return mListTilesWomen;
    }

    /**
     * Method to get list of men tiles.
     *
     * @return Men tiles
     */
    public ArrayList<ModelTile> getListTilesMen() {
        return mListTilesMen;
    }


    /**
     * Method to get list of kids tiles.
     *
     * @return Kids tiles
     */
    public ArrayList<ModelTile> getListTilesKids() {
        return mListTilesKids;
    }


    /**
     * Method to get list of violet tiles.
     *
     * @return Violet tiles
     */
    public ArrayList<ModelTile> getListTilesViolet() {
        return mListTilesViolet;
    }


    /**
     * Method to get list of women section.
     *
     * @return Women sections
     */
    public ArrayList<ModelSection> getSectionsTreeWomen() {
        return getSectionTree(mListSectionsWomen);
    }


    /**
     * Method to get list of men section
     *
     * @return Men sections
     */
    public ArrayList<ModelSection> getSectionsTreeMen() {
        return getSectionTree(mListSectionsMen);
    }


    /**
     * Method to get list of kids section.
     *
     * @return Kids sections
     */
    public ArrayList<ModelSection> getSectionsTreeKids() {
        return getSectionTree(mListSectionsKids);
    }

    /**
     * Method to get list of violet section.
     *
     * @return Violet sections
     */
    public ArrayList<ModelSection> getSectionsTreeViolet() {
        return getSectionTree(mListSectionsViolet);
    }


    /**
     * Method to get ModelSection from string code
     *
     * @param idShop       Shop id
     * @param codeWithTree Code
     * @return Model section
     */
    public ModelSection getSectionFromCode(final int idShop, final String codeWithTree) {
        if (codeWithTree != null) {
            // Anything after the first "&" is dropped before the lookup, so "A|B&x" becomes "A|B".
            // A null code or a shop id outside 1..4 gives null.
            final String[] codeWithoutTree = codeWithTree.split("&");
            final String code = codeWithoutTree[0];
            if (idShop == 1) {
                return getSectionFromCode(mListSectionsWomen, code);
            } else if (idShop == 2) {
                return getSectionFromCode(mListSectionsMen, code);
            } else if (idShop == 3) {
                return getSectionFromCode(mListSectionsKids, code);
            } else if (idShop == 4) {
                return getSectionFromCode(mListSectionsViolet, code);
            }
        }

        return null;
    }

    //endregion


    //region PRIVATE METHODS


    /**
     * Download data by idShop
     *
     * @param idShop   Id shop
     * @param listener Listener to get response
     */
    private void downloadTilesByShop(final int idShop, final HomeListener listener) {
        // The province code is sent as its decimal string. The sections request below does not
        // send it.
        ServiceManager.initRequest(mAppContext).getHome(idShop,
                UserManager.getUserCountryCode(),
                String.valueOf(UserManager.getUserProvinceCode(mAppContext)),
                UserManager.getUserLanguage(mAppContext),
                new HomeListener() {
                    @Override
                    public void onSuccess(final ArrayList<ModelTile> modelTiles) {
                        Log.i(TAG, "downloadTilesByShop - success");

                        // A null listener is allowed, and the result is then only logged.
                        if (listener != null) {
                            listener.onSuccess(modelTiles);
                        }
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        if (message != null) {
                            Log.e(TAG, "downloadTilesByShop - error: " + message);
                        }

                        if (listener != null) {
                            listener.onError(code, message);
                        }
                    }
                });
    }

    /**
     * Download section by shop id
     *
     * @param idShop   Id shop
     * @param listener Listener section
     */
    private void downloadSectionsByShop(final int idShop, final SectionsListener listener) {
        ServiceManager.initRequest(mAppContext).getSections(idShop,
                UserManager.getUserCountryCode(),
                UserManager.getUserLanguage(mAppContext),
                new SectionsListener() {
                    @Override
                    public void onSuccess(final ArrayList<ModelSection> modelTiles) {
                        Log.i(TAG, "downloadSectionsByShop - success");

                        if (listener != null) {
                            listener.onSuccess(modelTiles);
                        }
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        if (message != null) {
                            Log.i(TAG, "downloadSectionsByShop - error: " + message);
                        }

                        if (listener != null) {
                            listener.onError(code, message);
                        }
                    }
                });
    }


    /**
     * Method to process list of sections before store
     *
     * @param listSections List of sections
     * @param idShop       Id shop
     */
    private void processSectionsAfterDownload(final ArrayList<ModelSection> listSections, final int idShop) {
        // Each root starts with no parent, so its path is just its own id.
        if (listSections != null) {
            for (int i = 0; i < listSections.size(); i++) {
                addSectionPathTree(listSections.get(i), null, idShop);
            }
        }
    }

    /**
     * Method to add navigation data to ModelSection
     *
     * @param modelSection ModelSection to add navigation data
     * @param modelParent  Model parent
     * @param idShop       Shop Id to store
     */
    private void addSectionPathTree(final ModelSection modelSection, final ModelSection modelParent, final int idShop) {
        // Recursively sets path, shop id and parent on a section and on every descendant. The path
        // is the root id, then "|" before the second level, then ":" before each deeper level. For
        // example, root A, child B and grandchild C get "A", "A|B" and "A|B:C", the same format
        // getCodeToArray splits.
        if (modelSection != null) {
            // A section with a null id keeps its parent's path unchanged. A child whose parent
            // path is empty gets its own id with no separator.
            String path = "";

            if (modelParent != null) {
                path = modelParent.getPath();
            }

            // Add id to path
            if (modelSection.getId() != null) {
                // If not empty add concat ":" for child, "|" for first child parent
                if (!path.equals("")) {
                    // Only the second level gets "|". Once the path holds one, every deeper level
                    // uses ":".
                    if (!path.contains("|")) {
                        path += "|";
                    } else {
                        path += ":";
                    }
                }

                path += modelSection.getId();
            }

            modelSection.setPath(path);
            modelSection.setIdShop(idShop);
            modelSection.setParent(modelParent);

            if (modelSection.getSubsections() != null) {
                for (int i = 0; i < modelSection.getSubsections().size(); i++) {
                    addSectionPathTree(modelSection.getSubsections().get(i), modelSection, idShop);
                }
            }
        }
    }

    /**
     * Method to add List of section to list of Tiles by code
     *
     * @param listModelTile Tiles
     * @param listSections  All Sections
     */
    private void addSectionsToTiles(final ArrayList<ModelTile> listModelTile, final ArrayList<ModelSection> listSections) {
        // Only category-list tiles are touched. The tile code is looked up as a section code, and
        // the tile receives that section's subsections. If no section matches or its subsections
        // are null, the tile keeps what it had.
        if (listModelTile != null && listSections != null) {
            // Spin all tiles
            for (int i = 0; i < listModelTile.size(); i++) {

                if (listModelTile.get(i).isTypeCategoryList()) {
                    // Get listSections for code in categories
                    ArrayList<ModelSection> listModelSections = getSubSectionsFromCode(listSections, listModelTile.get(i).getCode());
                    if (listModelSections != null) {
                        // A new list, so a later replacement of the section's subsections leaves
                        // the tile's list alone. The section objects themselves stay shared.
                        ArrayList<ModelSection> newList = new ArrayList<>();
                        for (int j = 0; j < listModelSections.size(); j++) {
                            newList.add(listModelSections.get(j));
                        }
                        listModelTile.get(i).setSection(newList);
                    }
                }
            }
        }
    }

    /**
     * Method to create three traverse from code
     *
     * @param listModelSections Trees of sections
     * @param code              Code for find in three
     * @return Section object found it
     */
    private ModelSection getSectionFromCode(final ArrayList<ModelSection> listModelSections, final String code) {
        // Walks down one level per code token and matches ids by equality. For "A|B:C" it finds A
        // among the roots, then B in A's subsections, then C in B's. It returns null as soon as a
        // level has no match.
        if (listModelSections != null && code != null) {
            ArrayList<String> tree = getCodeToArray(code);
            if (tree != null) {
                for (int i = 0; i < listModelSections.size(); i++) {
                    if (listModelSections.get(i).getId().equals(tree.get(0))) {
                        // replaceFirst removes the first occurrence of the matched id, and
                        // substring(1) then drops the separator after it, so "A|B:C" becomes
                        // "|B:C" and then "B:C" for the next level. replaceFirst reads the id as a
                        // regular expression.
                        return tree.size() == 1 ?
                                listModelSections.get(i) :
                                getSectionFromCode(listModelSections.get(i).getSubsections(), code.replaceFirst(tree.get(0), "").substring(1));
                    }
                }
            }
        }

        return null;
    }

    /**
     * Method to return sub section from a code
     *
     * @param listModelSections All sections
     * @param code              Code for find in three
     * @return Subsections from code in listSctions
     */
    private ArrayList<ModelSection> getSubSectionsFromCode(final ArrayList<ModelSection> listModelSections, final String code) {
        if (listModelSections != null && code != null) {
            ModelSection modelSection = getSectionFromCode(listModelSections, code);
            if (modelSection != null) {
                return modelSection.getSubsections();
            }
        }

        return null;
    }

    /**
     * Method to create an array of code by | and : chars
     *
     * @param code Code for create array
     * @return ArrayList with all code in multiple levels
     */
    private ArrayList<String> getCodeToArray(final String code) {
        // Splits a path code into one token per level: "A|B:C" gives [A, B, C], "A" gives [A] and
        // "B:C" gives [B, C]. Only the text before the first "|" and the text between the first
        // and second "|" are used. "|" goes inside a character class because split takes a regular
        // expression. Only a null code returns null.
        ArrayList<String> tree = null;

        if (code != null) {
            // Create tree
            tree = new ArrayList<>();

            // Get parents and childs
            String[] arrayParents = code.split("[|]");
            String treeToSplit = code;

            // If code has parents, ad it first
            if (arrayParents != null && arrayParents.length > 1) {
                tree.add(arrayParents[0]);
                treeToSplit = arrayParents[1];
            }

            // Add childs to splitted array
            String[] arrayChilds = treeToSplit.split(":");
            if (arrayChilds != null && arrayChilds.length > 0) {
                tree.addAll(Arrays.asList(arrayChilds));
            }
        }

        return tree;
    }


    /**
     * Update state downloadings
     */
    private void updateDownloadingState(final int idShop, final OnDownloadListener listener) {
        // Clears the flag for this shop. Once all four are clear, it runs processDataAfterDownload
        // and then notifies. An unknown shop id clears nothing but still runs the check.
        if (idShop == 1) {
            isDownloadingWomen = false;
        } else if (idShop == 2) {
            isDownloadingMen = false;
        } else if (idShop == 3) {
            isDownloadingKids = false;
        } else if (idShop == 4) {
            isDownloadingViolet = false;
        }

        // Check if downloading finish and notify listener
        if (!isDownloadingWomen && !isDownloadingMen && !isDownloadingKids && !isDownloadingViolet) {
            // Runs before the listener, so the listener already sees the brandcovers moved between
            // lists.
            processDataAfterDownload();

            if (listener != null) {
                listener.onDownloadFinish();
            }
        }
    }


    /**
     * Method to compare all tiles and change name of all tiles to maintain consistency between idShop.
     */
    private void processDataAfterDownload() {
        // Start each shop's list again from the tiles it last received
        mListTilesWomen = copyTiles(mDownloadedTilesWomen);
        mListTilesMen = copyTiles(mDownloadedTilesMen);
        mListTilesKids = copyTiles(mDownloadedTilesKids);
        mListTilesViolet = copyTiles(mDownloadedTilesViolet);

        // Check if has all tileBrandcovers
        ModelTile modelTileBrandcoverWomen = getTileBrandcover(mListTilesWomen);
        // All four covers are picked before any list is edited. Picking after the cross-adding
        // below would find another shop's cover.
        ModelTile modelTileBrandcoverMen = getTileBrandcover(mListTilesMen);
        ModelTile modelTileBrandcoverKids = getTileBrandcover(mListTilesKids);
        ModelTile modelTileBrandcoverViolet = getTileBrandcover(mListTilesViolet);

        // Remove brandcover tiles from their own lists
        if (modelTileBrandcoverWomen != null && modelTileBrandcoverWomen.isTypeBrandcover()) {
            // Only a real brandcover is removed from its own list. A highlighted tile used as
            // fallback stays in its list and is also added to the others.
            mListTilesWomen.remove(modelTileBrandcoverWomen);
        }

        if (modelTileBrandcoverMen != null && modelTileBrandcoverMen.isTypeBrandcover()) {
            mListTilesMen.remove(modelTileBrandcoverMen);
        }

        if (modelTileBrandcoverKids != null && modelTileBrandcoverKids.isTypeBrandcover()) {
            mListTilesKids.remove(modelTileBrandcoverKids);
        }

        if (modelTileBrandcoverViolet != null && modelTileBrandcoverViolet.isTypeBrandcover()) {
            mListTilesViolet.remove(modelTileBrandcoverViolet);
        }

        // Change names and image for all tiles brandcovers
        ModelCountry modelCountry = null;
        // The country is fetched at most once, only when some option is 0, and the later branches
        // reuse it.
        int optionValue;

        if (modelTileBrandcoverWomen != null) {
            modelTileBrandcoverWomen.setContentType("navigationMenuWomen");
            optionValue = getWomenTileOption();
            // Option 0 gives the brand image plus the localized name, using the alternative image
            // when the user's country isCountryMng. Option 2 gives an empty name. Any other value
            // gives the localized name without setting an image.
            if (optionValue == 0) {
                int resImage = R.drawable.ic_home_mango;
                modelCountry = UserManager.getUserCountry();
                if (modelCountry != null && modelCountry.isCountryMng()) {
                    resImage = R.drawable.ic_home_mango_mng;
                }

                modelTileBrandcoverWomen.setNameInImage(resImage);
                modelTileBrandcoverWomen.setName(mStringsManager.getText(R.id.fastmenu_shetext));
            } else if (optionValue == 2) {
                modelTileBrandcoverWomen.setName("");
            } else {
                modelTileBrandcoverWomen.setName(mStringsManager.getText(R.id.fastmenu_shetext));
            }
        }

        if (modelTileBrandcoverMen != null) {
            modelTileBrandcoverMen.setContentType("navigationMenuMen");
            optionValue = getMenTileOption();
            if (optionValue == 0) {

                int resImage = R.drawable.ic_home_he;
                if (modelCountry == null) {
                    modelCountry = UserManager.getUserCountry();
                }
                if (modelCountry != null && modelCountry.isCountryMng()) {
                    resImage = R.drawable.ic_home_he_mng;
                }

                modelTileBrandcoverMen.setNameInImage(resImage);
                modelTileBrandcoverMen.setName(mStringsManager.getText(R.id.fastmenu_hetext));
            } else if (optionValue == 2) {
                modelTileBrandcoverMen.setName("");
            } else {
                modelTileBrandcoverMen.setName(mStringsManager.getText(R.id.fastmenu_hetext));
            }
        }

        if (modelTileBrandcoverKids != null) {
            modelTileBrandcoverKids.setContentType("navigationMenuKids");
            optionValue = getKidsTileOption();
            if (optionValue == 0) {
                int resImage = R.drawable.ic_home_kids;
                if (modelCountry == null) {
                    modelCountry = UserManager.getUserCountry();
                }
                if (modelCountry != null && modelCountry.isCountryMng()) {
                    resImage = R.drawable.ic_home_kids_mng;
                }

                modelTileBrandcoverKids.setNameInImage(resImage);
                modelTileBrandcoverKids.setName(mStringsManager.getText(R.id.fastmenu_kidstext));
            } else if (optionValue == 2) {
                modelTileBrandcoverKids.setName("");
            } else {
                modelTileBrandcoverKids.setName(mStringsManager.getText(R.id.fastmenu_kidstext));
            }
        }
        if (modelTileBrandcoverViolet != null) {
            modelTileBrandcoverViolet.setContentType("navigationMenuViolet");
            optionValue = getVioletaTileOption();
            if (optionValue == 0) {
                int resImage = R.drawable.ic_home_violeta;
                if (modelCountry == null) {
                    modelCountry = UserManager.getUserCountry();
                }
                if (modelCountry != null && modelCountry.isCountryMng()) {
                    resImage = R.drawable.ic_home_violeta_mng;
                }

                modelTileBrandcoverViolet.setNameInImage(resImage);
                modelTileBrandcoverViolet.setName(mStringsManager.getText(R.id.fastmenu_violetatext));
            } else if (optionValue == 2) {
                modelTileBrandcoverViolet.setName("");
            } else {
                modelTileBrandcoverViolet.setName(mStringsManager.getText(R.id.fastmenu_violetatext));
            }
        }

        // Add brandcovers to the others categories
        if (modelTileBrandcoverMen != null && NavigationMenuManager.States.showMenOption()) {
            // Each list receives the other three shops' covers, each gated by that shop's own show
            // option. The same tile object is shared between lists, so a name or content type set
            // on it shows in all of them.
            mListTilesWomen.add(modelTileBrandcoverMen);
        }
        if (modelTileBrandcoverKids != null && NavigationMenuManager.States.showKidsOption()) {
            mListTilesWomen.add(modelTileBrandcoverKids);
        }
        if (modelTileBrandcoverViolet != null && NavigationMenuManager.States.showVioletOption()) {
            mListTilesWomen.add(modelTileBrandcoverViolet);
        }


        if (modelTileBrandcoverWomen != null && NavigationMenuManager.States.showWomenOption()) {
            mListTilesMen.add(modelTileBrandcoverWomen);
        }
        if (modelTileBrandcoverKids != null && NavigationMenuManager.States.showKidsOption()) {
            mListTilesMen.add(modelTileBrandcoverKids);
        }
        if (modelTileBrandcoverViolet != null && NavigationMenuManager.States.showVioletOption()) {
            mListTilesMen.add(modelTileBrandcoverViolet);
        }


        if (modelTileBrandcoverWomen != null && NavigationMenuManager.States.showWomenOption()) {
            mListTilesKids.add(modelTileBrandcoverWomen);
        }
        if (modelTileBrandcoverMen != null && NavigationMenuManager.States.showMenOption()) {
            mListTilesKids.add(modelTileBrandcoverMen);
        }
        if (modelTileBrandcoverViolet != null && NavigationMenuManager.States.showVioletOption()) {
            mListTilesKids.add(modelTileBrandcoverViolet);
        }


        if (modelTileBrandcoverWomen != null && NavigationMenuManager.States.showWomenOption()) {
            mListTilesViolet.add(modelTileBrandcoverWomen);
        }
        if (modelTileBrandcoverMen != null && NavigationMenuManager.States.showMenOption()) {
            mListTilesViolet.add(modelTileBrandcoverMen);
        }
        if (modelTileBrandcoverKids != null && NavigationMenuManager.States.showKidsOption()) {
            mListTilesViolet.add(modelTileBrandcoverKids);
        }
    }

    /**
     * Method to copy a list of tiles
     *
     * @param listTiles Tiles
     * @return New list with the same tiles, or null
     */
    private ArrayList<ModelTile> copyTiles(final ArrayList<ModelTile> listTiles) {
        return listTiles != null ? new ArrayList<>(listTiles) : null;
    }

    /**
     * Get option to show violet tile
     *
     * @return Option to show violet tile
     */
    private int getVioletaTileOption() {
        final int option;

        CMSConfig cmsConfig = mConfigManager.getCurrentConfig();

        if (cmsConfig != null) {
            // A null config falls back to option 0, the image variant.
            option = cmsConfig.getFastMenu().getTypeVioleta();
        } else {
            option = 0;
        }

        return option;
    }

    /**
     * Get option to show kids tile
     *
     * @return Option to show kids tile
     */
    private int getKidsTileOption() {
        final int option;

        CMSConfig cmsConfig = mConfigManager.getCurrentConfig();

        if (cmsConfig != null) {
            option = cmsConfig.getFastMenu().getTypeKids();
        } else {
            option = 0;
        }

        return option;
    }

    /**
     * Get option to show her tile
     *
     * @return Option to show her tile
     */
    private int getWomenTileOption() {
        final int option;

        CMSConfig cmsConfig = mConfigManager.getCurrentConfig();

        if (cmsConfig != null) {
            option = cmsConfig.getFastMenu().getTypeShe();
        } else {
            option = 0;
        }

        return option;
    }

    /**
     * Get option to show his tile
     *
     * @return Option to show his tile
     */
    private int getMenTileOption() {
        final int option;

        CMSConfig cmsConfig = mConfigManager.getCurrentConfig();

        if (cmsConfig != null) {
            option = cmsConfig.getFastMenu().getTypeHe();
        } else {
            option = 0;
        }

        return option;
    }


    /**
     * Method to get tile to change name and image resource
     *
     * @param listTiles Tiles
     * @return Element model tile brandcover
     */
    private ModelTile getTileBrandcover(final ArrayList<ModelTile> listTiles) {
        // A brandcover anywhere in the list wins; otherwise the first tile with highlight 1 is
        // used. For example, [highlighted T1, brandcover T2] gives T2, and [highlighted T1,
        // highlighted T3] gives T1. A null list or no match gives null.
        ModelTile found = null;

        if (listTiles != null) {
            // First check if has tile brandcover
            for (int i = 0; i < listTiles.size(); i++) {
                if (listTiles.get(i).isTypeBrandcover()) {
                    found = listTiles.get(i);
                    break;
                } else if (found == null && listTiles.get(i).getHighlight() == 1) {
                    // If we don't found any brandcover, take the first highlighted tile
                    found = listTiles.get(i);
                }
            }
        }

        return found;
    }

    /**
     * Method to get section three
     *
     * @param listSections All sections
     * @return list of sections
     */
    private ArrayList<ModelSection> getSectionTree(final ArrayList<ModelSection> listSections) {
        // Null input gives null. Otherwise the list and its sections are new copies, so the stored
        // sections stay whole for the next call.
        ArrayList<ModelSection> listCategories = null;

        if (listSections != null) {
            listCategories = new ArrayList<>();

            // Get valid childs
            final ArrayList<String> listChildsValids = childValids();

            // Preapare three of categories
            createTree(listSections, listCategories, listChildsValids);
        }

        return listCategories;
    }

    /**
     * Method to get three after filter for valid child id
     *
     * @return three childs valids
     */
    private ArrayList<String> childValids() {
        final ArrayList<String> list;
        CMSConfig cmsConfig = mConfigManager.getCurrentConfig();
        if (cmsConfig == null) {
            // Without a config the allowed list is empty, so every main category ends up with no
            // subsections.
            Timber.w("We're getting NULL CMSConfig when filtering childs in HomeManager! Should review this!");
            list = new ArrayList<>();
        } else {
            list = new ArrayList<>(cmsConfig.getAllowedSubcategories());
        }

        return list;
    }

    /**
     * Method to create tree
     *
     * @param listSections   Categories
     * @param listCategories List categories
     * @param listChildsIds  Ids childs valids
     */
    private void createTree(ArrayList<ModelSection> listSections, ArrayList<ModelSection> listCategories, final ArrayList<String> listChildsIds) {
        // RELLENADOR TREE
        for (int i = 0; i < listSections.size(); i++) {
            // Flattens three levels into two. Each main category's subsections become the
            // grandchildren found under its allowed children. For example, main M with allowed
            // child B (children C, D) and a disallowed child X ends with subsections [C, D], ids
            // "B:C" and "B:D", and parent M.
            final ModelSection modelMainCategory = listSections.get(i);
            final ModelSection modelCategory = new ModelSection(modelMainCategory);

            final ArrayList<ModelSection> listChilds = new ArrayList<>();

            if (modelMainCategory.getSubsections() != null) {
                for (int j = 0; j < modelMainCategory.getSubsections().size(); j++) {
                    final ModelSection modelChild = modelMainCategory.getSubsections().get(j);

                    if (listChildsIds.contains(modelChild.getId())) {
                        if (modelChild.getSubsections() != null) {
                            for (int k = 0; k < modelChild.getSubsections().size(); k++) {
                                final ModelSection modelSubChild = new ModelSection(modelChild.getSubsections().get(k));
                                modelSubChild.setSubsections(modelChild.getSubsections().get(k).getSubsections());
                                // Id and parent are changed on the copy. Its path keeps the value
                                // set at download.
                                modelSubChild.setId(modelChild.getId() + ":" + modelSubChild.getId());
                                modelSubChild.setParent(modelCategory);
                                listChilds.add(modelSubChild);
                            }
                        }
                    }
                }
            }

            modelCategory.setSubsections(listChilds);

            listCategories.add(modelCategory);
        }
    }

    //endregion

    //region INTERFACE

    /**
     * INTERFACE TO NOTIFY DOWNLOAD FINISH
     */
    public interface OnDownloadListener {
        /**
         * Download finish
         */
        void onDownloadFinish();
    }

    //endregion

}
