/*
 * Builds a filter screen for a clothing list with a price range and price order, sizes, colors,
 * and a family or subfamily list, all read from and written back to the FilterContainer singleton.
 * onCreate fetches the shared ModelListClothing, binds the views, sets texts from getCMSString and
 * attaches listeners. initView then builds each section and lights the headers that already have
 * an active filter. Each tap edits FilterContainer at once and refreshes its header, so choices
 * persist to later openings. Leaving by apply, remove or back sends analytics events and finishes
 * with RESULT_OK, while picking a family or subfamily returns that section in the result intent
 * instead.
 */
package com.pelmebex.activities.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.FilterContainer;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.managers.gtm.GTMUtils;
import com.pelmebex.activities.models.ModelFilterColor;
import com.pelmebex.activities.models.ModelListClothing;
import com.pelmebex.activities.models.ModelSection;
import com.pelmebex.activities.utils.sort.FilterValuesSort;
import com.pelmebex.activities.widgets.DoubleSeekBar;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import timber.log.Timber;

public abstract class ActivityFiltersBase extends ActivityBase {

  private static final String TAG = ActivityFiltersBase.class.getSimpleName();

  /**
   * Product list whose items give the price range and whose filters give sizes and colors; it is
   * taken by reference from FilterContainer in onCreate and may be null, which the builders check
   * before use.
   */
  protected ModelListClothing mModelListClothing;

  // Headers
  protected RelativeLayout mHeaderFamily;
  protected RelativeLayout mHeaderSubfamily;
  protected RelativeLayout mHeaderSizes;
  protected RelativeLayout mHeaderPrice;
  protected RelativeLayout mHeaderColors;

  // Buttons remove and apply
  protected Button mButtonRemoveFilters;
  protected Button mButtonApplyFilters;

  // Content Prices
  protected DoubleSeekBar mPriceSeekBar;
  protected TextView mPriceTextPrice;
  protected TextView mPriceTextCurrency;
  protected TextView mPriceTextOrder;
  protected TextView mPriceTextOrderAsc;
  protected TextView mPriceTextOrderDes;
  /**
   * Price bounds in effect when the screen opened, either the stored range or the bar's full
   * range; the price analytics skip a bound the user left at this value.
   */
  private int mPriceMinInitial;
  private int mPriceMaxInitial;

  // Content Families
  protected LinearLayout mFamilyLayoutContent;

  // Content Subfamilies
  protected LinearLayout mSubfamilyLayoutContent;

  // Content Sizes
  protected LinearLayout mSizesLayoutContent;

  // Content Colors
  protected HashMap<Integer, View> mColorsViewItemsList;
  /**
   * Color items are split between these two columns; mColorsViewItemsList above keys each item
   * view by its index in the sorted FilterContainer.mFilterColor list.
   */
  protected LinearLayout mColorsLayoutContentLeft;
  protected LinearLayout mColorsLayoutContentRight;

  /**
   * Size rows keyed by their index in FilterContainer.mFilterSize; sizes with no name get no row,
   * so keys can skip numbers. resetFilterSizes walks this map to clear the rows.
   */
  protected HashMap<Integer, View> mSizesViewItemsList;

  /**
   * Order matters: the layout must be set before getViews looks views up, the fields must be bound
   * before fillViews and initListeners use them, and mModelListClothing must be read before
   * initView builds the sections from it.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getContentView());
    // The list comes from the shared FilterContainer, not from the intent, so whoever starts this
    // screen must store it there first.
    mModelListClothing = FilterContainer.getInstance().mModelListClothing;
    getViews();
    fillViews();
    initListeners();
    initView();
  }

  /**
   * Back counts as applying: the choices already stored in FilterContainer are reported and
   * RESULT_OK is set before the default back handling runs.
   */
  @Override public void onBackPressed() {
    applyFilters();
    super.onBackPressed();
  }

  // region Protected methods
  protected void getViews() {
    // The subclass layout must contain every one of these ids, since fillViews and initListeners
    // use the fields without null checks.
    mHeaderFamily = (RelativeLayout) findViewById(R.id.filters_header_family);
    mHeaderSubfamily = (RelativeLayout) findViewById(R.id.filters_header_subfamily);
    mHeaderSizes = (RelativeLayout) findViewById(R.id.filters_header_sizes);
    mHeaderPrice = (RelativeLayout) findViewById(R.id.filters_header_prices);
    mHeaderColors = (RelativeLayout) findViewById(R.id.filters_header_colors);
    mButtonRemoveFilters = (Button) findViewById(R.id.filters_button_remove_filters);
    mButtonApplyFilters = (Button) findViewById(R.id.filters_button_apply_filters);
    mPriceSeekBar = (DoubleSeekBar) findViewById(R.id.content_prices_seekbar);
    mPriceTextPrice = (TextView) findViewById(R.id.content_prices_title_price);
    mPriceTextCurrency = (TextView) findViewById(R.id.content_prices_text_currency);
    mPriceTextOrder = (TextView) findViewById(R.id.content_prices_title_order);
    mPriceTextOrderAsc = (TextView) findViewById(R.id.content_prices_order_asc);
    mPriceTextOrderDes = (TextView) findViewById(R.id.content_prices_order_des);
    mFamilyLayoutContent = (LinearLayout) findViewById(R.id.filters_content_family);
    mSubfamilyLayoutContent = (LinearLayout) findViewById(R.id.filters_content_subfamily);
    mSizesLayoutContent = (LinearLayout) findViewById(R.id.filters_content_sizes);
    mColorsLayoutContentLeft =
        (LinearLayout) findViewById(R.id.filters_content_colors_layout_left);
    mColorsLayoutContentRight =
        (LinearLayout) findViewById(R.id.filters_content_colors_layout_right);
  }

