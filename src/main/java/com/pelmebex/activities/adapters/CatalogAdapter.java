/*
 * Feeds a ListView of catalog entries, each showing its first image scaled to the display width,
 * and lets one entry at a time be "opened" to reveal a horizontal strip of clothing cards built
 * from that image's areas. Tapping a main image always notifies the listener, then either asks it
 * to play a video or toggles the open position and calls notifyDataSetChanged; getView then reads
 * the shared open-state fields to show the strip, scroll and resize the opened image. Sizes come
 * from the display and resources in the constructor and again in orientationChanged, and the
 * Context must be an ActivityCatalog because both size methods cast it. Tapping a clothing card
 * reports the opened entry's area list plus the card's index to the listener.
 */
package com.pelmebex.activities.adapters;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.R;
import com.pelmebex.activities.activities.ActivityCatalog;
import com.pelmebex.activities.managers.strings.StringsManager;
import com.pelmebex.activities.models.ModelCatalog;
import com.pelmebex.activities.models.ModelCatalogImage;
import com.pelmebex.activities.utils.ImageItemPicassoProgressCallback;
import com.pelmebex.activities.utils.PicassoProgressCallback;
import com.pelmebex.activities.utils.ResizeAnimation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CatalogAdapter extends BaseAdapter {

    /*********************
     * VARIABLES
     *********************/
    private static final String TAG = CatalogAdapter.class.getSimpleName();

    private Context mContext;
    private ArrayList<ModelCatalog> mItems;
    private ListView mListView;
    /**
     * Display height minus status bar, toolbar padding and one clothing card's height; an opened
     * image taller than this is capped to it.
     */
    private int mMaxHeightItem;
    /**
     * Display width in pixels; every image height is scaled from it.
     */
    private int mWidthImage;
    private int mPaddingTop;
    private int mHeightClothingView;
    /**
     * Position whose clothing strip is shown, or -1 when none is open; being a single int, opening
     * one row closes any other.
     */
    private int posOpened = -1;
    /**
     * Set by an image tap that opens a row and reset by getView after binding that row, so only
     * the first rebind scrolls and animates.
     */
    private boolean animateOpenRequired = false;
    /**
     * Position that was open before the latest toggle; resizeViewClosed restores that row's
     * natural height.
     */
    private int lastPosOpened = -1;
    private boolean animateCloseRequired = false;
    /**
     * Recorded by resizeViewOpened when the opened image was capped to mMaxHeightItem;
     * resizeViewClosed acts only when it is true.
     */
    private boolean mPositionOpenResized = false;

    private final StringsManager mStringsManager;

    private OnClothingClickListener mOnClothingClickListener;


    /*********************
     * CLASS
     *********************/
    private class ViewHolder {
        ImageView mImage;
        ProgressBar mProgress;
        HorizontalScrollView mHorizontalScrollView;
        LinearLayout mLayout;
    }


    /*********************
     * INTERFACE
     *********************/
    public interface OnClothingClickListener {
        void onClothingClick(ArrayList<ModelCatalogImage.CatalogImageArea> areas,
                             int position);

        void onImageClick(ModelCatalog modelCatalog);

        void onPlayVideo(ModelCatalog modelCatalog);
    }


    /*********************
     * CONSTRUCTOR
     *********************/
    public CatalogAdapter(Context context, ArrayList<ModelCatalog> items, ListView listView) {

        super();

        this.mContext = context;
        this.mItems = items;
        this.mListView = listView;
        this.mStringsManager = MangoApplication.mangoSystem(context).stringManager();

        // Used both as the first row's top padding and as the scroll offset so an opened row lands
        // below the toolbar.
        this.mPaddingTop = mContext.getResources().getDimensionPixelOffset(R.dimen.toolbar_small_height);
        // The three dimensions added here (image, text and vertical margin) give the height of one
        // clothing card, reserved out of mMaxHeightItem.
        this.mHeightClothingView = mContext.getResources().getDimensionPixelSize(R.dimen.item_catalog_item_clothing_image_height);
        this.mHeightClothingView += mContext.getResources().getDimensionPixelSize(R.dimen.item_catalog_item_clothing_text_height);
        this.mHeightClothingView += mContext.getResources().getDimensionPixelSize(R.dimen.item_catalog_item_clothing_margin_vertical);

        // Width must be known before any getHeightImage call; both methods need mContext to be an
        // ActivityCatalog.
        updateWidthImages();
        updateMaxHeight();
    }


    /*********************
     * METHODS
     *********************/
    private void updateMaxHeight() {

        // Obtenemos la altura del contenedor
        Display display = ((ActivityCatalog) mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Example: height 1920, status bar 72, padding 112, card 300 gives 1920 - 72 - 112 - 300 =
        // 1436.
        mMaxHeightItem = size.y;
        mMaxHeightItem -= getStatusBarHeight();
        mMaxHeightItem -= mPaddingTop;
        mMaxHeightItem -= mHeightClothingView;
    }

    private void updateWidthImages() {

        // Obtenemos la anchura del contenedor
        Display display = ((ActivityCatalog) mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        mWidthImage = size.x;
    }

    /**
     * Recomputes both sizes after rotation but does not refresh the list, so they apply to rows
     * bound afterwards.
     */
    public void orientationChanged() {
        updateMaxHeight();
        updateWidthImages();
    }

    public void setOnClothingClickListener(OnClothingClickListener listener) {
        this.mOnClothingClickListener = listener;
    }


    /*********************
     * METHODS - OVERRIDE
     *********************/
    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public ModelCatalog getItem(int position) {
        return mItems != null ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Holder pattern
        ViewHolder holder;

        // Only freshly inflated rows get the click listener; it reads the position from the image
        // tag, which is rewritten on every bind, so a recycled row reports its current position.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            final LayoutInflater mInflater = LayoutInflater.from(mContext);

            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_catalog, parent, false);
            holder.mImage = (ImageView) convertView.findViewById(R.id.item_catalog_imageview);
            holder.mProgress = (ProgressBar) convertView.findViewById(R.id.item_catalog_progressBar);
            holder.mHorizontalScrollView = (HorizontalScrollView) convertView.findViewById(R.id.item_catalog_horizontalScrollView);
            holder.mLayout = (LinearLayout) convertView.findViewById(R.id.item_catalog_horizontalScrollView_layout);

            holder.mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();

                    // Listener
                    if (mOnClothingClickListener != null) {
                        // Fires for every tap, before the video or clothing branch.
                        mOnClothingClickListener.onImageClick(mItems.get(pos));
                    }

                    // Mostramos prendas o reproducimos video
                    if (isTypeVideo(mItems.get(pos))) {
                        // Reproducimos el video
                        if (mOnClothingClickListener != null) {
                            mOnClothingClickListener.onPlayVideo(mItems.get(pos));
                        }
                    } else {
                        // Mostramos la prenda
                        lastPosOpened = posOpened;

                        // Tapping the open row closes it; tapping any other row opens that one
                        // instead.
                        if (posOpened == pos) {
                            posOpened = -1;
                            animateCloseRequired = true;

                        } else {
                            posOpened = pos;
                            animateOpenRequired = true;
                        }

                        // Refrescamos el listado
                        notifyDataSetChanged();
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ModelCatalog modelCatalog = getItem(position);

        // Read back by the click listener to find which item was tapped.
        holder.mImage.setTag(position);
        // Cargamos la imagen principal
        if (modelCatalog.getImages() != null && modelCatalog.getImages().size() > 0 && modelCatalog.getImages().get(0).getSrc() != null) {
            // The progress bar is handed to PicassoProgressCallback along with the load of the
            // first image at getSrcCorrectWidth.
            holder.mProgress.setVisibility(View.VISIBLE);
            Picasso.with(mContext)
                    .load(modelCatalog.getImages().get(0).getSrcCorrectWidth(mContext))
                    .into(holder.mImage, new PicassoProgressCallback(holder.mProgress));
        } else {
            holder.mProgress.setVisibility(View.GONE);
        }

        // Incluimos las prendas seleccionadas
        holder.mLayout.removeAllViews();
        // Becomes true only when this is the open row and at least one card was added.
        boolean clothingViewAdded = false;
        if (posOpened == position) {
            clothingViewAdded = addClothing(holder.mLayout, modelCatalog);
        }

        // An open entry with no shoppable areas keeps the strip hidden and keeps its normal
        // height.
        if (clothingViewAdded) {
            holder.mHorizontalScrollView.setVisibility(View.VISIBLE);
        } else {
            holder.mHorizontalScrollView.setVisibility(View.GONE);
        }

        // Redimensionamos
        if (posOpened == position && clothingViewAdded) {
            // Scroll
            if (animateOpenRequired) {
                // Runs only on the bind that follows an opening tap, not on later rebinds of the
                // open row.
                smoothScrollToPositionOpened();
            }
            // Redimensionamos la vista
            resizeViewOpened(holder, animateOpenRequired);
            // Reset
            animateOpenRequired = false;
        } else {
            // La vista no está expandida
            holder.mImage.getLayoutParams().height = getHeightImage(position);
            // getHeightImage returns -1 when the item has no images, which equals
            // LayoutParams.MATCH_PARENT.
            holder.mImage.requestLayout();
        }

        // Primera vista
        if (position == 0) {
            // Padding is reset on the other rows because a recycled first row would otherwise keep
            // it.
            convertView.setPadding(0, mPaddingTop, 0, 0);
        } else {
            convertView.setPadding(0, 0, 0, 0);
        }


        return convertView;
    }


    /*********************
     * METHODS - AUXILIAR
     *********************/
    private int getHeightImage(int position) {

        ModelCatalog modelCatalog = getItem(position);

        // Keeps the first image's aspect ratio at display width, multiplying before the integer
        // division; e.g. width 1080, image 600x900 gives 1080*900/600 = 1620.
        return modelCatalog != null && modelCatalog.getImages() != null && modelCatalog.getImages().size() > 0 ?
                (mWidthImage * modelCatalog.getImages().get(0).getHeight()) / modelCatalog.getImages().get(0).getWidth() :
                -1;

    }

    /**
     * Método que añade una vista para cada prenda de la imagen principal
     */
    private boolean addClothing(LinearLayout linearLayout, ModelCatalog modelCatalog) {

        // Relies on the caller having cleared the layout, since the result is the layout's child
        // count after the loop.
        boolean clothingAdded = false;

        // Añadimos las prendas de la imagen principal
        if (linearLayout != null && modelCatalog != null && modelCatalog.getImages() != null && modelCatalog.getImages().size() > 0 && modelCatalog.getImages().get(0).getAreas() != null && modelCatalog.getImages().get(0).getAreas().size() > 0) {
            for (int i = 0; i < modelCatalog.getImages().get(0).getAreas().size(); i++) {
                if (!modelCatalog.getImages().get(0).getAreas().get(i).isShopFalse()) {
                    // Añadimos la vista de la prenda
                    View clothingView = getClothingView(modelCatalog.getImages().get(0).getAreas().get(i), linearLayout);
                    // The tag is the index in the full area list, skipped shop-false areas
                    // included, so the listener gets an index into the unfiltered list.
                    if (clothingView != null) {
                        // Identificador de la prenda
                        clothingView.setTag(i);

                        linearLayout.addView(clothingView);
                    }
                }
            }

            clothingAdded = linearLayout.getChildCount() > 0;
        } else {
            clothingAdded = false;
        }

        return clothingAdded;
    }

    private View getClothingView(ModelCatalogImage.CatalogImageArea areaClothing, ViewGroup parent) {

        // Inflated against the parent for layout params but not attached; addClothing adds it.
        View clothingView = LayoutInflater.from(mContext).inflate(R.layout.item_catalog_clothing, parent, false);

        TextView priceIntegerTextView = (TextView) clothingView.findViewById(R.id.item_catalog_clothing_textview_integer);
        TextView priceDecimalTextView = (TextView) clothingView.findViewById(R.id.item_catalog_clothing_textview_decimal);
        ImageView clothingImageView = (ImageView) clothingView.findViewById(R.id.item_catalog_clothing_imageview);
        TextView textImageEmpty = (TextView) clothingView.findViewById(R.id.item_catalog_clothing_textview_image_empty);
        ProgressBar progressBar = (ProgressBar) clothingView.findViewById(R.id.item_catalog_clothing_progressBar);

        clothingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener
                if (mOnClothingClickListener != null) {

                    int areaClothing_pos = (int) v.getTag();

                    // Uses posOpened at tap time, which is the row whose strip is visible, and the
                    // index tag set by addClothing.
                    mOnClothingClickListener.onClothingClick(mItems.get(posOpened).getImages().get(0).getAreas(), areaClothing_pos);
                }
            }
        });

        if (areaClothing != null) {

            // The reduced price wins over the regular price; the decimal text is the decimal part
            // followed by the currency, each left out when null, e.g. "95" and "€" give "95€".
            if (areaClothing.getPvpReb() != null) {
                if (areaClothing.getPvpReb().getInteger() != null) {
                    priceIntegerTextView.setText(areaClothing.getPvpReb().getInteger());
                }
                String priceDecimal = "";
                if (areaClothing.getPvpReb().getDecimal() != null) {
                    priceDecimal = areaClothing.getPvpReb().getDecimal();
                }
                if (areaClothing.getPvpReb().getCurrency() != null) {
                    priceDecimal += areaClothing.getPvpReb().getCurrency();
                }
                priceDecimalTextView.setText(priceDecimal);
            } else if (areaClothing.getPrice() != null) {
                if (areaClothing.getPrice().getInteger() != null) {
                    priceIntegerTextView.setText(areaClothing.getPrice().getInteger());
                }
                String priceDecimal = "";
                if (areaClothing.getPrice().getDecimal() != null) {
                    priceDecimal = areaClothing.getPrice().getDecimal();
                }
                if (areaClothing.getPrice().getCurrency() != null) {
                    priceDecimal += areaClothing.getPrice().getCurrency();
                }
                priceDecimalTextView.setText(priceDecimal);
            }
        }

        // A null or empty photo shows the no-image text instead of loading.
        if (areaClothing == null || areaClothing.getPhoto() == null || areaClothing.getPhoto().equals("")) {
            progressBar.setVisibility(View.GONE);
            textImageEmpty.setVisibility(View.VISIBLE);
            textImageEmpty.setText(mStringsManager.getText(R.id.common_alertnoimage));
        } else {
            String urlImage = areaClothing.getPhoto();
            if (!areaClothing.getPhoto().contains("http://") && !areaClothing.getPhoto().contains("https://")) {
                urlImage = "http://" + areaClothing.getPhoto();
            }

            progressBar.setVisibility(View.VISIBLE);

            Picasso.with(mContext)
                    .load(urlImage)
                    .into(clothingImageView,
                            new ImageItemPicassoProgressCallback(progressBar, textImageEmpty, mContext)
                    );

        }

        return clothingView;
    }

    private void smoothScrollToPositionOpened() {
        // Puts the opened row mPaddingTop pixels below the top of the list.
        mListView.smoothScrollToPositionFromTop(posOpened, mPaddingTop);
        mListView.smoothScrollToPositionFromTop(posOpened, mPaddingTop);
    }

    private void resizeViewOpened(final ViewHolder holder, boolean animation) {
        int realHeight = getHeightImage(posOpened);
        // Example: natural height 1620 against a limit of 1436 caps the image, animated from 1620
        // down to 1436 when requested. A shorter image is set to its natural height without
        // animation.
        if (realHeight > mMaxHeightItem) {
            // La imagen debe ser redimensionada
            mPositionOpenResized = true;

            if (animation) {
                // Animación
                ResizeAnimation resizeAnimation = new ResizeAnimation(holder.mImage, true, realHeight, mMaxHeightItem);
                holder.mImage.startAnimation(resizeAnimation);
            } else {
                // Sin animación
                holder.mImage.getLayoutParams().height = mMaxHeightItem;
                holder.mImage.requestLayout();
            }

        } else {
            // La imagen puede ser expandida
            mPositionOpenResized = false;

            holder.mImage.getLayoutParams().height = realHeight;
            holder.mImage.requestLayout();
        }
    }

    private void resizeViewClosed(final ViewHolder holder, boolean animation) {
        // When the last open image was not capped its height never changed, so nothing is
        // restored.
        if (mPositionOpenResized) {
            if (animation) {
                // Animación
                ResizeAnimation resizeAnimation = new ResizeAnimation(holder.mImage, true, mMaxHeightItem, getHeightImage(lastPosOpened));
                holder.mImage.startAnimation(resizeAnimation);
            } else {
                // Sin animación
                holder.mImage.getLayoutParams().height = getHeightImage(lastPosOpened);
                holder.mImage.requestLayout();
            }
        }
    }

    private int getStatusBarHeight() {

        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; returns 0 when the lookup
        // fails.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private boolean isTypeVideo(ModelCatalog modelCatalog) {

        // A null entry counts as not a video, so a tap on it takes the clothing branch.
        return modelCatalog != null ? modelCatalog.isTypeVideo() : false;

    }

}
