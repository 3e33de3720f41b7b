/*
 * Fills a grid of garments with an image of fixed size, a name, brand text and a price block. Each
 * image cell is sized from the screen width and the column count in resources. Views are recycled
 * through a ViewHolder stored in the row tag, so each setup method sets both the shown and the
 * hidden state of its views. The first row gets extra top padding so it sits below a toolbar.
 */
package com.pelmebex.activities.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.activities.ActivityBase;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.utils.ModelUtils;
import com.pelmebex.activities.utils.PicassoProgressCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryClothingAdapter extends BaseAdapter {

	private static final String TAG = GalleryClothingAdapter.class.getSimpleName();
	
	
	private Context mContext;
	private ArrayList<ModelClothing> mItems;
	/**
	 * Top padding applied only to the first row of the grid.
	 */
	private int mPaddingTop;
	private boolean mIsTablet;	


	/**
	 * Cell size in pixels from calculateSizeImage, applied to every image view.
	 */
	private int mWidthImage;
	private int mHeightImage;

	public GalleryClothingAdapter(Context context, ArrayList<ModelClothing> items, int paddingTop) {
		super();
		mContext = context;
		mItems = items;
		mPaddingTop = paddingTop;
		mIsTablet = mContext.getResources().getBoolean(R.bool.is_tablet);
		calculateSizeImage();
	}

	/**
	 * The context must be an ActivityBase, because it is cast to read the display. Example: a 1080
	 * px width, 16 px border, 8 px gap and 2 columns give 1080 − 32 = 1048, minus one gap = 1040,
	 * divided by 2 = 520 px wide, and 520 / 0.715 ≈ 727 px tall.
	 */
	public void calculateSizeImage() {
		//Obtenemos el tamaño de las imagenes y asignamos el tamaño a las View
    	//Obtenemos el nro. de columnas para saber el width del gridView. Obtenemos este dato del "integers"		
		int columnWidth = mContext.getResources().getInteger(R.integer.gallery_clothing_grid_columns);

		Display display = ((ActivityBase) mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        						
		//Obtenemos el margin muerto de los extremos (para todas las orientaciones)
		int paddingSide = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_margin_border);			
		
		//Restamos estos 2 valores al ancho. El resultado será el ancho para GridView, ahora debemos restar todos los 
		//paddings que están entre cada columna, este padding esta definido en los recursos en ambas orientaciones
		width -= (paddingSide << 1);
		
		//Restamos el medio...
		int paddingMiddle = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_clothing_padding);
		
		// Each pair of adjacent columns has one gap, hence the column count minus one.
		width -= (columnWidth-1) * paddingMiddle;
		
		//Lo dividimos entre el numero de columnas para sacar el ancho y el alto
		mWidthImage = width / columnWidth;		
		// The cast truncates, so any fractional pixel is dropped.
		mHeightImage = (int) (mWidthImage / 0.715);    		
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public ModelClothing getItem(int position) {
		return mItems != null ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only views whose tag is a ViewHolder are reused; any other convertView is replaced by a
		// fresh inflation.
		if(convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gallery_clothing, parent, false);
			holder = getViewHolder(convertView);
			convertView.setTag(holder);
		}

		ModelClothing item = getItem(position);

		setupImage(holder, item);

		setupName(holder, item);

		setupPrice(holder, item);

		setupMarcas(holder, item);

		setupMarginToolbar(position, convertView);		

		return convertView;

	}

	/**
	 * Finds the child views once per inflated row. The strike-through flags set here stay in place
	 * through every later recycling.
	 */
	private ViewHolder getViewHolder(View view) {
		ViewHolder holder = new ViewHolder();

		holder.mImage = (ImageView) view.findViewById(R.id.item_gallery_clothing_image);
		holder.mProgress = (ProgressBar) view.findViewById(R.id.item_gallery_clothing_progressBar);

		holder.mNameTextView = (TextView) view.findViewById(R.id.item_gallery_clothing_text);
		holder.mMarcasTextView = (TextView) view.findViewById(R.id.item_gallery_clothing_marcas);
		// PRICE
		holder.mPriceIntegerTextView = (TextView) view.findViewById(R.id.layout_price_integer);
		holder.mPriceDecimalTextView = (TextView) view.findViewById(R.id.layout_price_decimal);
		// PRICE SALE
		holder.mPriceSaleIntegerTextView = (TextView) view.findViewById(R.id.layout_price_integer_sale);
		holder.mPriceSaleDecimalTextView = (TextView) view.findViewById(R.id.layout_price_decimal_sale);
		// PRICE STRIKE
		holder.mPriceStrikeIntegerTextView = (TextView) view.findViewById(R.id.layout_price_strike_integer);
		holder.mPriceStrikeDecimalTextView = (TextView) view.findViewById(R.id.layout_price_strike_decimal);

		// LAYOUTS PRICE
		holder.layoutPriceContainer = (LinearLayout) view.findViewById(R.id.layout_price_container);
		holder.mLayoutPriceNormal = (LinearLayout) view.findViewById(R.id.layout_price_layout_normal);
		holder.mLayoutPriceStrike = (LinearLayout) view.findViewById(R.id.layout_price_layout_strike);
		holder.mLayoutPriceSale = (LinearLayout) view.findViewById(R.id.layout_price_layout_sale);

		//El tachado está tachado (el colmo) programaticamente
		holder.mPriceStrikeIntegerTextView.setPaintFlags(
				holder.mPriceStrikeIntegerTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.mPriceStrikeDecimalTextView.setPaintFlags(
				holder.mPriceStrikeDecimalTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		return holder;
	}
	
	private void setupMarginToolbar(int position, View convertView) {
		//La fila 1 siempre ocupa el espacio debajo del toolbar
		if(position < mContext.getResources().getInteger(R.integer.gallery_clothing_grid_columns)) {
			convertView.setPadding(0, mPaddingTop, 0, 0);
		} else {
			convertView.setPadding(0, 0, 0, 0);
		}
	}

	private void setupImage(ViewHolder holder, ModelClothing item) {
		holder.mImage.getLayoutParams().width = mWidthImage;
		holder.mImage.getLayoutParams().height = mHeightImage;

		if(item.getUrlFrontal() != null) {
			// The image tag holds the last URL requested for this view, so binding a recycled view
			// to the same garment again skips the reload. A different URL starts a new load with a
			// progress callback.
			if(holder.mImage.getTag() == null || !holder.mImage.getTag().equals(item.getUrlFrontal())) {
				holder.mProgress.setVisibility(View.VISIBLE);
				String urlCorrect = ModelUtils.imageUrlCorrectDensity(item.getUrlFrontal(), mContext);
				Picasso.with(mContext).load(urlCorrect).
				into(holder.mImage, new PicassoProgressCallback(holder.mProgress));
				// The tag stores the model's URL, not the density-adjusted one, matching the
				// comparison above.
				holder.mImage.setTag(item.getUrlFrontal());
			} 
		} else {
			holder.mProgress.setVisibility(View.GONE);
		}
	}

	private void setupMarcas(ViewHolder holder, ModelClothing item) {
		// A missing or empty brand sets empty text, so a recycled row does not keep the previous
		// brand.
		if(item.getMarcas() != null && !(item.getMarcas().isEmpty()) && 
				!(item.getMarcas().equalsIgnoreCase(""))) {			
			holder.mMarcasTextView.setAllCaps(false);
			holder.mMarcasTextView.setText(item.getMarcas());
		} else {
			holder.mMarcasTextView.setAllCaps(false);
			holder.mMarcasTextView.setText("");			
		}
	}

	private void setupPrice(ViewHolder holder, ModelClothing item) {
		// A non-empty reduced price shows the regular price struck through plus the sale price;
		// otherwise only the normal price shows. Visibility is set in both branches because of
		// recycling.
		if(item.getPvpReduced() != null && !item.getPvpReduced().equals("")) {
			//Mostramos los otros 2 layout
			holder.mLayoutPriceStrike.setVisibility(View.VISIBLE);
			holder.mLayoutPriceSale.setVisibility(View.VISIBLE);
			holder.mLayoutPriceNormal.setVisibility(View.GONE);

			ModelUtils.fillViewsWithPrice(item.getPvpReduced(), holder.mPriceIntegerTextView, holder.mPriceDecimalTextView);

			//AGREGAMOS LOS DATOS QUE FALTAN
			//NORMAL
			ModelUtils.fillViewsWithPrice(item.getPvp(), holder.mPriceStrikeIntegerTextView, holder.mPriceStrikeDecimalTextView);				

			ModelUtils.fillViewsWithPrice(item.getPvpReduced(), holder.mPriceSaleIntegerTextView, holder.mPriceSaleDecimalTextView);


		} else {

			//Solo mostramos el normal
			holder.mLayoutPriceSale.setVisibility(View.GONE);
			holder.mLayoutPriceStrike.setVisibility(View.GONE);
			holder.mLayoutPriceNormal.setVisibility(View.VISIBLE);	

			ModelUtils.fillViewsWithPrice(item.getPvp(), holder.mPriceIntegerTextView, holder.mPriceDecimalTextView);

		}
	}

	private void setupName(ViewHolder holder, ModelClothing item) {
		holder.mNameTextView.setAllCaps(false);
		// The name is preferred, the short name is the fallback, and the view is hidden when both
		// are null.
		if(item.getName() != null) {
			holder.mNameTextView.setText(item.getName());
			holder.mNameTextView.setVisibility(View.VISIBLE);
		} else if(item.getShortName() != null) {
			holder.mNameTextView.setText(item.getShortName());
			holder.mNameTextView.setVisibility(View.VISIBLE);
		} else {
			holder.mNameTextView.setVisibility(View.GONE);
		}
	}	




	/**
	 * Caches a row's child views so getView avoids repeated lookups when a row is recycled.
	 */
	private class ViewHolder {
		ProgressBar mProgress;
		ImageView mImage;

		TextView mNameTextView;
		TextView mMarcasTextView;

		TextView mPriceIntegerTextView;
		TextView mPriceDecimalTextView;

		TextView mPriceSaleIntegerTextView;
		TextView mPriceSaleDecimalTextView;

		TextView mPriceStrikeIntegerTextView;
		TextView mPriceStrikeDecimalTextView;

		LinearLayout layoutPriceContainer;
		LinearLayout mLayoutPriceNormal;
		LinearLayout mLayoutPriceStrike;
		LinearLayout mLayoutPriceSale;	

	}

	

	public void setItems(ArrayList<ModelClothing> items) {
		// Replaces the backing list that getCount and getItem read.
		mItems = items;

	}	

}