  /**
   * Only the price, size and color headers get a fixed title here; the family and subfamily
   * headers are titled later with a section name in createFamilyView or createSubfamilyView.
   */
  protected void fillViews() {
    ((TextView) findViewById(R.id.filters_header_prices).findViewById(R.id.filter_header_title))
        .setText(getCMSString(R.id.filter_price));
    ((TextView) findViewById(R.id.filters_header_sizes).findViewById(R.id.filter_header_title))
        .setText(getCMSString(R.id.filter_size));
    ((TextView) findViewById(R.id.filters_header_colors).findViewById(R.id.filter_header_title))
        .setText(getCMSString(R.id.filter_color));
    mButtonRemoveFilters.setText(getCMSString(R.id.filter_cancel));
    mButtonApplyFilters.setText(getCMSString(R.id.filter_accept));
    mPriceTextPrice.setText(getCMSString(R.id.filter_price));
    mPriceTextOrder.setText(getCMSString(R.id.filter_orderbyprice));
    mPriceTextOrderAsc.setText(getCMSString(R.id.filter_ascending));
    mPriceTextOrderDes.setText(getCMSString(R.id.filter_descending));
  }

  protected void initListeners() {
    mPriceTextOrderAsc.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        selectPriceOrder(true);
      }
    });
    mPriceTextOrderDes.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        selectPriceOrder(false);
      }
    });

    // A range that spans the bar's whole absolute extent is stored as 0 and 0, the same pair that
    // means no price filter everywhere else in this class.
    mPriceSeekBar.setOnRangeSeekBarChangeListener(new DoubleSeekBar.OnRangeSeekBarChangeListener() {
      @Override public void onRangeSeekBarValuesChanged(DoubleSeekBar bar, Object minValue,
          Object maxValue) {
        // The bar reports Object values; they are Integer because createPriceSeekBarView gives it
        // int range values.
        FilterContainer.getInstance().mFilterPriceMin = (Integer) minValue;
        FilterContainer.getInstance().mFilterPriceMax = (Integer) maxValue;
        // For a bar of 19 to 81, dragging the thumbs back to 19 and 81 stores 0 and 0, so
        // updateHeaderPrice unlights the header and the price analytics send nothing.
        if (FilterContainer.getInstance().mFilterPriceMin == bar.getAbsoluteMinValue()
            && FilterContainer.getInstance().mFilterPriceMax == bar.getAbsoluteMaxValue()) {
          FilterContainer.getInstance().mFilterPriceMin = 0;
          FilterContainer.getInstance().mFilterPriceMax = 0;
        }
        updateHeaderPrice();
      }
    });

    // Clears sizes, price and colors in FilterContainer and on screen, then leaves the screen
    // exactly as the apply button does.
    mButtonRemoveFilters.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        resetFilters();
        applyFilters();
      }
    });

    mButtonApplyFilters.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        applyFilters();
      }
    });
  }
  // endregion

  // region Private methods
  private void initView() {
    // The bar's range is set before updateHeaders runs, because updateHeaderPrice compares the
    // stored range with the bar's absolute ends.
    createPriceSeekBar();
    createPriceOrder();
    createFamilyOrSubfamily();
    createSize();
    createColor();
    updateHeaders();
  }

  /**
   * True only when the model, its level and the level's item list are all present; an empty item
   * list still passes.
   */
  private boolean isCorrectModelListClothing() {
    return !(mModelListClothing == null || mModelListClothing.getLevel() == null
        || mModelListClothing.getLevel().getItems() == null);
  }

  /**
   * Keeps the first currency found: while currency is still empty, an item price text that splits
   * on spaces into exactly two parts gives its second part, so "19.99 EUR" yields "EUR"; a text
   * like "19.99" leaves it empty for the next item to try.
   */
  private String obtainCurrency(String currency, int i) {
    if (currency.equals("") && mModelListClothing.getLevel().getItems().get(i).getPvp() != null) {
      String[] split = mModelListClothing.getLevel().getItems().get(i).getPvp().split(" ");
      if (split != null && split.length == 2) currency = split[1];
    }
    return currency;
  }

  /**
   * Scans all items once for the lowest and highest final price; with no valid model or no items
   * both stay 0, giving a 0 to 0 bar and an empty currency. For items at 25.0, 19.99 and 80.5 the
   * range found is 19.99 to 80.5.
   */
  private void createPriceSeekBar() {
    double currentMinPvpFinal = 0;
    double currentMaxPvpFinal = 0;
    String currency = "";
    if (isCorrectModelListClothing()) {
      for (int i = 0; i < mModelListClothing.getLevel().getItems().size(); i++) {
        double currentPvpFinal = mModelListClothing.getLevel().getItems().get(i).getPvpFinal();
        if (i == 0) {
          currentMinPvpFinal = currentPvpFinal;
          currentMaxPvpFinal = currentPvpFinal;
        } else {
          if (currentPvpFinal < currentMinPvpFinal) {
            currentMinPvpFinal = currentPvpFinal;
          }
          if (currentPvpFinal > currentMaxPvpFinal) {
            currentMaxPvpFinal = currentPvpFinal;
          }
        }
        currency = obtainCurrency(currency, i);
      }
    }
    createPriceSeekBarView(currentMinPvpFinal, currentMaxPvpFinal, currency);
  }

  private void createPriceSeekBarView(double currentMinPvpFinal, double currentMaxPvpFinal,
      String currency) {
    // The lowest price is rounded down and the highest up, so 19.99 gives 19 and 80.50 gives 81
    // and a range up to the bar's end keeps the dearest item.
    int min = (int) currentMinPvpFinal;
    if (currentMinPvpFinal > 0) {
      double lowerBound = currentMinPvpFinal - 1;
    }
    int max = (int) Math.ceil(currentMaxPvpFinal);
    double upperBound = currentMaxPvpFinal + 1;
    mPriceSeekBar.setRangeValues(min, max);
    // A stored range is restored only when both bounds are nonzero, since 0 and 0 means no price
    // filter; otherwise the full range is selected. Either way the starting bounds are recorded
    // here, before the user can move the thumbs, for the analytics comparison.
    if (FilterContainer.getInstance().mFilterPriceMin != 0
        && FilterContainer.getInstance().mFilterPriceMax != 0) {
      mPriceMinInitial = FilterContainer.getInstance().mFilterPriceMin;
      mPriceMaxInitial = FilterContainer.getInstance().mFilterPriceMax;
      mPriceSeekBar.setSelectedMaxValue(FilterContainer.getInstance().mFilterPriceMax);
      mPriceSeekBar.setSelectedMinValue(FilterContainer.getInstance().mFilterPriceMin);
    } else {
      mPriceMinInitial = min;
      mPriceMaxInitial = max;
      mPriceSeekBar.setSelectedMaxValue(max);
      mPriceSeekBar.setSelectedMinValue(min);
    }
    mPriceSeekBar.setColorSeekBarEmpty(ContextCompat.getColor(this, R.color.black));
    mPriceSeekBar.setColorSeekBarNoFull(ContextCompat.getColor(this, R.color.grey_clear));
    mPriceSeekBar.setColorSeekBarFull(ContextCompat.getColor(this, R.color.black));
    mPriceTextCurrency.setText(currency);
  }

  private void updateHeaders() {
    updateHeaderSize();
    updateHeaderPrice();
    updateHeaderColors();
  }

  /**
   * selectPriceOrder keeps the two flags exclusive; if both were set, only the ascending label
   * would be lit here.
   */
  private void createPriceOrder() {
    if (FilterContainer.getInstance().mPriceOrderAsc) {
      mPriceTextOrderAsc.setActivated(true);
    } else if (FilterContainer.getInstance().mPriceOrderDes) {
      mPriceTextOrderDes.setActivated(true);
    }
  }

  /**
   * A section with children of its own shows them as the subfamily list; otherwise a section whose
   * parent has children shows its siblings as the family list; with neither, or no section at all,
   * both headers are hidden.
   */
  private void createFamilyOrSubfamily() {
    ModelSection section = FilterContainer.getInstance().mModelSection;
    if (section != null
        && section.getSubsections() != null
        && section.getSubsections().size() > 0) {
      createSubfamilyView();
      mHeaderFamily.setVisibility(View.GONE);
    } else if (section != null
        && section.getParent() != null
        && section.getParent().getSubsections() != null
        && section.getParent().getSubsections().size() > 0) {
      createFamilyView();
      mHeaderSubfamily.setVisibility(View.GONE);
    } else {
      mHeaderFamily.setVisibility(View.GONE);
      mHeaderSubfamily.setVisibility(View.GONE);
    }
  }

  /**
   * Rows are tagged with their index in the parent's subsections rather than a row count, because
   * null sections or names are skipped and the click listener reads the parent's list by that
   * index.
   */
  private void createFamilyView() {
    removeFamilyViews();
    final ModelSection section = FilterContainer.getInstance().mModelSection;
    if (section != null
        && section.getParent() != null
        && section.getParent().getSubsections() != null
        && section.getParent().getSubsections().size() > 0) {
      mHeaderFamily.setVisibility(View.VISIBLE);
      TextView textView = (TextView) findViewById(R.id.filters_header_family)
          .findViewById(R.id.filter_header_title);
      textView.setText(section.getParent().getName());
      ArrayList<ModelSection> subsections = section.getParent().getSubsections();
      LayoutInflater inflater = LayoutInflater.from(this);
      for (int i = 0; i < subsections.size(); i++) {
        ModelSection iSection = subsections.get(i);
        if (iSection != null && iSection.getName() != null) {
          // The size row layout is reused for section rows; it is inflated without a parent, so
          // the root's XML layout params are dropped and addViewFamily decides the placement.
          TextView rowTextView = (TextView) inflater.inflate(R.layout.filter_item_size, null);
          rowTextView.setOnClickListener(createListenerFamilyClick());
          rowTextView.setText(iSection.getName());
          rowTextView.setTag(i);
          addViewFamily(rowTextView);
        }
      }
    } else {
      mHeaderFamily.setVisibility(View.GONE);
    }
  }

  /**
   * Mirrors createFamilyView one level down: the header shows the current section's own name and
   * each row is tagged with its index in the current section's subsections.
   */
  private void createSubfamilyView() {
    removeSubfamilyViews();
    ModelSection section = FilterContainer.getInstance().mModelSection;
    if (section != null && section.getSubsections() != null
        && section.getSubsections().size() > 0) {
      mHeaderSubfamily.setVisibility(View.VISIBLE);
      TextView textView = (TextView) findViewById(R.id.filters_header_subfamily)
          .findViewById(R.id.filter_header_title);
      textView.setText(section.getName());
      ArrayList<ModelSection> subsections = section.getSubsections();
      LayoutInflater inflater = LayoutInflater.from(this);
      for (int i = 0; i < subsections.size(); i++) {
        ModelSection iSection = subsections.get(i);
        if (iSection != null && iSection.getName() != null) {
          TextView rowTextView = (TextView) inflater.inflate(R.layout.filter_item_size, null);
          rowTextView.setOnClickListener(createListenerSubfamilyClick());
          rowTextView.setText(iSection.getName());
          rowTextView.setTag(i);
          addViewSubfamily(rowTextView);
        }
      }
    } else {
      mHeaderSubfamily.setVisibility(View.GONE);
    }
  }

  private void createSize() {
    removeSizesViews();
    // The map is replaced before the null check, so resetFilterSizes never sees rows left from an
    // earlier build, even when no rows are built now.
    mSizesViewItemsList = new HashMap<>();
    if (mModelListClothing == null) return;
    ModelListClothing.Filter filters = mModelListClothing.getFilters();
    if (filters != null && filters.getSize() != null
        && filters.getSize().getListSize() != null
        && filters.getSize().getListSize().size() > 0) {
      // The size list is stored in FilterContainer only on the first opening, so row indexes stay
      // the same across openings and stored selections still line up.
      if (FilterContainer.getInstance().mFilterSize == null) {
        FilterContainer.getInstance().mFilterSize = filters.getSize().getListSize();
      }
      LayoutInflater inflater = LayoutInflater.from(this);

      ModelListClothing.Level.Filter.FilterValues iSize;
      for (int i = 0; i < FilterContainer.getInstance().mFilterSize.size(); i++) {
        // Each stored size is looked up by its string form in the level's filters; a size with no
        // match or no name gets no row, leaving a gap in the tags and in mSizesViewItemsList.
        iSize = mModelListClothing.getLevel()
            .getFilters()
            .getFilterValueListSize(
                String.valueOf(FilterContainer.getInstance().mFilterSize.get(i)));
        if (iSize != null && iSize.getName() != null) {
          TextView textView = (TextView) inflater.inflate(R.layout.filter_item_size, null);
          textView.setOnClickListener(createListenerSizeClick());
          textView.setText(iSize.getName());
          textView.setTag(i);
          // Matching uses contains, so a row lights only when the selection list holds a value
          // equal to this entry of mFilterSize.
          if (FilterContainer.getInstance().mFilterSizeSelecteds != null
              && FilterContainer.getInstance().mFilterSizeSelecteds.contains(
              FilterContainer.getInstance().mFilterSize.get(i))) {
            textView.setActivated(true);
          }
          addViewSize(textView);
          mSizesViewItemsList.put(i, textView);
        }
      }
    }
  }

  /**
   * Builds one color item for each entry of FilterContainer.mFilterColor that has a value matching
   * a color which carries both an id and an image URL.
   */
  private void createColor() {
    mColorsLayoutContentLeft.removeAllViews();
    mColorsLayoutContentRight.removeAllViews();
    mColorsViewItemsList = new HashMap<>();
    if (!isModelListClothingFiltersColorsOk()) return;
    ArrayList<ModelFilterColor> listColorsNew =
        mModelListClothing.getFilters().getColors().getListColors();
    // region check if we have to update and order the selected filters
    if (FilterContainer.getInstance().mFilterColor == null) {
      FilterContainer.getInstance().mFilterColor =
          mModelListClothing.getLevel().getFilters().getListColors();
    }
    if (FilterContainer.getInstance().mFilterColor == null || listColorsNew == null) return;
    // The stored list is sorted in place before any item is tagged, because each tag is an index
    // into this sorted list and colorSelected reads the list by that index.
    Collections.sort(FilterContainer.getInstance().mFilterColor, new FilterValuesSort());
    String[] mListColorsSplit;
    ArrayList<String> mListColorsArray;

    for (int i = 0; i < FilterContainer.getInstance().mFilterColor.size(); i++) {
      ModelListClothing.Level.Filter.FilterValues color =
          FilterContainer.getInstance().mFilterColor.get(i);
      mListColorsSplit = color.getValuesArray();
      // An entry with no values can never match a color, so it gets no item and its index is
      // absent from mColorsViewItemsList.
      if (mListColorsSplit == null || mListColorsSplit.length <= 0) {
        continue;
      }
      mListColorsArray = new ArrayList<>(Arrays.asList(mListColorsSplit));
      ModelFilterColor modelColorXml;
      // The first matching color gives the item its image URL; the break keeps one item per entry
      // even when several of its values match.
      for (int j = 0; j < listColorsNew.size(); j++) {
        modelColorXml = listColorsNew.get(j);
        if (modelColorXml.getId() != null && modelColorXml.getUrl() != null && mListColorsArray
            .contains(modelColorXml.getId())) {
          addViewItemColor(i, FilterContainer.getInstance().mFilterColor.get(i).getName(),
              modelColorXml.getUrl(), color);
          break;
        }
      }
    }
    // endregion
  }

  /**
   * Both sources are needed: the list's color filter supplies ids and URLs, and the level's
   * filters supply the selectable values.
   */
  private boolean isModelListClothingFiltersColorsOk() {
    return mModelListClothing != null
        && mModelListClothing.getFilters() != null
        && mModelListClothing.getFilters().getColors() != null
        && mModelListClothing.getLevel() != null
        && mModelListClothing.getLevel().getFilters() != null;
  }

  private void addViewItemColor(int position, String name, String url,
      ModelListClothing.Level.Filter.FilterValues modelFilterValues) {
    LayoutInflater inflater = LayoutInflater.from(this);
    View rootView = inflater.inflate(R.layout.filter_item_color, null);
    ImageView imageView = (ImageView) rootView.findViewById(R.id.filter_item_color_image);
    rootView.setOnClickListener(createListenerColorClick());
    rootView.setTag(position);
    if (name != null) {
      ((TextView) rootView.findViewById(R.id.filter_item_color_text)).setText(name);
    }
    // A missing URL hides the image but keeps its space so rows stay aligned; when the subclass
    // turns swatches off, the image takes no space at all.
    if (showColorInView()) {
      if (url != null) {
        imageView.setVisibility(View.VISIBLE);
        // Both memory policies apply, so the swatch is neither read from nor written to Picasso's
        // memory cache.
        Picasso.with(this)
            .load(url)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .memoryPolicy(MemoryPolicy.NO_STORE)
            .into(imageView);
      } else {
        imageView.setVisibility(View.INVISIBLE);
      }
    } else {
      imageView.setVisibility(View.GONE);
    }

    // Fills the columns alternately, starting on the left: with five items the left column gets
    // three and the right two.
    if (mColorsLayoutContentLeft.getChildCount() <= mColorsLayoutContentRight.getChildCount()) {
      mColorsLayoutContentLeft.addView(rootView);
    } else {
      mColorsLayoutContentRight.addView(rootView);
    }
    mColorsViewItemsList.put(position, rootView);
    // Selection is restored by comparing names, not object identity, so a stored choice still
    // lights the item after the list entries have been rebuilt.
    if (FilterContainer.getInstance().mFilterColorSelecteds != null) {
      for (int i = 0; i < FilterContainer.getInstance().mFilterColorSelecteds.size(); i++) {
        if (FilterContainer.getInstance().mFilterColorSelecteds.get(i).getName().equals(name)) {
          rootView.setActivated(true);
          break;
        }
      }
    }
  }
  // endregion

  // region Private listeners
  private View.OnClickListener createListenerSizeClick() {
    // The row's activated state is flipped first and the new state passed on, so the stored
    // selection follows what the row shows.
    return new View.OnClickListener() {
      public void onClick(View v) {
        int position = (int) v.getTag();
        v.setActivated(!v.isActivated());
        sizeSelected(position, v.isActivated());
      }
    };
  }

  private View.OnClickListener createListenerFamilyClick() {
    return new View.OnClickListener() {
      public void onClick(View v) {
        // The tag is the index into the parent's subsections set by createFamilyView; the click
        // returns that section and closes the screen without sending the filter analytics.
        int position = (int) v.getTag();
        ModelSection iSection = FilterContainer.getInstance().mModelSection.getParent().getSubsections().get(position);
        applySectionSelected(iSection);
      }
    };
  }

  private View.OnClickListener createListenerSubfamilyClick() {
    return new View.OnClickListener() {
      public void onClick(View v) {
        // The tag is the index into the current section's subsections set by createSubfamilyView.
        int position = (int) v.getTag();
        ModelSection iSection = FilterContainer.getInstance().mModelSection.getSubsections().get(position);
        applySectionSelected(iSection);
      }
    };
  }

  private View.OnClickListener createListenerColorClick() {
    return new View.OnClickListener() {
      public void onClick(View v) {
        int position = (int) v.getTag();
        v.setActivated(!v.isActivated());
        colorSelected(position, v.isActivated());
      }
    };
  }
  // endregion

  // region Private methods for actions: select filter, update headers or reset filters
  private void sizeSelected(int position, boolean isAdd) {
    // The selection list is created on first use. Add and remove work on the mFilterSize value at
    // the row's index, and remove drops only the first equal value.
    if (FilterContainer.getInstance().mFilterSizeSelecteds == null) {
      FilterContainer.getInstance().mFilterSizeSelecteds = new ArrayList<>();
    }
    if (isAdd) {
      FilterContainer.getInstance().mFilterSizeSelecteds.add(
          FilterContainer.getInstance().mFilterSize.get(position));
    } else {
      FilterContainer.getInstance().mFilterSizeSelecteds.remove(
          FilterContainer.getInstance().mFilterSize.get(position));
    }
    updateHeaderSize();
  }

  /**
   * The header is lit exactly when at least one size is selected.
   */
  private void updateHeaderSize() {
    if (FilterContainer.getInstance().mFilterSizeSelecteds != null
        && FilterContainer.getInstance().mFilterSizeSelecteds.size() > 0) {
      mHeaderSizes.setActivated(true);
    } else {
      mHeaderSizes.setActivated(false);
    }
  }

  private void colorSelected(int position, boolean isAdd) {
    // Same flow as sizeSelected but indexed into the sorted mFilterColor; any exception is logged
    // with Timber and not rethrown, so the header update is then skipped.
    try {
      if (FilterContainer.getInstance().mFilterColorSelecteds == null) {
        FilterContainer.getInstance().mFilterColorSelecteds = new ArrayList<>();
      }
      if (isAdd) {
        FilterContainer.getInstance().mFilterColorSelecteds.add(
            FilterContainer.getInstance().mFilterColor.get(position));
      } else {
        FilterContainer.getInstance().mFilterColorSelecteds.remove(
            FilterContainer.getInstance().mFilterColor.get(position));
      }
      updateHeaderColors();
    } catch (Exception e) {
      Timber.tag(TAG).e(e, "Exception in colorSelected!");
    }
  }

  private void updateHeaderColors() {
    if (FilterContainer.getInstance().mFilterColorSelecteds != null
        && FilterContainer.getInstance().mFilterColorSelecteds.size() > 0) {
      mHeaderColors.setActivated(true);
    } else {
      mHeaderColors.setActivated(false);
    }
  }

  /**
   * The two order flags act as a three-state choice: tapping the active one turns it off, and
   * turning one on clears the other. With ascending on, tapping descending sets descending and
   * clears ascending.
   */
  private void selectPriceOrder(boolean isAsc) {
    if (isAsc) {
      FilterContainer.getInstance().mPriceOrderAsc = !FilterContainer.getInstance().mPriceOrderAsc;
      if (FilterContainer.getInstance().mPriceOrderAsc
          && FilterContainer.getInstance().mPriceOrderDes) {
        FilterContainer.getInstance().mPriceOrderDes = false;
      }
    } else {
      FilterContainer.getInstance().mPriceOrderDes = !FilterContainer.getInstance().mPriceOrderDes;
      if (FilterContainer.getInstance().mPriceOrderDes
          && FilterContainer.getInstance().mPriceOrderAsc) {
        FilterContainer.getInstance().mPriceOrderAsc = false;
      }
    }
    mPriceTextOrderAsc.setActivated(FilterContainer.getInstance().mPriceOrderAsc);
    mPriceTextOrderDes.setActivated(FilterContainer.getInstance().mPriceOrderDes);
    updateHeaderPrice();
  }

  /**
   * The header is lit for any price order, or for a stored range whose bounds are both nonzero and
   * differ from the bar's absolute ends; a zero in either bound counts as no range.
   */
  private void updateHeaderPrice() {
    if (FilterContainer.getInstance().mPriceOrderAsc
        || FilterContainer.getInstance().mPriceOrderDes) {
      mHeaderPrice.setActivated(true);
    } else {
      if (FilterContainer.getInstance().mFilterPriceMin != 0
          && FilterContainer.getInstance().mFilterPriceMax != 0) {
        if (mPriceSeekBar.getAbsoluteMinValue() != FilterContainer.getInstance().mFilterPriceMin
            || mPriceSeekBar.getAbsoluteMaxValue()
            != FilterContainer.getInstance().mFilterPriceMax) {
          mHeaderPrice.setActivated(true);
        } else {
          mHeaderPrice.setActivated(false);
        }
      } else {
        mHeaderPrice.setActivated(false);
      }
    }
  }

  private void resetFilters() {
    // Each reset clears its part of FilterContainer and the matching views, then refreshes its own
    // header.
    resetFilterSizes();
    resetFilterPrice();
    resetFilterColors();
  }

  /**
   * Only the selections are cleared; the size list itself stays in FilterContainer for the next
   * opening.
   */
  private void resetFilterSizes() {
    if (FilterContainer.getInstance().mFilterSizeSelecteds != null) {
      FilterContainer.getInstance().mFilterSizeSelecteds.clear();
    }
    if (mSizesViewItemsList != null) {
      Iterator<Map.Entry<Integer, View>> iterator = mSizesViewItemsList.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<Integer, View> pair = iterator.next();
        pair.getValue().setActivated(false);
      }
    }
    updateHeaderSize();
  }

  /**
   * Returns to the no-filter state: both order flags off, 0 and 0 stored for the range, and the
   * bar's thumbs moved to its absolute ends.
   */
  private void resetFilterPrice() {
    FilterContainer.getInstance().mPriceOrderAsc = false;
    FilterContainer.getInstance().mPriceOrderDes = false;
    mPriceTextOrderAsc.setActivated(FilterContainer.getInstance().mPriceOrderAsc);
    mPriceTextOrderDes.setActivated(FilterContainer.getInstance().mPriceOrderDes);
    FilterContainer.getInstance().mFilterPriceMin = 0;
    FilterContainer.getInstance().mFilterPriceMax = 0;
    mPriceSeekBar.setSelectedMinValue(mPriceSeekBar.getAbsoluteMinValue());
    mPriceSeekBar.setSelectedMaxValue(mPriceSeekBar.getAbsoluteMaxValue());
    updateHeaderPrice();
  }

  /**
   * Same as resetFilterSizes but for colors; mFilterColor keeps its sorted order.
   */
  private void resetFilterColors() {
    if (FilterContainer.getInstance().mFilterColorSelecteds != null) {
      FilterContainer.getInstance().mFilterColorSelecteds.clear();
    }
    if (mColorsViewItemsList != null) {
      Iterator<Map.Entry<Integer, View>> iterator = mColorsViewItemsList.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<Integer, View> pair = iterator.next();
        pair.getValue().setActivated(false);
      }
    }
    updateHeaderColors();
  }

  // region Private methods to apply filters or finish activity
  private void applySectionSelected(ModelSection currentModelSection) {
    // A null section does nothing and leaves the screen open. Otherwise an event with the shop and
    // section name is sent and the section goes back under the "extraSection" extra with
    // RESULT_OK.
    if (currentModelSection != null) {
      GTMManager.sendEvent("filtros", "familia",
          GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this))
              + ":"
              + currentModelSection.getName(), null);
      Intent returnIntent = new Intent();
      returnIntent.putExtra("extraSection", currentModelSection);
      setResult(RESULT_OK, returnIntent);
      this.finish();
    }
  }

  /**
   * Each analytics helper checks on its own whether its filter is set; the result carries no data,
   * so the caller must read the choices from FilterContainer.
   */
  private void applyFilters() {
    googleAnalyticsPriceOrder();
    googleAnalyticsPriceMin();
    googleAnalyticsPriceMax();
    googleAnalyticsColor();
    googleAnalyticsSize();
    setResult(RESULT_OK);
    this.finish();
  }

  /**
   * Sends one event listing the selected size names after the shop and family, as in
   * shop:family:S,M,L. A size that cannot be looked up still gets its comma, giving S,,L.
   */
  private void googleAnalyticsSize() {
    if (FilterContainer.getInstance().mFilterSizeSelecteds != null && FilterContainer.getInstance().mFilterSizeSelecteds.size() > 0) {
      String eventLabel = GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this)) + ":" + FilterContainer.getInstance().mNameFamily + ":";
      for (int i = 0; i < FilterContainer.getInstance().mFilterSizeSelecteds.size(); i++) {
        if (i != 0) eventLabel += ",";
        ModelListClothing.Level.Filter.FilterValues size =
            mModelListClothing == null || mModelListClothing.getLevel() == null ? null
                : mModelListClothing.getLevel()
            .getFilters()
            .getFilterValueListSize(String.valueOf(FilterContainer.getInstance().mFilterSizeSelecteds.get(i)));
        if (size!=null && size.getName() != null) {
          eventLabel += size.getName();
        }
      }
      GTMManager.sendEvent("filtros", "talla", eventLabel, null);
    }
  }

  /**
   * The label lists the selected names, then an underscore, then each entry's values in the same
   * order, both lists comma separated; a null name or value leaves an empty slot.
   */
  private void googleAnalyticsColor() {
    if (FilterContainer.getInstance().mFilterColorSelecteds != null
        && FilterContainer.getInstance().mFilterColorSelecteds.size() > 0) {
      String eventLabel = GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this))
          + ":"
          + FilterContainer.getInstance().mNameFamily
          + ":";
      for (int i = 0; i < FilterContainer.getInstance().mFilterColorSelecteds.size(); i++) {
        if (i != 0) eventLabel += ",";
        if (FilterContainer.getInstance().mFilterColorSelecteds.get(i).getName() != null) {
          eventLabel += FilterContainer.getInstance().mFilterColorSelecteds.get(i).getName();
        }
      }
      eventLabel += "_";
      for (int i = 0; i < FilterContainer.getInstance().mFilterColorSelecteds.size(); i++) {
        if (i != 0) eventLabel += ",";
        if (FilterContainer.getInstance().mFilterColorSelecteds.get(i).getValues() != null) {
          eventLabel += FilterContainer.getInstance().mFilterColorSelecteds.get(i).getValues();
        }
      }
      GTMManager.sendEvent("filtros", "color", eventLabel, null);
    }
  }

  /**
   * Sent only when an upper bound is stored and differs from the one in effect at opening. The
   * label carries the bound rounded down to a multiple of ten and the exact value goes in the last
   * argument: 87 gives 80, while 90 stays 90.
   */
  private void googleAnalyticsPriceMax() {
    if (FilterContainer.getInstance().mFilterPriceMax != 0
        && FilterContainer.getInstance().mFilterPriceMax != mPriceMaxInitial) {
      int filterPriceMaxToDecimal = FilterContainer.getInstance().mFilterPriceMax;
      while (filterPriceMaxToDecimal % 10 != 0) {
        filterPriceMaxToDecimal--;
      }
      GTMManager.sendEvent("filtros", "precio maximo",
          GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this))
              + ":"
              + FilterContainer.getInstance().mNameFamily
              + ":"
              + filterPriceMaxToDecimal,
          String.valueOf(FilterContainer.getInstance().mFilterPriceMax));
    }
  }

  /**
   * Mirrors googleAnalyticsPriceMax for the lower bound: 23 is labelled 20 and sent with 23.
   */
  private void googleAnalyticsPriceMin() {
    if (FilterContainer.getInstance().mFilterPriceMin != 0
        && FilterContainer.getInstance().mFilterPriceMin != mPriceMinInitial) {
      int filterPriceMinToDecimal = FilterContainer.getInstance().mFilterPriceMin;
      while (filterPriceMinToDecimal % 10 != 0) {
        filterPriceMinToDecimal--;
      }
      GTMManager.sendEvent("filtros", "precio minimo",
          GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this))
              + ":"
              + FilterContainer.getInstance().mNameFamily
              + ":"
              + filterPriceMinToDecimal,
          String.valueOf(FilterContainer.getInstance().mFilterPriceMin));
    }
  }

  /**
   * At most one order event is sent, with ascending taking precedence, as in createPriceOrder.
   */
  private void googleAnalyticsPriceOrder() {
    if (FilterContainer.getInstance().mPriceOrderAsc) {
      GTMManager.sendEvent("filtros", "orden",
          GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this))
              + ":"
              + FilterContainer.getInstance().mNameFamily
              + ":ASC", null);
    } else if (FilterContainer.getInstance().mPriceOrderDes) {
      GTMManager.sendEvent("filtros", "orden",
          GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this))
              + ":"
              + FilterContainer.getInstance().mNameFamily
              + ":DESC", null);
    }
  }
  // endregion

  // endregion

  // Abstract methods
  protected abstract int getContentView();

  /**
   * The remove and add pairs let each subclass choose the containers for family, subfamily and
   * size rows; each remove runs before rows are added again.
   */
  protected abstract void removeFamilyViews();

  protected abstract void addViewFamily(View view);

  protected abstract void removeSubfamilyViews();

  protected abstract void addViewSubfamily(View view);

  protected abstract void removeSizesViews();

  protected abstract void addViewSize(View view);

  /**
   * Decides whether color items show an image swatch; when false the image view is set GONE and
   * nothing is loaded.
   */
  protected abstract boolean showColorInView();
}
