/*
 * Feeds a list view with one editable row per clothing item, where each row shows the product
 * image, name, reference, brand, price, colour swatches and size labels. getView reuses rows
 * through a ViewHolderWishlistEdit kept in the row's tag, binds the item at that position, and
 * then rebuilds the colour and size views from scratch. Taps on a colour, a size or the remove
 * button change the item (or the list) in place, call notifyDataSetChanged to re-run getView, and
 * report the change to the OnListModifiedListener. The list reference passed in is stored and
 * changed directly, so a removal is also seen by whoever holds that list. When an item has no
 * chosen image, downloadImagesProduct asks ServiceManager for the images of the selected colour,
 * and setBackupImage is used if none come back.
 */
package com.pelmebex.activities.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.R;
import com.pelmebex.activities.activities.ActivitySizeGuide;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.strings.StringsManager;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelClothingDetail;
import com.pelmebex.activities.models.ModelImageProduct;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.ImagesProductListener;
import com.pelmebex.activities.utils.ModelUtils;
import com.pelmebex.activities.utils.sort.ImagesClothingSort;
import com.pelmebex.activities.widgets.FontedTextView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class BagWishlistEditAdapter extends BaseAdapter {

    private static final String TAG = BagWishlistEditAdapter.class.getSimpleName();
    private final StringsManager mStringsManager;
    private Context mContext;
    private List<ModelClothing> mModelClothingList;
    private OnListModifiedListener mOnListModifiedListener;
    /**
     * Horizontal pixels available to one row of size labels, computed by updateMaxWidthLayoutSize;
     * createSizeView starts a new row once this would be exceeded.
     */
    private int mMaxWidthLayoutSize;
    /**
     * Top padding, in pixels, given only to the first row in getView.
     */
    private int mSizeToolbar;
    /**
     * Fixed at construction and read only when a row is inflated, so recycled rows keep the
     * size-guide state they were created with.
     */
    private boolean mShowSizeGuide;

    /**
     * Callbacks fired after the adapter has already changed its data and called
     * notifyDataSetChanged.
     */
    public interface OnListModifiedListener {
        /**
         * Receives the index that was just removed from the list, so later items have already
         * moved down by one.
         */
        void onElementDeleted(int position);

        /**
         * Fired after a colour or size label is tapped and the item's selection has been updated.
         */
        void onChangedOptions();
    }

    public BagWishlistEditAdapter(Context context, List<ModelClothing> mModelClothingList,
                                  OnListModifiedListener mOnListModifiedListener, boolean showSizeGuide) {
        mStringsManager = MangoApplication.mangoSystem(context).stringManager();
        this.mModelClothingList = mModelClothingList;
        this.mOnListModifiedListener = mOnListModifiedListener;
        this.mContext = context;
        mShowSizeGuide = showSizeGuide;
        // getDimensionPixelOffset truncates the scaled dimension to whole pixels.
        mSizeToolbar = mContext.getResources().getDimensionPixelOffset(R.dimen.toolbar_small_height);
        updateMaxWidthLayoutSize();
    }

    /**
     * Starts from the display width and subtracts the delete area and two small paddings; for
     * example, a 1080 px display with a 120 px delete area and 16 px padding leaves 1080 - 120 -
     * 32 = 928 px. It only affects size rows built afterwards, so callers re-run it when the
     * display width changes.
     */
    public void updateMaxWidthLayoutSize() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Uses the full display width as the starting budget before removing the surrounding
        // layout widths.
        mMaxWidthLayoutSize = size.x;

        //Restamos el ancho del layout de borrado
        mMaxWidthLayoutSize -= mContext.getResources().getDimensionPixelOffset(R.dimen.wishlist_edit_delete_layout_width);

        //Como tiene padding, restamos dicho padding
        mMaxWidthLayoutSize -= (2 * mContext.getResources().getDimensionPixelOffset(R.dimen.padding_small_general));


        //Como esta contenido dentro de una dialog tablet, gestionamos los margins
        if (mContext.getResources().getBoolean(R.bool.is_tablet)) {
            //paddingLeft de la dialog
            mMaxWidthLayoutSize -= mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_padding_left);

            //paddingRight de la dialog
            mMaxWidthLayoutSize -= mContext.getResources().getDimensionPixelOffset(R.dimen.dialog_padding_right);

            // On tablets, three general paddings are also removed on top of the left and right
            // dialog padding.
            mMaxWidthLayoutSize -= 3 * (mContext.getResources().getDimensionPixelOffset(R.dimen.padding_general));
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any row.
        return mModelClothingList != null ? mModelClothingList.size() : 0;
    }


    @Override
    public ModelClothing getItem(int position) {
        // Returns null only when no list is set; an index out of range still throws from the list.
        return mModelClothingList != null ? mModelClothingList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when an item is removed.
        return position;
    }

    /**
     * Replaces the stored list reference and redraws every visible row.
     */
    public void setModelClothingList(List<ModelClothing> clothingCategories) {
        this.mModelClothingList = clothingCategories;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderWishlistEdit holder;
        // A recycled view without a holder tag is treated like a new row and inflated again.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolderWishlistEdit) convertView.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            holder = new ViewHolderWishlistEdit();

            convertView = inflater.inflate(R.layout.item_wishlist_edit, parent, false);

            holder.buttonRemoveItem = (ImageButton) convertView.findViewById(R.id.item_wishlist_edit_button_remove_item);
            // One listener per inflated row; it reads the position from the button tag, which is
            // refreshed on every bind.
            holder.buttonRemoveItem.setOnClickListener(onButtonRemoveClick());

            holder.imageViewClothing = (ImageView) convertView.findViewById(R.id.item_wishlist_edit_image_view_clothing);

            holder.textViewClothingName = (TextView) convertView.findViewById(R.id.item_wishlist_edit_text_view_clothing_name);
            holder.textViewClothingRef = (TextView) convertView.findViewById(R.id.item_wishlist_edit_text_view_clothing_ref);
            holder.textViewClothingMarcas = (TextView) convertView.findViewById(R.id.item_wishlist_simple_text_view_clothing_marcas);

            /*PRECIO*/
            holder.layoutPriceStrike = (LinearLayout) convertView.findViewById(R.id.layout_price_layout_strike);
            holder.layoutPriceNormal = (LinearLayout) convertView.findViewById(R.id.layout_price_layout_normal);
            holder.layoutPriceSale = (LinearLayout) convertView.findViewById(R.id.layout_price_layout_sale);
            holder.textViewDiscountInteger = (TextView) convertView.findViewById(R.id.layout_price_strike_integer);
            holder.textViewDiscountDecimal = (TextView) convertView.findViewById(R.id.layout_price_strike_decimal);
            holder.textViewPriceInteger = (TextView) convertView.findViewById(R.id.layout_price_integer);
            holder.textViewPriceDecimal = (TextView) convertView.findViewById(R.id.layout_price_decimal);
            holder.textViewPriceSaleInteger = (TextView) convertView.findViewById(R.id.layout_price_sale_integer);
            holder.textViewPriceSaleDecimal = (TextView) convertView.findViewById(R.id.layout_price_sale_decimal);

            holder.textViewSelectColor = (TextView) convertView.findViewById(R.id.item_wishlist_edit_text_view_select_color);
            holder.linearLayoutColorsList = (LinearLayout) convertView.findViewById(R.id.item_wishlist_edit_linear_layout_select_color);
            holder.textViewSelectSize = (TextView) convertView.findViewById(R.id.item_wishlist_edit_text_view_select_size);
            holder.linearLayoutSizesList = (LinearLayout) convertView.findViewById(R.id.item_wishlist_edit_linear_layout_select_size);
            holder.textViewSizeGuide = (TextView) convertView.findViewById(R.id.item_wishlist_edit_text_view_size_guide);

            // These labels do not depend on the item, so they are set once at inflation rather
            // than on each bind.
            holder.textViewSelectSize.setText(mStringsManager.getText(R.id.common_selectsize));
            holder.textViewSelectColor.setText(mStringsManager.getText(R.id.common_selectcolor));

            // Strikes through the original price shown next to a reduced price.
            holder.textViewDiscountInteger.setPaintFlags(holder.textViewDiscountInteger.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.textViewDiscountDecimal.setPaintFlags(holder.textViewDiscountInteger.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holder.divider = convertView.findViewById(R.id.item_wishlist_edit_divider);

            // Shows the size guide link or hides it permanently, depending on the flag passed to
            // the constructor.
            if (mShowSizeGuide) {
                holder.textViewSizeGuide.setText(mStringsManager.getText(R.id.wear_guidesize));
                holder.textViewSizeGuide.setOnClickListener(onSizeGuideClicked());
            } else {
                holder.textViewSizeGuide.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        }


        // Reads the list directly; getCount keeps position inside the list's range.
        ModelClothing modelClothing = mModelClothingList.get(position);

        // Refreshed on every bind because the same button is reused for other positions.
        holder.buttonRemoveItem.setTag(position);

        /*IMAGEN PRODUCTO*/
        if (modelClothing.getImageColorSelected() != null) {
            // NO_STORE keeps the loaded bitmap out of Picasso's memory cache.
            Picasso
                    .with(mContext)
                    .load(modelClothing.getImageColorSelected())
                    .memoryPolicy(MemoryPolicy.NO_STORE)
                    .into(holder.imageViewClothing);
        } else {
            // With no chosen image yet, the images are fetched; a successful fetch sets the chosen
            // image and redraws, so the next bind takes the branch above.
            downloadImagesProduct(false, position, holder.imageViewClothing);
        }

        holder.textViewClothingName.setAllCaps(false);
        holder.textViewClothingName.setText(modelClothing.getName());

        /*SETEAR REF (generic)*/
        String ref = "REF. " + modelClothing.getModelClothingId();
        if (modelClothing.getModelClothingDetail() != null && modelClothing.getModelClothingDetail().getGeneric() != null) {
            ref += " - " + modelClothing.getModelClothingDetail().getGeneric();
        } else if (modelClothing.getGeneric() != null) {
            ref += " - " + modelClothing.getGeneric();
        }
        holder.textViewClothingRef.setText(ref);

        /*SETEAR MARCA (marcas)*/
        if (modelClothing.getMarcas() != null && !modelClothing.getMarcas().isEmpty() && !modelClothing.getMarcas().equalsIgnoreCase("")) {
            // Cleared in the else branch so a recycled row never shows the previous item's brand.
            holder.textViewClothingMarcas.setText(modelClothing.getMarcas());
        } else {
            holder.textViewClothingMarcas.setText("");
        }

        /** <Precio> */
        if (modelClothing.getModelClothingDetail() != null && !TextUtils.isEmpty(modelClothing.getModelClothingDetail().getPvpReduced())) {
            holder.layoutPriceStrike.setVisibility(View.VISIBLE);
            holder.layoutPriceSale.setVisibility(View.VISIBLE);
            holder.layoutPriceNormal.setVisibility(View.GONE);

            ModelUtils.fillViewsWithPrice(modelClothing.getModelClothingDetail().getPvpReduced(), holder.textViewPriceInteger, holder.textViewPriceDecimal);
            ModelUtils.fillViewsWithPrice(modelClothing.getModelClothingDetail().getPvpReduced(), holder.textViewPriceSaleInteger, holder.textViewPriceSaleDecimal);
            ModelUtils.fillViewsWithPrice(modelClothing.getModelClothingDetail().getPvp(), holder.textViewDiscountInteger, holder.textViewDiscountDecimal);
        } else if (modelClothing.getModelClothingDetail() != null) {
            holder.layoutPriceStrike.setVisibility(View.GONE);
            holder.layoutPriceSale.setVisibility(View.GONE);
            holder.layoutPriceNormal.setVisibility(View.VISIBLE);
            ModelUtils.fillViewsWithPrice(modelClothing.getModelClothingDetail().getPvp(), holder.textViewPriceInteger, holder.textViewPriceDecimal);
        } else {
            // With no detail, every price layout is hidden.
            holder.layoutPriceStrike.setVisibility(View.GONE);
            holder.layoutPriceSale.setVisibility(View.GONE);
            holder.layoutPriceNormal.setVisibility(View.GONE);
        }
        /** </Precio> */

        createColorsView(holder, position);
        // Colours are built before sizes; the sizes shown are those of the colour currently
        // selected in the detail.
        createSizeView(holder, modelClothing);

        // Gives onSizeGuideClicked the index of this row's item.
        holder.textViewSizeGuide.setTag(position);

        // The last row has no divider below it.
        if (position != getCount() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        // Only the first row is pushed down by the toolbar height; the padding of other rows is
        // reset because rows are recycled.
        if (position == 0) {
            convertView.setPadding(0, mSizeToolbar, 0, 0);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }

        return convertView;
    }

    /**
     * Tries the outfit image content first, then the frontal URL; if neither exists, the image
     * view is left as it is.
     */
    private void setBackupImage(ImageView imageView, ModelClothing clothing) {
        if (clothing.getImageOutfit() != null && clothing.getImageOutfit().getContent() != null) {
            Picasso.with(mContext).load(clothing.getImageOutfit().getContent()).memoryPolicy(MemoryPolicy.NO_STORE).into(imageView);
        } else if (clothing.getUrlFrontal() != null) {
            Picasso.with(mContext).load(clothing.getUrlFrontal()).memoryPolicy(MemoryPolicy.NO_STORE).into(imageView);
        }
    }


    /**
     * Builds the size labels into horizontal rows that wrap once their measured width would pass
     * mMaxWidthLayoutSize.
     */
    private void createSizeView(ViewHolderWishlistEdit h, ModelClothing modelClothing) {
        LinearLayout layoutSize = h.linearLayoutSizesList;
        // Cleared first so a recycled row drops the labels of the item it showed before.
        layoutSize.removeAllViews();

        if (modelClothing == null) {
            return;
        }
        ModelClothingDetail mcd = modelClothing.getModelClothingDetail();
        if (mcd == null || mcd.getColors() == null) {
            return;
        }

        // getColors() is checked for null above, as in createColorsView.
        ModelClothingDetail.Color currentColor = mcd.getColors().getColorFromId(mcd.getColorSelected());
        // No labels are shown when the selected colour id matches none of the colours.
        if (currentColor == null) {
            return;
        }

        // Sizes come from the selected colour, so changing colour changes which sizes are listed.
        ArrayList<ModelClothingDetail.Size> sizesAvailable = currentColor.sizes;

        if (sizesAvailable == null) return;

        LinearLayout linearLayoutChild = null;
        int widthLayout = 0;

        //AÑADIR INDIVIDUALMENTE CADA TALLA AL ITEM
        for (int i = 0; i < sizesAvailable.size(); i++) {
            FontedTextView sizeTextView = new FontedTextView(mContext);

            sizeTextView.setAllCaps(true);
            sizeTextView.setTextColor(ContextCompat.getColor(mContext, R.color.not_black));
            sizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size_xsmall));
            sizeTextView.setPadding(0, mContext.getResources().getDimensionPixelSize(R.dimen.clothing_label_padding), 0,
                    mContext.getResources().getDimensionPixelSize(R.dimen.clothing_label_padding));

            // Only sizes whose availability value equals "S" get a click listener; the rest are
            // greyed out and ignore taps.
            if (sizesAvailable.get(i).disponible.equals("S")) {
                String textSize = sizesAvailable.get(i).name;
                sizeTextView.setText(textSize);
                sizeTextView.setTag(sizesAvailable.get(i));

                // Compares the string form of the size id with the stored selection, which
                // clickLabelSize writes in that same form.
                if (sizesAvailable.get(i).sizeId.toString().equals(mcd.getSizeSelected())) {
                    sizeTextView.setPaintFlags(sizeTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //iniciar subrayado
                }

                // The listener reads the Size from the label's tag when tapped, so it always acts
                // on the size drawn on that label.
                sizeTextView.setOnClickListener(clickLabelSize(sizeTextView, modelClothing));
            } else {
                sizeTextView.setText(sizesAvailable.get(i).name);
                sizeTextView.setTextColor(ContextCompat.getColor(layoutSize.getContext(), R.color.grey_mid));
                sizeTextView.setTag(sizesAvailable.get(i));
            }

            //Calcular tamaño para saber cuando añadir linear layouts
            sizeTextView.measure(0, 0);
            int measuredWidthView = sizeTextView.getMeasuredWidth();
            // The label's spacing is added on both sides to match the left and right margins set
            // below; compound assignment truncates the float sum back to int.
            measuredWidthView += mContext.getResources().getDimension(R.dimen.wishlist_edit_clothing_label_spacing);
            measuredWidthView += mContext.getResources().getDimension(R.dimen.wishlist_edit_clothing_label_spacing);
            int nextWidth = widthLayout + measuredWidthView;
            // Example: with a 600 px limit and labels of 100 px plus 2 × 10 px spacing, five
            // labels reach exactly 600 and stay on one row, and the sixth (720 > 600) opens a new
            // row.
            if ((linearLayoutChild == null) || (nextWidth > mMaxWidthLayoutSize)) {
                //Nueva fila cuando la actual se llena
                linearLayoutChild = new LinearLayout(mContext);
                linearLayoutChild.setOrientation(LinearLayout.HORIZONTAL);
                layoutSize.addView(linearLayoutChild, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // The new row starts empty; the label that caused the wrap is counted on it just
                // below.
                widthLayout = 0;
            }

            widthLayout += measuredWidthView;
            LinearLayout.LayoutParams sizeLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            sizeLabelParams.leftMargin = (int) mContext.getResources().getDimension(R.dimen.wishlist_edit_clothing_label_spacing);
            sizeLabelParams.rightMargin = (int) mContext.getResources().getDimension(R.dimen.wishlist_edit_clothing_label_spacing);
            linearLayoutChild.addView(sizeTextView, sizeLabelParams);
        }
    }

    /**
     * Builds one swatch per non-null colour and disables the swatch whose two-digit id matches the
     * selected colour, so it shows in its disabled look.
     */
    private void createColorsView(ViewHolderWishlistEdit holder, int orderInAdapter) {

        LinearLayout previewColors = holder.linearLayoutColorsList;
        ModelClothing modelClothing = mModelClothingList.get(orderInAdapter);
        // Cleared so a recycled row doesn't keep the previous item's swatches.
        previewColors.removeAllViews();

        if (modelClothing == null) {
            return;
        }
        ModelClothingDetail modelClothingDetail = modelClothing.getModelClothingDetail();
        if (modelClothingDetail == null) {
            return;
        }

        if ((modelClothingDetail.getColors() == null) || (modelClothingDetail.getColors().colors == null)) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(previewColors.getContext());

        // Both sides of the later comparison go through getColorMinTwoDigits, so ids with
        // different digit counts can still match.
        String colorSelected = ModelUtils.getColorMinTwoDigits(modelClothingDetail.getColorSelected());

        // Si no se ha obtenido color seleccionado, usamos el color del producto
        if (colorSelected == null || colorSelected.equals("")) {
            // Falls back to the item's own colour when the detail has no usable selection.
            colorSelected = modelClothing.getColorMinTwoDigits();
        }
        //AÑADIR INDIVIDUALMENTE CADA COLOR AL ITEM
        for (int i = 0; i < modelClothingDetail.getColors().colors.size(); i++) {
            ModelClothingDetail.Color color = modelClothingDetail.getColors().colors.get(i);
            if (color != null) {
                View view = inflater.inflate(R.layout.clothing_label_color, previewColors, false);
                // The listener reads the view's tag at click time, so setting the tag on the next
                // line is not a problem.
                view.setOnClickListener(clickLabelColor(view, orderInAdapter, holder.imageViewClothing));
                view.setTag(color.colorId);
                if (color.url != null) {
                    ImageView imageView;
                    imageView = (ImageView) view.findViewById(R.id.clothing_label_color_background);
                    Picasso.with(previewColors.getContext()).load(color.url).into(imageView);
                }
                String colorTwoDecimal = ModelUtils.getColorMinTwoDigits(color.colorId);
                if (colorSelected != null && colorTwoDecimal != null && colorTwoDecimal.equals(colorSelected)) {
                    view.setEnabled(false);
                }
                previewColors.addView(view);
            }
        }
    }

    /**
     * Updates the item's colour, keeps the previous colour and size only when a size had been
     * chosen, clears the size so one has to be picked for the new colour, then fetches that
     * colour's images.
     */
    private View.OnClickListener clickLabelColor(final View fillColor, final int orderInAdapter, final ImageView imageViewClothing) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String colorId = (String) fillColor.getTag();
                String mSelectedColor = ModelUtils.getColorMinTwoDigits(colorId); //idcolor del nuevo color seleccionado
                ModelClothing modelClothing = mModelClothingList.get(orderInAdapter);
                String oldColor = modelClothing.getColor();
                // Assumes the item has a detail; swatches are only built when one exists.
                String oldSize = modelClothing.getModelClothingDetail().getSizeSelected();
                modelClothing.setColor(colorId);
                if (oldSize != null) {
                    modelClothing.getModelClothingDetail().setOldColorSelected(oldColor);
                    modelClothing.getModelClothingDetail().setOldSizeSelected(oldSize);
                }
                // newColorSelected right after this replaces the raw id with its two-digit form
                // before the images are fetched.
                modelClothing.getModelClothingDetail().setColorSelected(colorId);
                modelClothing.getModelClothingDetail().setSizeSelected(null); //seteamos a null el size del clothing seleccionado
                newColorSelected(mSelectedColor, orderInAdapter, imageViewClothing);
                // Redraws the rows so the size list matches the new colour and no size is
                // underlined.
                BagWishlistEditAdapter.this.notifyDataSetChanged();
                if (mOnListModifiedListener != null) {
                    mOnListModifiedListener.onChangedOptions();
                }
            }
        };
    }

    /**
     * Stores the tapped size id as a string, redraws so the underline moves to it, and notifies
     * the listener.
     */
    private View.OnClickListener clickLabelSize(final View textViewTalla, final ModelClothing modelClothing) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelClothingDetail.Size size = (ModelClothingDetail.Size) textViewTalla.getTag();
                modelClothing.getModelClothingDetail().setSizeSelected(size.sizeId.toString());
                BagWishlistEditAdapter.this.notifyDataSetChanged();
                if (mOnListModifiedListener != null) {
                    mOnListModifiedListener.onChangedOptions();
                }
            }
        };
    }

    /**
     * Removes the item at the tag position from the shared list, redraws, then reports that index.
     */
    private View.OnClickListener onButtonRemoveClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the position set in getView; the cast to int makes this a removal by
                // index, not by object.
                int position = (int) v.getTag();
                mModelClothingList.remove(position);
                notifyDataSetChanged();
                if (mOnListModifiedListener != null) {
                    mOnListModifiedListener.onElementDeleted(position);
                }
            }
        };
    }

    /**
     * Opens the size guide screen with the tapped row's detail passed as the "extraClothing"
     * extra.
     */
    private View.OnClickListener onSizeGuideClicked() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                Intent intent = new Intent(mContext, ActivitySizeGuide.class);
                intent.putExtra("extraClothing", mModelClothingList.get(index).getModelClothingDetail());
                mContext.startActivity(intent);
            }
        };
    }

    /**
     * Stores the given colour as selected, then fetches that colour's images into the given view.
     */
    public void newColorSelected(String newColorSelected, int orderInAdapter, ImageView imageViewClothing) {
        mModelClothingList.get(orderInAdapter).getModelClothingDetail().setColorSelected(newColorSelected);
        downloadImagesProduct(false, orderInAdapter, imageViewClothing);
    }

    /**
     * showLoading picks a full-screen progress request over a plain one; every call in this class
     * passes false.
     */
    private void downloadImagesProduct(boolean showLoading, final int orderInAdapter, final ImageView imageViewClothing) {
        int mIdLastShop;
        ServiceManager serviceManager;

        // The shop, country and language read here are sent with the image request.
        mIdLastShop = UserManager.getLastShopSelected(mContext);

        if (showLoading) {
            serviceManager = ServiceManager.initRequestWithProgressFullScreen(mContext);
        } else {
            serviceManager = ServiceManager.initRequest(mContext);
        }

        final ModelClothing modelClothing = mModelClothingList.get(orderInAdapter);
        // Captured before the async call, so the images are stored under the colour that was
        // requested, even if the selection changes before the reply.
        final String actualColor = modelClothing.getModelClothingDetail().getColorSelected();
        serviceManager.getImagesFromProduct(modelClothing.getModelClothingId(), actualColor,
                mIdLastShop, UserManager.getUserCountryCode(), UserManager.getUserLanguage(mContext), new ImagesProductListener() {
                    @Override
                    public void onSuccess(ArrayList<ModelImageProduct> imagesProduct) {
                        try {

                            if (imagesProduct != null && !imagesProduct.isEmpty()) {
                                //Guardamos las imagenes con el color actual
                                modelClothing.addImagesByColor(actualColor, imagesProduct);

                                //Ordenamos las imagenes
                                Collections.sort(imagesProduct, new ImagesClothingSort());

                                //Ponemos la imagen principal
                                modelClothing.setImageColorSelected(imagesProduct.get(0).getContent());

                                // Redraws rows so later binds load the stored main image directly
                                // instead of fetching again.
                                notifyDataSetChanged();
                                // Loads the main image into the view that was passed in when the
                                // request started.
                                Picasso.with(mContext).load(modelClothing.getImageColorSelected()).into(imageViewClothing);
                            } else {

                                // An empty or null result falls back to the outfit or frontal
                                // image.
                                setBackupImage(imageViewClothing, modelClothing);
                            }
                        } catch (Exception e) {
                            // Any failure while handling the result is only logged, so the row
                            // keeps whatever image it already had.
                            Timber.tag(TAG).e(e, "Exception en downloadImagesProduct - onSuccess");
                        }
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        // A failed request uses the same fallback images as an empty result.
                        setBackupImage(imageViewClothing, modelClothing);
                    }
                });
    }

    /**
     * <i>ViewHolderWishlistEdit</i> contiene las vistas de cada item del adapter
     */
    class ViewHolderWishlistEdit {
        /**
         * Created once per inflated row and kept in its tag; getView rebinds its views for
         * whichever position the row now shows.
         */
        ImageButton buttonRemoveItem;
        ImageView imageViewClothing;

        TextView textViewClothingName;
        TextView textViewClothingRef;
        TextView textViewClothingMarcas;

        LinearLayout layoutPriceStrike;
        LinearLayout layoutPriceNormal;
        LinearLayout layoutPriceSale;
        TextView textViewDiscountInteger;
        TextView textViewDiscountDecimal;
        TextView textViewPriceInteger;
        TextView textViewPriceDecimal;
        TextView textViewPriceSaleInteger;
        TextView textViewPriceSaleDecimal;

        TextView textViewSizeGuide;
        TextView textViewSelectSize;
        TextView textViewSelectColor;
        LinearLayout linearLayoutColorsList;
        LinearLayout linearLayoutSizesList;
        View divider;
    }
}
