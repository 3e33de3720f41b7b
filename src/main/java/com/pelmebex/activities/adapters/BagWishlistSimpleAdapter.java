/*
 * Binds a list of clothing items to wishlist rows, each showing an image, name, reference, brand,
 * size, colour swatch and a normal or reduced price, with an optional checkbox per row. Selection
 * is kept as a list of clothing ids. Every item starts selected, checkbox clicks toggle ids, and a
 * registered listener is told the new count. When an item has no chosen image yet, getView asks
 * ServiceManager for the product images. The first image after sorting is stored on the item, and
 * the adapter refreshes. If the lookup fails or returns nothing, an outfit or frontal image is
 * loaded instead.
 */
package com.pelmebex.activities.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelClothingDetail;
import com.pelmebex.activities.models.ModelImageProduct;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.ImagesProductListener;
import com.pelmebex.activities.utils.ModelUtils;
import com.pelmebex.activities.utils.sort.ImagesClothingSort;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Adapter for a ListView-style list; the clothing list is held by reference, so callers that
 * change it must call itemsChanged and then notifyDataSetChanged.
 */
public class BagWishlistSimpleAdapter extends BaseAdapter {

	public static final String TAG = BagWishlistSimpleAdapter.class
			.getSimpleName();
	
	private Context mContext;
	/**
	 * The caller's list itself, not a copy; getCount and getItem treat null as an empty list.
	 */
	private List<ModelClothing> mClothingList;
	/**
	 * Holds clothing ids, not row positions; isClothingSelected and changeStatePosition look
	 * entries up by id.
	 */
	private ArrayList<Integer> mListPositionsSelecteds;
	
	/**
	 * When false, the checkbox is hidden, but the selection list still starts with every id.
	 */
	private boolean mIsSelectable;
	
	private OnSelectedListener mOnSelectedListener;
	private OnImageClickListener mOnImageClickListener;
	
	/**
	 * Top padding in pixels, added only to the row at position 0.
	 */
	private int mSizeToolbar;
	
	public interface OnSelectedListener {
		public void onSelectedItemsChanged(int numItems);
	}
	
	public interface OnImageClickListener {
		public void onImageClick(int position);
	}
	
	/**
	 * Starts with every item selected: for items with ids 3 and 8 the selection list becomes [3,
	 * 8]. A null list gives an empty selection.
	 */
	public BagWishlistSimpleAdapter(Context context,
			List<ModelClothing> clothingList, boolean selectable) {
		this.mContext = context;
		
		this.mClothingList = clothingList;
		this.mIsSelectable = selectable;
		
		this.mListPositionsSelecteds = new ArrayList<Integer>();
		if (mClothingList != null) {
			for (int i = 0; i < mClothingList.size(); i++) {
				this.mListPositionsSelecteds.add(mClothingList.get(i)
						.getModelClothingId());
			}
		}

		// Read once here because getView runs for every row bind.
		this.mSizeToolbar = mContext.getResources().getDimensionPixelOffset(
				R.dimen.toolbar_small_height);
	}

	/**
	 * Drops selected ids whose item is no longer in the list, but does not select new items or
	 * notify the listener. Example: with selection [5, 7, 9] and list ids [5, 9], 7 is removed at
	 * index 1, and i-- makes the loop recheck index 1, which now holds 9.
	 */
	public void itemsChanged() {
		if (mListPositionsSelecteds != null) {
			ArrayList<Integer> temp = new ArrayList<Integer>();
			
			for (int i = 0; i < mClothingList.size(); i++) {
				temp.add(mClothingList.get(i).getModelClothingId());
			}

			for (int i = 0; i < mListPositionsSelecteds.size(); i++) {
				if (!temp.contains(mListPositionsSelecteds.get(i))) {
					mListPositionsSelecteds.remove(i);
					i--;
				}
			}
		}
	}

	public int getCountItemsSelecteds() {
		return mListPositionsSelecteds.size();
	}

	/**
	 * Returns the adapter's own list, so changes made through it alter the selection shown.
	 */
	public ArrayList<Integer> getIdsItemsSelecteds() {
		return mListPositionsSelecteds;
	}

	public void setOnWishlistListener(OnSelectedListener onSelectedListener) {
		this.mOnSelectedListener = onSelectedListener;
	}

