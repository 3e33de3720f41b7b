/*
 * Pages through one garment's product images for the chosen colour. A complete-look garment gets
 * one extra, shorter last page that lists the other garments of the look. No pages appear until
 * setColor loads mItems. setImageNotAvailable replaces every page with a single notice until the
 * next setColor. Image pages pass taps and zoom changes to OnImageListener, and the complete-look
 * page passes title and garment clicks to OnCompleteLookListener. The complete-look view is built
 * once and kept in fields, and setIsDownloadingCompleteLook switches it between a spinner and the
 * garment strip.
 */
package com.pelmebex.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmebex.activities.MangoApplication;
import com.pelmebex.activities.R;
import com.pelmebex.activities.managers.strings.StringsManager;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelImageProduct;
import com.pelmebex.activities.utils.ImageItemPicassoProgressCallback;
import com.pelmebex.activities.widgets.PagerAdapter;
import com.pelmebex.activities.widgets.photoview.PhotoView;
import com.pelmebex.activities.widgets.photoview.PhotoViewAttacher;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ClothingImagesPagerAdapter extends PagerAdapter {

	private static final String TAG = ClothingImagesPagerAdapter.class.getSimpleName();
	
	private Context mContext;
	
	private ArrayList<ModelImageProduct> mItems;
	private ModelClothing mModelClothing;
	
	private String mColorActual;
	
	private final StringsManager mStringsManager;
	
	private OnImageListener mOnImageListener;
	
	private boolean mShowImageNotAvailable = false;
	
	private static final float DEFAULT_HEIGHT_COMPLETE_LOOK = 0.4f;
	/**
	 * Fraction of the pager height given to the complete-look page, computed once in the
	 * constructor from the screen height.
	 */
	private float mHeightCompleteLook;

	//COMPLETE LOOK
	private OnCompleteLookListener mOnCompleteLookListener;
	private View mViewCompleteLook;
	private TextView mTextViewCompleteLookTitle;
	private ProgressBar mProgressBarCompleteLook;
	private boolean isDownloadingCompleteLook = false;
	private LinearLayout mLayoutContainerCompleteLook;
	
	/**
	 * The title and every garment view share this listener, and each of them must carry an Integer
	 * tag for the cast below: -1 for the title, or the garment's index in the complete look's item
	 * list.
	 */
	private View.OnClickListener mOnClickListenerCompleteLook = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			int tag = (Integer) view.getTag();
			if(mOnCompleteLookListener != null) {
				// The index comes from the full item list, so garments skipped in addClothings
				// leave gaps instead of shifting the indices of later garments.
				if(tag == -1) {
					//CLICK IN LOOK
					mOnCompleteLookListener.onCompleteLookTotalLookClick(mModelClothing);
				} else {
					//CLICK IN PRENDA
					mOnCompleteLookListener.onCompleteLookClothingClick(mModelClothing.getModelCompleteLook().getItems(), tag);
				}			
			}			
		}
	};
	
	public interface OnImageListener {
        public void onImageClick();
        public void onImageZoomChanged(float percent, float x, float y);
    }
	
	public interface OnCompleteLookListener {
        public void onCompleteLookClothingClick(ArrayList<ModelClothing> items, int position);
        public void onCompleteLookTotalLookClick(ModelClothing modelClothing);
    }
	
	/**
	 * The context must be an Activity, because the constructor casts it to read the display size.
	 */
	public ClothingImagesPagerAdapter(Context context, ModelClothing model) {
		super();
		mContext = context;
		mStringsManager = MangoApplication.mangoSystem(mContext).stringManager();
		mModelClothing = model;
		
		//Obtenemos la altura de la pantalla
        Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;
        
        // Obtenemos la altura del status bar
        int statusBarHeight = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
        	statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        // The status bar height is subtracted so the ratio is taken against the screen height
        // below the status bar.
        screenHeight -= statusBarHeight;
        
      //Sacamos la altura de complete look
        int heightCompleteLook = mContext.getResources().getDimensionPixelSize(R.dimen.clothing_complete_look_height);
        //Calculamos la proporción respecto a la pantalla
        mHeightCompleteLook = ((float) heightCompleteLook) / ((float) screenHeight);        

        // Example: a 300 px dimension on a 1920 px display with an 80 px status bar gives 300 /
        // 1840 ≈ 0.163. The 0.4 default applies only when the dimension resolves to 0.
        if(mHeightCompleteLook == 0) {
        	mHeightCompleteLook = DEFAULT_HEIGHT_COMPLETE_LOOK;
        }    	
                
	}
	
	// SETTERS 	
	public void setOnCompleteLookListener(OnCompleteLookListener onCompleteLookListener) {
		mOnCompleteLookListener = onCompleteLookListener;
	}
	
	public void setOnImageListener(OnImageListener onImageListener) {
		mOnImageListener = onImageListener;
	}
	
	public void setColor(String color) {
		//Al cambiar de color, desactivamos el mostrar que la imagen no está disponible
		mShowImageNotAvailable = false;
		// The not-available flag is cleared first, so the notifyDataSetChanged below rebuilds real
		// image pages instead of the notice.
		mColorActual = color;
		// getCount and getViewImage both read this colour's list, so changing colour changes both
		// the page count and the images.
		mItems = mModelClothing.getImagesByColor(mColorActual);
		notifyDataSetChanged();
	}
	
	public void setImageNotAvailable() {
		// With the flag set, getCount returns 1 and that single page is the notice, whatever
		// mItems holds.
		mShowImageNotAvailable = true;
		notifyDataSetChanged();
	}
	
	// PAGER ADAPTER
	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		View view = null;		
		// Order matters: the notice overrides everything, then the last position goes to the
		// complete look, and only the remaining positions index mItems. Example: 3 images plus a
		// complete look give a count of 4, where position 3 is the look and positions 0 to 2 are
		// images.
		if(mShowImageNotAvailable) {
			view =  getViewImageNotAvailable(container);
		}else if(mModelClothing.isCompleteLook() && position == (getCount() - 1)) {
			//Obtenemos la vista para cargar las diferentes prendas que pertenecen a un complete look			
			view = getViewCompleteLook(container);
		} else {
			//Obtenemos las diferentes imagenes de una prenda
			view = getViewImage(container, position);
		}
		// The view itself is the page key, matched by identity in isViewFromObject and removed
		// again in destroyItem.
		container.addView(view);
		return view;
	}	
	
	private View getViewImageNotAvailable(ViewGroup container) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_clothing_image_not_available, container, false);
		TextView textView = (TextView) view.findViewById(R.id.item_clothing_image_not_available_textview);
		textView.setText(mStringsManager.getText(R.id.common_alertnoimage));
		return view;
	}
	
	private View getViewImage(ViewGroup container, final int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_clothing_images, container, false);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.item_clothing_images_progressBar);
		TextView textView = (TextView) view.findViewById(R.id.item_clothing_images_not_available_textview);
		PhotoView photoView = (PhotoView) view.findViewById(R.id.item_clothing_images_imageview);
		// Limits pinch zoom to four times the fitted size.
		photoView.setMaxScale(4.0f);
		photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				if(mOnImageListener != null) {
					mOnImageListener.onImageClick();
				}
			}
		});
		photoView.setOnZoomImageViewListener(new PhotoViewAttacher.OnZoomImageViewListener() {
			
			@Override
			public void onZoom(float percent, float x, float y) {
				if(mOnImageListener != null) {
					mOnImageListener.onImageZoomChanged(percent, x, y);
				}
				
			}
		});
		// position is always below mItems.size() here, because the extra complete-look position is
		// handled by getViewCompleteLook.
		ModelImageProduct imageProduct = mItems.get(position);
		String urlImage = imageProduct.getContentCorrectDensity(mContext);
		
		// A null URL shows the no-image text at once. Otherwise the callback controls the progress
		// bar and text when Picasso finishes.
		if(urlImage != null) {
			progressBar.setVisibility(View.VISIBLE);
			// Picasso's memory policies add up, so this image is neither read from nor written to
			// the memory cache.
			Picasso.with(mContext).load(urlImage).
				memoryPolicy(MemoryPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_STORE).
				into(photoView, new ImageItemPicassoProgressCallback(progressBar, textView, mContext));
		} else {
			progressBar.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText(mStringsManager.getText(R.id.common_alertnoimage));
		}
		view.setTag(position);
		return view;
	}
	
	private View getViewCompleteLook(ViewGroup container) {
		// The view is inflated only once and then kept. The same instance is added again each time
		// the page is created, which works because destroyItem removes it from the container
		// first.
		if(mViewCompleteLook == null) {
			mViewCompleteLook = LayoutInflater.from(mContext).inflate(R.layout.item_clothing_complete_look, container, false);
			mTextViewCompleteLookTitle = (TextView) mViewCompleteLook.findViewById(R.id.item_clothing_complete_look_textview_title);
			mProgressBarCompleteLook = (ProgressBar) mViewCompleteLook.findViewById(R.id.item_clothing_complete_look_progressBar);
			mLayoutContainerCompleteLook = (LinearLayout) mViewCompleteLook.findViewById(R.id.item_clothing_complete_look_horizontalScrollView_layout);
			mTextViewCompleteLookTitle.setText(mStringsManager.getText(R.id.wear_completelook));
			// The title stands for the look as a whole and opens the total look.
			mTextViewCompleteLookTitle.setTag(-1);
			mTextViewCompleteLookTitle.setOnClickListener(mOnClickListenerCompleteLook);
					
		} 
		// Runs on every instantiation so the spinner and strip match isDownloadingCompleteLook at
		// that moment.
		updateViewCompleteLook();
		return mViewCompleteLook;		
	}
	
	private void updateViewCompleteLook() {
		// Does nothing before the page has been built. The stored flag is applied later, when
		// getViewCompleteLook runs.
		if(mViewCompleteLook != null) {
			if(isDownloadingCompleteLook) {
				mProgressBarCompleteLook.setVisibility(View.VISIBLE);
				mLayoutContainerCompleteLook.setVisibility(View.GONE);
				// Clearing the strip while downloading makes the child-count check below rebuild
				// it from the updated model once downloading ends.
				mLayoutContainerCompleteLook.removeAllViews();
			} else {
				mProgressBarCompleteLook.setVisibility(View.GONE);
				mLayoutContainerCompleteLook.setVisibility(View.VISIBLE);
				// Garments are added only to an empty strip, so creating the page again does not
				// add them twice.
				if(mLayoutContainerCompleteLook.getChildCount() == 0) {
					//SOLO AGREGAMOS LAS VISTAS CUANDO NO TIENE YA VISTAS AGREGADAS
					addClothings();
				}
			}
		}
	}
	
	/**
	 * Returns true when the strip ends up with at least one garment view. Items without a detail
	 * produce no view.
	 */
	private boolean addClothings() {
		boolean validate = false;
		
		if(mLayoutContainerCompleteLook != null && mModelClothing.getModelCompleteLook() != null &&
				mModelClothing.getModelCompleteLook().getItems() != null) {
			for(int i = 0; i < (mModelClothing.getModelCompleteLook().getItems().size()); i++) {
				View view = getClothingView(mModelClothing.getModelCompleteLook().getItems().get(i), mLayoutContainerCompleteLook);
				if(view != null) {	
					view.setTag(i);
					// add tag and button listener
					view.setOnClickListener(mOnClickListenerCompleteLook);
					mLayoutContainerCompleteLook.addView(view);
				}
			}
			validate = mLayoutContainerCompleteLook.getChildCount() > 0; 
		}
		
		return validate;		
	}
	
	private View getClothingView(ModelClothing model, ViewGroup parent) {
		View view = null;
		// Returns null when the model or its detail is missing, and addClothings then skips that
		// item.
		if(model != null && model.getModelClothingDetail() != null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_complete_look, parent, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.item_complete_look_imageview);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.item_complete_look_progressBar);
			TextView textView = (TextView) view.findViewById(R.id.item_complete_look_textview_image_empty);
			if(model.getModelClothingDetail().getImage() != null && 
					model.getModelClothingDetail().getImage().image != null &&
					!model.getModelClothingDetail().getImage().image.equals("")) {
				String urlImage = model.getModelClothingDetail().getImage().image;
				if(!model.getModelClothingDetail().getImage().image.contains("http://") && 
						!model.getModelClothingDetail().getImage().image.contains("https://")) {
					urlImage = "http://" + model.getModelClothingDetail().getImage().image;
				}
				progressBar.setVisibility(View.VISIBLE);
				Picasso.with(mContext).load(urlImage).
					memoryPolicy(MemoryPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_STORE).
					into(imageView, new ImageItemPicassoProgressCallback(progressBar, textView, mContext));
			} else {
				// A missing or empty image string shows the no-image text and hides the spinner.
				progressBar.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				textView.setText(mStringsManager.getText(R.id.common_alertnoimage));
			}
		}
		return view;
	}
	
	public boolean isDownloadingCompleteLook() {
		return isDownloadingCompleteLook;
	}
	
	public void setIsDownloadingCompleteLook(boolean value) {
		// Takes effect at once if the complete-look page already exists; otherwise it applies when
		// the page is built.
		isDownloadingCompleteLook = value;
		updateViewCompleteLook();
	}
	
	@Override
	public int getCount() {
		// Returns 1 in not-available mode and 0 while mItems is null, even for a complete look.
		// Otherwise it returns the image count plus one for a complete look.
		int count = 0;
		if(mShowImageNotAvailable) {
			count = 1;
		} else if(mItems != null){
			count = mItems.size();
			//Solo vamos a agregar 1 mas, si es un complete look
			if(mModelClothing.isCompleteLook()) {
				count++;
			}
		}
		
		return count;
	}	
	
	@Override
	public float getPageHeight(int position) {
		// Only the complete-look page gets the reduced height fraction. Every other page,
		// including the notice, uses the base height.
		return mShowImageNotAvailable ? 
				super.getPageHeight(position) :
					(mModelClothing.isCompleteLook() && position == (getCount() - 1))
						? mHeightCompleteLook : super.getPageHeight(position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {		
		container.removeView((View) object);
	}
	
	
}