	public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
		this.mOnImageClickListener = onImageClickListener;
	}

	@Override
	public int getCount() {
		return mClothingList != null ? mClothingList.size() : 0;
	}

	@Override
	public ModelClothing getItem(int position) {
		return mClothingList != null ? mClothingList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolderWishlist viewHolder;

		// Reuse branch; otherwise a row is inflated and its holder is stored as the view's tag.
		if (convertView != null && convertView.getTag() == null) {
			viewHolder = (ViewHolderWishlist) convertView.getTag();
		} else {

			LayoutInflater inflater = LayoutInflater.from(mContext);
			viewHolder = new ViewHolderWishlist();
			convertView = inflater.inflate(R.layout.item_wishlist_simple,
					parent, false);

			viewHolder.imageViewClothing = (ImageView) convertView
					.findViewById(R.id.item_wishlist_simple_image_view_clothing);
			viewHolder.textViewClothingName = (TextView) convertView
					.findViewById(R.id.item_wishlist_simple_text_view_clothing_name);
			viewHolder.textViewClothingRef = (TextView) convertView
					.findViewById(R.id.item_wishlist_simple_text_view_clothing_ref);
			viewHolder.textViewClothingMarcas = (TextView) convertView
					.findViewById(R.id.item_wishlist_simple_text_view_clothing_marcas);
			viewHolder.textViewClothingSize = (TextView) convertView
					.findViewById(R.id.item_wishlist_simple_text_view_clothing_size);
			viewHolder.imageViewColor = (ImageView) convertView
					.findViewById(R.id.item_wishlist_simple_image_view_color);

			viewHolder.layoutPriceStrike = (LinearLayout)convertView.findViewById(R.id.layout_price_layout_strike);
			viewHolder.layoutPriceNormal = (LinearLayout)convertView.findViewById(R.id.layout_price_layout_normal);
			viewHolder.layoutPriceSale = (LinearLayout)convertView.findViewById(R.id.layout_price_layout_sale);

			viewHolder.textViewDiscountInteger = (TextView) convertView.findViewById(R.id.layout_price_strike_integer);
			viewHolder.textViewDiscountDecimal = (TextView) convertView.findViewById(R.id.layout_price_strike_decimal);
			viewHolder.textViewPriceInteger = (TextView) convertView.findViewById(R.id.layout_price_integer);
			viewHolder.textViewPriceDecimal = (TextView) convertView.findViewById(R.id.layout_price_decimal);
			viewHolder.textViewPriceSaleInteger = (TextView) convertView.findViewById(R.id.layout_price_sale_integer);
			viewHolder.textViewPriceSaleDecimal = (TextView) convertView.findViewById(R.id.layout_price_sale_decimal);

			viewHolder.checkBoxSelected = (CheckBox) convertView
					.findViewById(R.id.item_wishlist_simple_image_view_selected);
			// The click handler reads the position from the view's tag at click time. It is set on
			// every bind, so a recycled view reports its current row.
			viewHolder.imageViewClothing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnImageClickListener != null)
						mOnImageClickListener.onImageClick((Integer) v.getTag());
				}
			});
			// The checkbox tag holds the clothing id, not the position. The refresh redraws the
			// translucent overlay for the new state.
			viewHolder.checkBoxSelected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeStatePosition((Integer) v.getTag());
					notifyDataSetChanged();
				}
			});
			
			// Visibility is fixed once per inflated row, which matches the adapter-wide selectable
			// flag.
			if (!mIsSelectable)
				viewHolder.checkBoxSelected.setVisibility(View.GONE);
			viewHolder.viewTranslucent = convertView
			.findViewById(R.id.item_wishlist_view_translucent);
			
			// Strike-through marks the original price shown beside a reduced one.
			viewHolder.textViewDiscountInteger.setPaintFlags(viewHolder.textViewDiscountInteger.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.textViewDiscountDecimal.setPaintFlags(viewHolder.textViewDiscountInteger.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					
			convertView.setTag(viewHolder);
		}

		ModelClothing item = mClothingList.get(position);

		viewHolder.imageViewClothing.setTag(position);
		
		// A stored image URL skips the network call. Otherwise downloadImagesProduct fetches one
		// and, on success, stores it so later binds take this branch.
		if (item.getImageColorSelected() != null) {
			Picasso.with(mContext).load(item.getImageColorSelected()).into(viewHolder.imageViewClothing);
		} else {
			downloadImagesProduct(false, position, viewHolder.imageViewClothing);
		}

		viewHolder.textViewClothingName.setText(item.getName());

		// Example: id 1234 with detail generic "ABC" gives "REF. 1234 - ABC". The detail's generic
		// wins over the item's own, and with neither only "REF. 1234" is shown.
		String ref = "REF. " + item.getModelClothingId();
		if (item.getModelClothingDetail() != null && item.getModelClothingDetail().getGeneric() != null) {
			ref += " - " + item.getModelClothingDetail().getGeneric();
		} else if (item.getGeneric() != null) {
			ref += " - " + item.getGeneric();
		}
		viewHolder.textViewClothingRef.setText(ref);
		
		// Set to empty text rather than left alone, so a recycled row never shows another item's
		// brand.
		if (item.getMarcas() != null && !item.getMarcas().isEmpty() && !item.getMarcas().equalsIgnoreCase("")) {
			viewHolder.textViewClothingMarcas.setText(item.getMarcas());
		} else {
			viewHolder.textViewClothingMarcas.setText("");
		}
		
		// Shows the size name for the selected colour, or the raw size id when no name matches.
		viewHolder.textViewClothingSize.setText(getStringFromSizeId(item));
		
		// The swatch image is only replaced when the selected colour has a URL; otherwise the view
		// keeps what it had.
		ModelClothingDetail.Color color = item.getModelClothingDetail().getColors().getColorFromId(item.getModelClothingDetail().getColorSelected());
		if (color != null && color.url != null)
			Picasso.with(mContext).load(color.url).into(viewHolder.imageViewColor);
		
		// With a reduced price, the sale layout and the strike layout show the reduced price
		// against the struck original pvp, and the normal layout is hidden. Without one, only the
		// normal layout shows pvp.
		if (!TextUtils.isEmpty(item.getModelClothingDetail().getPvpReduced())) {
			viewHolder.layoutPriceStrike.setVisibility(View.VISIBLE);
			
			ModelUtils.fillViewsWithPrice(item.getModelClothingDetail().getPvpReduced(), viewHolder.textViewPriceInteger, viewHolder.textViewPriceDecimal);
			ModelUtils.fillViewsWithPrice(item.getModelClothingDetail().getPvpReduced(), viewHolder.textViewPriceSaleInteger, viewHolder.textViewPriceSaleDecimal);
			ModelUtils.fillViewsWithPrice(item.getModelClothingDetail().getPvp(), viewHolder.textViewDiscountInteger, viewHolder.textViewDiscountDecimal);
			
			viewHolder.layoutPriceNormal.setVisibility(View.GONE);
			viewHolder.layoutPriceSale.setVisibility(View.VISIBLE);
		} else {
			viewHolder.layoutPriceStrike.setVisibility(View.GONE);

			ModelUtils.fillViewsWithPrice(item.getModelClothingDetail().getPvp(), viewHolder.textViewPriceInteger, viewHolder.textViewPriceDecimal);
			
			viewHolder.layoutPriceNormal.setVisibility(View.VISIBLE);
			viewHolder.layoutPriceSale.setVisibility(View.GONE);
		}
		
		// Checked items hide the translucent overlay, and unchecked ones are dimmed by showing it.
		viewHolder.checkBoxSelected.setTag(Integer.valueOf(item.getModelClothingId()));
		if (isClothingSelected(item.getModelClothingId())) {
			viewHolder.checkBoxSelected.setChecked(true);
			viewHolder.viewTranslucent.setVisibility(View.GONE);
		} else {
			viewHolder.checkBoxSelected.setChecked(false);
			viewHolder.viewTranslucent.setVisibility(View.VISIBLE);
		}
		
		//El primero valor fijo y con top = toolbar_small_height
		if (position == 0) {
			convertView.setPadding(0, this.mSizeToolbar, 0, 0);
		} else {
			// Recycled views that were once row 0 would otherwise keep the toolbar padding.
			convertView.setPadding(0, 0, 0, 0);
		}
		
		return convertView;
	}
	
	/**
	 * Fallback order is the outfit image content, then the frontal URL. With neither, the image
	 * view is left unchanged.
	 */
	private void setBackupImage(final ImageView imageViewClothing, final ModelClothing modelClothing) {
        if (modelClothing.getImageOutfit() != null
                && modelClothing.getImageOutfit().getContent() != null) {
        	Timber.tag(TAG).v(
                    "item.getImageOutfit() != null && item.getImageOutfit().getContent() != null");
            Picasso.with(mContext)
                    .load((modelClothing).getImageOutfit()
                            .getContent()).into(imageViewClothing);
        } else if (modelClothing.getUrlFrontal() != null) {
        	Timber.tag(TAG).v("item.getUrlFrontal() != null");
            Picasso.with(mContext)
                    .load((modelClothing).getUrlFrontal()).into(imageViewClothing);
        }
    } //setBackupImage()

	/**
	 * Fetches the images for the item's selected colour in the last selected shop, using the
	 * user's country and language. The callback writes to the item and the given view.
	 * withProgress picks a full-screen progress request over a plain one, and getView always
	 * passes false.
	 */
	private void downloadImagesProduct(final boolean withProgress, final int position, final ImageView imageViewClothing) {
		Timber.tag(TAG).i("downloadImagesProduct");
        
        final int mIdLastShop = UserManager.getLastShopSelected(mContext);
        
        ServiceManager serviceManager;
        
        if (withProgress) {
        	serviceManager = ServiceManager.initRequestWithProgressFullScreen(mContext);
        } else {
        	serviceManager = ServiceManager.initRequest(mContext);
        }
        
        final ModelClothing modelClothing =  mClothingList.get(position);
        // Captured before the request, so the images are filed under the colour that was selected
        // when it was sent.
        final String actualColor = modelClothing.getModelClothingDetail().getColorSelected();
        Timber.tag(TAG).d("modelClothing: " + modelClothing);
        Timber.tag(TAG).d("actualColor: " + actualColor);
        
		serviceManager.getImagesFromProduct(mClothingList.get(position).getModelClothingId(), actualColor, mIdLastShop,
				UserManager.getUserCountryCode(), UserManager.getUserLanguage(mContext), new ImagesProductListener() {
					
					@Override
					public void onSuccess(ArrayList<ModelImageProduct> imagesProduct) {
						Timber.tag(TAG).w("downloadImagesProduct - onSuccess");
						try {
							
							// Stored under the colour even when the result is null or empty.
							modelClothing.addImagesByColor(actualColor, imagesProduct);
							
							if(imagesProduct != null && !imagesProduct.isEmpty()) {
								Timber.tag(TAG).d("imagesProduct not null and not empty!");
								// After ImagesClothingSort, index 0 becomes the item's chosen
								// image URL.
								Collections.sort(imagesProduct, new ImagesClothingSort());
								modelClothing.setImageColorSelected(imagesProduct.get(0).getContent());
								// The refresh rebinds rows, and this item now goes through the
								// stored-URL branch of getView.
								notifyDataSetChanged();
								
								Picasso.with(mContext).load(modelClothing.getImageColorSelected()).into(imageViewClothing);
							} else {
								Timber.tag(TAG).w("imagesProduct is null or empty!");
								setBackupImage(imageViewClothing, modelClothing);
								
							}
							
						} catch (Exception e) {
							// Any failure here is only logged, and the row keeps whatever image it
							// had.
							Timber.tag(TAG).e(e, "Exception en downloadImagesProduct - onSuccess!");
						}
					}
					
					@Override
					public void onError(int code, String message) {
						// On a request error the fallback images are tried, and the stored image
						// stays unset, so the next bind asks again.
						setBackupImage(imageViewClothing, modelClothing);
					}
				});
	}

	/**
	 * Uses the boxed id with contains, which compares by equals.
	 */
	private boolean isClothingSelected(int id) {
		return mListPositionsSelecteds.contains(id);
	}

	/**
	 * Toggles the id and reports the new count. Example: selection [3, 8] and id 8 gives [3] and a
	 * count of 1. Integer.valueOf makes remove match by value instead of by index.
	 */
	private void changeStatePosition(int id) {
		if (isClothingSelected(id)) {
			mListPositionsSelecteds.remove(Integer.valueOf(id));
		} else {
			mListPositionsSelecteds.add(Integer.valueOf(id));
		}
		
		if (mOnSelectedListener != null)
			mOnSelectedListener.onSelectedItemsChanged(mListPositionsSelecteds.size());
	}
	
	/**
	 * Maps the selected size id to its display name through the selected colour's size list.
	 */
	private String getStringFromSizeId(ModelClothing item) {
		String selectedSize = item.getModelClothingDetail().getSizeSelected();
		
		ModelClothingDetail.Color color = item.getModelClothingDetail().getColors().getColorFromId(item.getModelClothingDetail().getColorSelected());
		// If the colour, its sizes or the selected size is null, the lookup is skipped.
		if (color != null && color.sizes != null && selectedSize != null) {
			for (ModelClothingDetail.Size size : color.sizes) {
				if (size.sizeId != null &&  size.sizeId.equals(selectedSize)) {
					selectedSize = size.name;
					break;
				}
			}
		}
		
		// Null when no size is selected, and the raw id when no size entry matches.
		return selectedSize;
	}
	
	/**
	 * Caches the row's child views so each bind does no view lookups.
	 */
	private class ViewHolderWishlist {
		ImageView imageViewClothing;
		ImageView imageViewColor;
		
		TextView textViewClothingName;
		TextView textViewClothingRef;
		TextView textViewClothingMarcas;
		TextView textViewClothingSize;

		LinearLayout layoutPriceStrike, layoutPriceNormal, layoutPriceSale;
		TextView textViewDiscountInteger, textViewDiscountDecimal, textViewPriceInteger, textViewPriceDecimal, textViewPriceSaleInteger, textViewPriceSaleDecimal;

		CheckBox checkBoxSelected;
		View viewTranslucent;
	}

}
