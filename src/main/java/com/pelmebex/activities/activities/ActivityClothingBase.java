package com.pelmebex.activities.activities;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.activities.R;
import com.pelmebex.activities.adapters.ClothingDetailViewPagerAdapter;
import com.pelmebex.activities.adapters.ClothingImagesPagerAdapter;
import com.pelmebex.activities.fragments.FragmentClothingDetail;
import com.pelmebex.activities.managers.BagManager;
import com.pelmebex.activities.managers.ClothingContainer;
import com.pelmebex.activities.managers.UserManager;
import com.pelmebex.activities.managers.WishlistManager;
import com.pelmebex.activities.managers.gtm.GTMManager;
import com.pelmebex.activities.managers.gtm.GTMUtils;
import com.pelmebex.activities.models.ModelClothing;
import com.pelmebex.activities.models.ModelClothingDetail;
import com.pelmebex.activities.models.ModelSection;
import com.pelmebex.activities.models.ModelTile;
import com.pelmebex.activities.service.ServiceManager;
import com.pelmebex.activities.service.listeners.DetailProductListener;
import com.pelmebex.activities.utils.ModelUtils;
import com.pelmebex.activities.widgets.ZoomViewPager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Activity que se encarga de mostrar el detalle de una prenda con las fotos, nombre, precio y colores, y
 * los botones de añadir a la lista de guardados, elegir la talla y añadir la prenda a la bolsa.
 * También tiene la opción de hacer zoom a las imágenes.<br><br>
 * Las subclases definen el listado de prendas que se muestra en el ViewPager.
 */
public abstract class ActivityClothingBase extends ActivityBase implements ClothingImagesPagerAdapter.OnImageListener {

	private static final String TAG = ActivityClothingBase.class.getSimpleName();
	
	/** Tag especial utilizado para identificar el botón de <b>guía de tallas</b>. */
	protected static final int TAG_SIZE_GUIDE = -2;

	protected RelativeLayout mLayoutContainer;
	protected ZoomViewPager mZoomViewPager;
	protected TextView mTextViewPriceInteger;
	protected TextView mTextViewPriceDecimal;
	protected TextView mTextViewPriceSaleInteger;
	protected TextView mTextViewPriceSaleDecimal;
	protected TextView mTextViewPriceStrikeInteger;
	protected TextView mTextViewPriceStrikeDecimal;
	protected TextView mTextViewPriceStar;
	protected LinearLayout mLayoutPriceStrike;
	protected LinearLayout mLayoutPriceNormal;
	protected LinearLayout mLayoutPriceSale;
	protected TextView mTextViewDetailButtonSize;
	protected TextView mTextViewDetailButtonAdd;
	protected TextView mTextViewDetailMoreInfo;
	protected LinearLayout mLayoutSize;
	protected LinearLayout mLayoutColors;
	protected TextView mTextViewButtonWishList;
	protected RelativeLayout mLayoutViews;
	protected RelativeLayout bagLayout;
	protected String mColorActual = null;

	// ---------- ESTADO ----------
	protected int mPosSelected;
	protected int mIdShop;
	protected ClothingDetailViewPagerAdapter mAdapter;
	protected ModelSection mModelSection;
	protected ModelTile mModelTile;

	/**
	 * A scale of 1 means not zoomed. Values at or below 1 allow taps and restore the views.
	 */
	private float mLastZoom = 1.0f;
	private boolean mStateBeforeZoom = false;
	private boolean mSizeSelected = false;
	private boolean mAddToWishlist = false;
	private boolean mAddToBag = false;
	private boolean mShowViews = true;
	/**
	 * Set only by addToBag and cleared by the next onResume.
	 */
	private boolean showingAutomaticDialog = false;
	/**
	 * Last pushed screen name, used to drop duplicate pushes. Cleared in onPause.
	 */
	private String lastScreenNameSend = "";

	// ---------- INICIALIZACIÓN ----------

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Tile, section and start position are read from the ClothingContainer singleton, so
		// whoever opens this screen must fill it first. The order below matters: views are looked
		// up before they are filled, and the adapter exists before newClothingSelected reads the
		// current page.
		super.onCreate(savedInstanceState);
		
		// recoger variables por defecto
		mPosSelected = ClothingContainer.getInstance().mPositionSelected;
		mModelTile = ClothingContainer.getInstance().mModelTile;
		mModelSection = ClothingContainer.getInstance().mModelSection;
		mIdShop = UserManager.getLastShopSelected(this);

		// UI
		setContentView(R.layout.activity_clothing);
		getViews();
		fillViews();     // Strings

		// inicializaciones
		initViewPager();
		initListeners();
		// setCurrentItem runs before initListeners adds the page listener, so the first page never
		// fires onPageSelected. It has to be loaded explicitly here.
		newClothingSelected();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Infla el menú con el icono de la bolsa.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		inflateBagMenu();
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Bag badge and menu are refreshed on every return, so changes made on other screens are
		// shown here.
		invalidateOptionsMenu();
		updateBagCount();

		// enviar trackers cuando se vuelve de otra activity
		if (!showingAutomaticDialog)
			pushClothDetailToDataLayer();
		else
			showingAutomaticDialog = false;
	}

	private void getViews() {
		mLayoutContainer = (RelativeLayout) findViewById(R.id.clothing_layout);
		mZoomViewPager = (ZoomViewPager) findViewById(R.id.clothing_detail_viewpager);
		mTextViewPriceInteger = (TextView) findViewById(R.id.layout_price_integer);
		mTextViewPriceDecimal = (TextView) findViewById(R.id.layout_price_decimal);
		mTextViewPriceSaleInteger = (TextView) findViewById(R.id.layout_price_integer_sale);
		mTextViewPriceSaleDecimal = (TextView) findViewById(R.id.layout_price_decimal_sale);
		mTextViewPriceStrikeInteger = (TextView) findViewById(R.id.layout_price_strike_integer);
		mTextViewPriceStrikeDecimal = (TextView) findViewById(R.id.layout_price_strike_decimal);
		mTextViewPriceStar = (TextView) findViewById(R.id.clothing_detail_textview_price_star);
		mLayoutPriceStrike = (LinearLayout) findViewById(R.id.layout_price_layout_strike);
		mLayoutPriceNormal = (LinearLayout) findViewById(R.id.layout_price_layout_normal);
		mLayoutPriceSale = (LinearLayout) findViewById(R.id.layout_price_layout_sale);
		mTextViewDetailButtonSize = (TextView) findViewById(R.id.clothing_detail_button_size);
		mTextViewDetailButtonAdd = (TextView) findViewById(R.id.clothing_detail_button_add);
		mTextViewDetailMoreInfo = (TextView) findViewById(R.id.clothing_detail_textview_more_info);
		mLayoutSize = (LinearLayout) findViewById(R.id.clothing_detail_layout_size);
		mLayoutColors = (LinearLayout) findViewById(R.id.clothing_detail_layout_colors);
		mTextViewButtonWishList = (TextView) findViewById(R.id.clothing_detail_button_wishlist);
		mLayoutViews = (RelativeLayout) findViewById(R.id.clothing_layout_views);
		bagLayout = (RelativeLayout) findViewById(R.id.layout_bag_with_badge);
	}

	private void fillViews() {
		mTextViewDetailButtonSize.setText(getCMSString(R.id.wear_size));
		mTextViewDetailButtonAdd.setText(getCMSString(R.id.common_add));
		mTextViewDetailMoreInfo.setText(getCMSString(R.id.wear_info));
		mTextViewButtonWishList.setText(getCMSString(R.id.wear_wishlist));

		// tachado
		mTextViewPriceStrikeInteger.setPaintFlags(mTextViewPriceStrikeInteger.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// OR keeps existing paint flags and adds strike-through.
		mTextViewPriceStrikeDecimal.setPaintFlags(mTextViewPriceStrikeDecimal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		
		updateBagCount();
	}

	/**
	 * Registra el listener de cambio de página del ViewPager y el
	 * listener de la bolsa.
	 */
	private void initListeners() {
		mZoomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				Log.d(TAG, ">> onPageScrolled - position: " + position + " - positionOffset: " + 
						positionOffset + " - positionOffsetPixels: " + positionOffsetPixels + " <<");
			}

			@Override
			public void onPageSelected(int position) {
				Log.d(TAG, ">> onPageSelected - position: " + position + " <<");
				// Fragments other than the selected page are cleared before the new page is
				// loaded.
				mAdapter.clearFragmentsExceptPositionGiven(position);
				newClothingSelected();

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.d(TAG, ">> onPageScrollStateChanged - state: " + state + " <<");
			}
		});

		addBagListener(bagLayout);
	}

	@Override
	protected void onDestroy() {
		mZoomViewPager.addOnPageChangeListener(null);
		super.onDestroy();
	}

	/**
	 * Inicializa el ViewPager con su Adapter correspondiente, y le
	 * indica que página tiene que mostrar por defecto (la selecionada
	 * por el usuario).
	 */
	protected void initViewPager() {
		mAdapter = new ClothingDetailViewPagerAdapter(getSupportFragmentManager(), getListClothing());
		mZoomViewPager.setAdapter(mAdapter);
		mZoomViewPager.setCurrentItem(mPosSelected);
	}

	/**
	 * Utilizado por el fragment para conseguir el <b>modelo de prenda</b>.
	 * @return {@link ModelClothing} que se está visualizando ahora mismo (según la celda del ViewPager)
	 */
	protected ModelClothing getActualClothingShowing() {
		// May be null depending on the subclass, so every caller checks it.
		int actualPos = mZoomViewPager.getCurrentItem();
		return getClothing(actualPos);
	}

	/**
	 * Método llamado ante un cambio en el ViewPager, es decir,
	 * se ha seleccionado una nueva prenda completamente diferente.
	 * Se deshabilitan los botones (se tiene que volver a seleccionar
	 * el color y la talla) y se actualizan todos los datos la view.
	 */
	protected void newClothingSelected() {
		// A new page drops any size choice and pending action. The add button stays hidden until
		// createSizeView runs.
		hideColorView();
		mTextViewDetailButtonSize.setVisibility(View.INVISIBLE);
		hideSizeView(true);
		mSizeSelected = false;
		mAddToWishlist = false;
		mAddToBag = false;
		mTextViewDetailButtonSize.setTextColor(ContextCompat.getColor(this, R.color.not_black));
		updateButtonBuy(false);
		// The fragment is null until its page has been created. In that case the current mode is
		// kept.
		if (mAdapter.getFragment(mZoomViewPager.getCurrentItem()) != null) {
			if (mAdapter.getFragment(mZoomViewPager.getCurrentItem()).isShowingCompleteLook())
				changeMode(false);
			else
				changeMode(true);
		}
		updateBasicView();
		ModelClothing modelClothing = getActualClothingShowing();
		if (modelClothing != null) {
			// mColorActual starts as the model's default color. It is replaced by clickLabelColor
			// and passed on to the detail screen.
			mColorActual = modelClothing.getColorMinTwoDigits();
		}
		// A downloaded detail is stored on the model, so each model downloads it at most once.
		if (modelClothing != null && modelClothing.getModelClothingDetail() != null)
			updateDetailView();
		else
			downloadDetailClothing();
	}
	private void setupMarcas(){
		TextView mToolbarMarcas = (TextView) findViewById(R.id.toolbar_marca);
		final ModelClothing mModelClothing = getActualClothingShowing();

		if (mModelClothing.getMarcas() != null && !mModelClothing.getMarcas().isEmpty() && !mModelClothing.getMarcas().equalsIgnoreCase("")) {
			mToolbarMarcas.setText(mModelClothing.getMarcas());
		} else {
			// Cleared so a previous page's brand does not remain.
			mToolbarMarcas.setText("");
		}
	}
	/**
	 * Método que simplifica la inicialización de la vista de la prenda actual
	 * en la celda del ViewPager. 
	 */
	protected void updateBasicView() {
		ModelClothing modelClothing = getActualClothingShowing();
		if (modelClothing != null) {
			// título
			if (modelClothing.getName() != null)
				setTitle(modelClothing.getName());
			else if (modelClothing.getModelClothingDetail() != null && modelClothing.getModelClothingDetail().getDesc() != null)
				setTitle(modelClothing.getModelClothingDetail().getDesc());
			else
				setTitle("");
		
			// precio
			if (modelClothing.getModelClothingDetail() != null) { // hay detalle de prenda
				// With a non-empty reduced price, the strike layout shows the regular price and
				// the sale layout shows the reduced one. The hidden normal views also get the
				// reduced price.
				if (modelClothing.getModelClothingDetail().getPvpReduced() != null && !modelClothing.getModelClothingDetail().getPvpReduced().isEmpty()) {
					mLayoutPriceStrike.setVisibility(View.VISIBLE);
					mLayoutPriceNormal.setVisibility(View.GONE);
					mLayoutPriceSale.setVisibility(View.VISIBLE);
					ModelUtils.fillViewsWithPrice(modelClothing.getModelClothingDetail().getPvpReduced(), mTextViewPriceInteger, mTextViewPriceDecimal);
					ModelUtils.fillViewsWithPrice(modelClothing.getModelClothingDetail().getPvpReduced(), mTextViewPriceSaleInteger, mTextViewPriceSaleDecimal);
					ModelUtils.fillViewsWithPrice(modelClothing.getModelClothingDetail().getPvp(), mTextViewPriceStrikeInteger, mTextViewPriceStrikeDecimal);
				} else {
					mLayoutPriceNormal.setVisibility(View.VISIBLE);
					mLayoutPriceStrike.setVisibility(View.GONE);
					mLayoutPriceSale.setVisibility(View.GONE);
					ModelUtils.fillViewsWithPrice(modelClothing.getModelClothingDetail().getPvp(), mTextViewPriceInteger, mTextViewPriceDecimal);
				}
			} else { // el precio sale de la foto
				// Without a detail, prices come from the list model itself.
				if (modelClothing.getPvpReduced() != null && !modelClothing.getPvpReduced().isEmpty()) {
					mLayoutPriceStrike.setVisibility(View.VISIBLE);
					mLayoutPriceSale.setVisibility(View.VISIBLE);
					mLayoutPriceNormal.setVisibility(View.GONE);
					ModelUtils.fillViewsWithPrice(modelClothing.getPvpReduced(), mTextViewPriceInteger, mTextViewPriceDecimal);
					ModelUtils.fillViewsWithPrice(modelClothing.getPvpReduced(), mTextViewPriceSaleInteger, mTextViewPriceSaleDecimal);
					ModelUtils.fillViewsWithPrice(modelClothing.getPvp(), mTextViewPriceStrikeInteger, mTextViewPriceStrikeDecimal);
				} else {
					mLayoutPriceStrike.setVisibility(View.GONE);
					mLayoutPriceSale.setVisibility(View.GONE);
					mLayoutPriceNormal.setVisibility(View.VISIBLE);
					ModelUtils.fillViewsWithPrice(modelClothing.getPvp(), mTextViewPriceInteger, mTextViewPriceDecimal);
				}
			}
			
			// texto con el precio estrella / precio redondeado
			if (modelClothing.isPvpStar() || (modelClothing.getModelClothingDetail() != null && modelClothing.getModelClothingDetail().isPvpStar())) {
				mTextViewPriceStar.setVisibility(View.VISIBLE);
				String textPriceStar;
				// Shop id 2 gets the round-price text; every other shop gets the star-price text.
				if (mIdShop == 2)
					textPriceStar = getCMSString(R.id.wear_roundprice);
				else
					textPriceStar = getCMSString(R.id.wear_starprice);
				mTextViewPriceStar.setText(textPriceStar);
			} else
				mTextViewPriceStar.setVisibility(View.GONE);
			
			mTextViewDetailButtonSize.setText(getCMSString(R.id.wear_size));
			updateWishlistView();
		}
	}
	
	/**
	 * Método que simplifica la inicialización de la vista del detalle de prenda
	 * para la prenda actual que se visualiza en la celda del ViewPager. 
	 */
	protected void updateDetailView() {
		ModelClothing modelClothing = getActualClothingShowing();
		if (modelClothing != null) {
			// seleccionar el color definido a priori
			if (modelClothing.getModelClothingDetail() != null) {
				// Each rebuild resets the selected color to the model's own color.
				modelClothing.getModelClothingDetail().setColorSelected(modelClothing.getColor());
			}
			
			createColorsView();
			createSizeView();   // también habilita los botones de añadir según si hay tallas disponibles o no
			showColorView();
			setupMarcas();
			// Pushed here because the screen name needs the detail.
			pushClothDetailToDataLayer();
		}
	}
	
	/**
	 * Método que se encarga de modificar el estado inicial de la
	 * prenda, si está guardada en la lista de guardados o no.
	 */
	private void updateWishlistView() {
		ModelClothing modelClothing = getActualClothingShowing();
		if (modelClothing != null)
			mTextViewButtonWishList.setActivated(WishlistManager.isClothingSaved(modelClothing));
	}

	/**
	 * Se descarga el detalle de la prenda seleccionada y se inicializan
	 * con los nuevos datos el resto de vistas.
	 */
	private void downloadDetailClothing() {
		final ModelClothing modelClothing = getActualClothingShowing();
		if (modelClothing != null) {
			ServiceManager.initRequest(this).getProductDetail(modelClothing.getModelClothingId(), mIdShop, UserManager.getUserCountryCode(), UserManager.getUserLanguage(this), new DetailProductListener() {

				@Override
				public void onSuccess(ModelClothingDetail modelClothingDetail) {
					// set clothing detail to model clothing selected
					modelClothing.setModelClothingDetail(modelClothingDetail);
					// Prices are refreshed because the detail's prices take precedence over the
					// list prices.
					updateBasicView();  // se tienen que actualizar los precios en caso de que se muestre detalle del clothing
					updateDetailView();
				}

				@Override
				public void onError(int code, String message) {
					// On error only a log is written. Colors stay hidden and add stays off.
					Timber.tag(TAG).w("downloadDetailClothing onError - code: " + code + " - message: " + message);
				}
			});
		}
	}
	
	/**
	 * Abre la pantalla de aviso de disponibilidad para la talla seleccionada.
	 */
	private void startAvailabilityNoticeActivity(final ModelClothing modelClothing) {
		if (modelClothing != null) {
			Intent avisoDisponibilidad = new Intent(this, ActivityAvailabilityNotice.class);
			avisoDisponibilidad.putExtra("extraClothingId", Integer.toString(modelClothing.getModelClothingId()));
			avisoDisponibilidad.putExtra("extraClothingTitle", modelClothing.getName());
			avisoDisponibilidad.putExtra("extraClothingColor", modelClothing.getModelClothingDetail().getColorSelected());
			avisoDisponibilidad.putExtra("extraClothingSize", modelClothing.getModelClothingDetail().getSizeSelected());
			startActivity(avisoDisponibilidad);
		}
	}

	// -------------------- ACTIONS --------------------

	/**
	 * Callback ante la navegación a la pantalla de detalle
	 * de la prenda.
	 */
	public void clickMoreInfo(View view) {
		ModelClothing modelC = getActualClothingShowing();
		if (modelC != null)
			GTMManager.sendEvent("ficha", "mas_info", Integer.toString(getActualClothingShowing().getModelClothingId()), null);
		// Opens only once the detail is loaded. Before that, the click sends only the event.
		openProductDetail();
	}
	
	/**
	 * Método que abre o cierra (si ya está abierta) la vista con los tamaños posibles
	 * que podemos seleccionar para la prenda actual.
	 * @see #clickLabelSize(View)
	 */
	public void clickSizeButton(View view) {
		// Opening the list by hand cancels any pending wishlist or bag action, so picking a size
		// only selects it.
		mAddToWishlist = false;
		mAddToBag = false;
		if (isSizeViewShowing())
			hideSizeView(true);
		else
			showSizeView(true);
	}
	
	/**
	 * Método en el caso de que se haga un click sobre la imagen.
	 */
	@Override
	public void onImageClick() {
		// Taps toggle photo mode only while the image is not zoomed in. A tap made while zoomed is
		// ignored.
		if (mLastZoom <= 1f) {
			changePhotoMode(!isShowingViews(), true);
		}
	}

	/**
	 * Método llamado ante un cambio del zoom sobre la imagen.
	 */
	@Override
	public void onImageZoomChanged(float scaleFactor, float focusX, float focusY) {
		// al empezar el zoom se ocultan las vistas guardando el estado previo
		if (scaleFactor > 1f) {
			// Only the first zoom frame above 1 saves whether the views were visible. Later frames
			// would otherwise save the already hidden state.
			if (mLastZoom <= 1f) {
				mStateBeforeZoom = isShowingViews();
				changePhotoMode(false, true);
			}
		} else { // al dejar de hacer zoom se recupera el estado previo
			// Any scale at or below 1 restores the state saved when zooming began.
			changePhotoMode(mStateBeforeZoom, true);
		}
		// Stored last, so the check above compares against the previous frame's scale.
		mLastZoom = scaleFactor;
	}

	public void changeMode(final boolean show) {

		// mShowViews tracks complete-look mode, not what is on screen. When the toolbar is hidden
		// in photo mode, no animation runs but the flag still changes. changePhotoMode then brings
		// the buttons back later, or leaves them hidden.
		if (show != mShowViews) {
			Animator anim = null;
			if (show) {
				if (isShowingViews()) {
					anim = AnimatorInflater.loadAnimator(this, R.animator.animation_alpha_in);

					// mostrar la vista al empezar la animación
					anim.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(final Animator animation) {
							// Made visible when the fade-in starts, otherwise the fade would not
							// be seen.
							mLayoutViews.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationEnd(final Animator animation) {
						}

						@Override
						public void onAnimationCancel(final Animator animation) {
						}

						@Override
						public void onAnimationRepeat(final Animator animation) {
						}
					});

				}
			} else {
				anim = AnimatorInflater.loadAnimator(this, R.animator.animation_alpha_out);
				// ocultar la vista solo al terminar la animación
				anim.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(final Animator animation) {
					}

					@Override
					public void onAnimationEnd(final Animator animation) {
						// Hidden only after the fade-out ends, so the fade stays visible.
						mLayoutViews.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationCancel(final Animator animation) {
					}

					@Override
					public void onAnimationRepeat(final Animator animation) {
					}
				});
			}
			if (anim != null) {
				anim.setTarget(mLayoutViews);
				anim.start();
			}

			mShowViews = show;
		}
	}
	
	private boolean isShowingViews() {
		// Toolbar visibility is what marks photo mode. The buttons layer cannot serve, because
		// complete-look mode can hide it on its own.
		return (mToolbar.getVisibility() == View.VISIBLE);
	}
	
	private void changePhotoMode(final boolean show, final boolean animation) {
		if (animation) {
			Animator animButtons = null;
			Animator animToolbar;
			if (show) {
				// The buttons layer follows photo mode only while mShowViews is true. In
				// complete-look mode it stays hidden, and only the toolbar animates.
				if (mShowViews) {
					animButtons = AnimatorInflater.loadAnimator(this, R.animator.animation_alpha_in);
					if (animButtons != null) {
						animButtons.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(final Animator animation) {
								mLayoutViews.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationEnd(final Animator animation) {
							}

							@Override
							public void onAnimationCancel(final Animator animation) {
							}

							@Override
							public void onAnimationRepeat(final Animator animation) {
							}
						});
					}
				}
				animToolbar = AnimatorInflater.loadAnimator(this, R.animator.animation_alpha_in);
				if (animToolbar != null) {
					animToolbar.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(final Animator animation) {
							mToolbar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationEnd(final Animator animation) {
						}

						@Override
						public void onAnimationCancel(final Animator animation) {
						}

						@Override
						public void onAnimationRepeat(final Animator animation) {
						}
					});
				}
			} else {
				if (mShowViews) {
					animButtons = AnimatorInflater.loadAnimator(this, R.animator.animation_alpha_out);
					if (animButtons != null) {
						animButtons.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(final Animator animation) {
							}

							@Override
							public void onAnimationEnd(final Animator animation) {
								mLayoutViews.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationCancel(final Animator animation) {
							}

							@Override
							public void onAnimationRepeat(final Animator animation) {
							}
						});
					}
				}
				animToolbar = AnimatorInflater.loadAnimator(this, R.animator.animation_alpha_out);
				if (animToolbar != null) {
					animToolbar.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(final Animator animation) {
						}

						@Override
						public void onAnimationEnd(final Animator animation) {
							mToolbar.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationCancel(final Animator animation) {
						}

						@Override
						public void onAnimationRepeat(final Animator animation) {
						}
					});
				}
			}
			if (animButtons != null) {
				animButtons.setTarget(mLayoutViews);
				animButtons.start();
			}
			if (animToolbar != null) {
				animToolbar.setTarget(mToolbar);
				animToolbar.start();
			}
		} else {
			// Same visibility rules without animation: the buttons change only if mShowViews, the
			// toolbar always changes.
			if (show) {
				if (mShowViews)
					mLayoutViews.setVisibility(View.VISIBLE);
				mToolbar.setVisibility(View.VISIBLE);
			} else {
				if (mShowViews)
					mLayoutViews.setVisibility(View.GONE);
				mToolbar.setVisibility(View.GONE);
			}
		}
	}
	
	// ---------------------------------------- TALLAS ----------------------------------------
	
	private boolean isSizeViewShowing() {
		return (mLayoutSize.getVisibility() == View.VISIBLE);
	}
	
	private void showSizeView(final boolean animation) {
		mLayoutSize.setVisibility(View.VISIBLE);
		// Scaling pivots on the bottom edge, so the list grows upward from the size button. Before
		// the first measure pass the measured height is 0 and the pivot falls on the top edge.
		mLayoutSize.setPivotY(mLayoutSize.getMeasuredHeight());
		if (animation) {
			Animator anim = AnimatorInflater.loadAnimator(this, R.animator.animation_clothing_size_open);
			anim.setTarget(mLayoutSize);
			anim.start();
		}
	}

	public void hideSizeView(final boolean animation) {
		if (isSizeViewShowing()) {
			if (animation) {
				Animator anim = AnimatorInflater.loadAnimator(this, R.animator.animation_clothing_size_close);
				anim.setTarget(mLayoutSize);
				anim.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(final Animator animation) {
					}

					@Override
					public void onAnimationEnd(final Animator animation) {
						// INVISIBLE, not GONE: the list keeps its layout space and measured height
						// for the next open. isSizeViewShowing stays true until the close
						// animation ends.
						mLayoutSize.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationCancel(final Animator animation) {
					}

					@Override
					public void onAnimationRepeat(final Animator animation) {
					}
				});
				anim.start();
			} else {
				mLayoutSize.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	// ---------------------------------------- COLORES ----------------------------------------
	
	private void showColorView() {
		mLayoutColors.setVisibility(View.VISIBLE);
	}
	private void hideColorView() {
		mLayoutColors.setVisibility(View.GONE);
	}
	
	// ---------------------------------------- WISHLIST/ADD ----------------------------------------
	
	public void clickWishlistButton(final View view) {
		final ModelClothing modelClothing = getActualClothingShowing();
		if (modelClothing != null && modelClothing.getModelClothingDetail() != null) {
			// Activated mirrors whether the clothing is saved. It is set by updateWishlistView.
			if (mTextViewButtonWishList.isActivated()) { // esta añadido, se elimina
				removeFromWishlist(modelClothing);
			} else { // este añadiendo uno nuevo
				// With no size chosen, the first click opens the size list and marks wishlist as
				// pending. A second click with the list already open only shows a message.
				if (mSizeSelected && !TextUtils.isEmpty(modelClothing.getModelClothingDetail().getSizeSelected())) {
					mAddToWishlist = false;
					addToWishlist(modelClothing);
				} else { // no hay talla seleccionada
					mAddToBag = false;
					mAddToWishlist = true;
					if (!isSizeViewShowing()) { // si el menu de tallas no esta abierto se abre
						showSizeView(true);
					} else { // si ya esta abierto el menu de tallas, notificar al usuario que debe seleccionar una
						showMessageDialog(getCMSString(R.id.wear_alertselectsizewishlist));
					}
				}
			}
		}
	}
	public void clickAddButton(View view) {
		final ModelClothing modelClothing = getActualClothingShowing();
		if (modelClothing != null) {
			// Same two-step flow as the wishlist: open the size list, then a message if it is
			// already open. Picking a size completes the add through clickLabelSize.
			if (mSizeSelected && !TextUtils.isEmpty(modelClothing.getModelClothingDetail().getSizeSelected())) {
				mAddToBag = false;
				addToBag(modelClothing);
			} else { // no hay talla seleccionada
				mAddToWishlist = false;
				mAddToBag = true;
				if (!isSizeViewShowing()) { // si el menu de tallas no esta abierto se abre
					showSizeView(true);
				} else { // si ya esta abierto el menu de tallas, notificar al usuario que debe seleccionar una
					showMessageDialog(getCMSString(R.id.wear_alertselectsizebag));
				}
			}
		}
	}
	/**
	 * Añade una nueva prenda a la lista de guardados.
	 */
	protected void addToWishlist(final ModelClothing modelClothing) {
		if (modelClothing != null) {
			showAutomaticDialog(getCMSString(R.id.wear_alertitemaddedwishlist));
			GTMManager.sendEvent("ficha", "wishlist", Integer.toString(modelClothing.getModelClothingId()), null);
			// The category is stored on the model before saving, so the wishlist keeps it.
			modelClothing.setCategoryAnalytics(getClothingFamily());
			WishlistManager.saveClothing(modelClothing);
			updateWishlistView();
		}
	}
	/**
	 * Elimina una prenda de la lista de guardados.
	 */
	protected void removeFromWishlist(final ModelClothing modelClothing) {
		if (modelClothing != null) {
			showAutomaticDialog(getCMSString(R.id.wear_alertitemdeletedwishlist));
			WishlistManager.deleteClothing(modelClothing);
			updateWishlistView();
		}
	}
	/**
	 * Pone en la bolsa la nueva prenda.
	 */
	protected void addToBag(final ModelClothing modelClothing) {
		if (modelClothing != null) {
			// Must be set before the dialog starts, so onResume on return does not push the detail
			// view again.
			showingAutomaticDialog = true;
			showAutomaticDialog(getCMSString(R.id.shoppingbag_lastadded));
			modelClothing.setCategoryAnalytics(getClothingFamily());
			BagManager.insertNewClothing(getApplicationContext(), modelClothing, true);
			invalidateOptionsMenu();
			// ECOMMERCE
			GTMManager.pushEcommerceAddBag(this, modelClothing.getAnalyticsName(), String.valueOf(modelClothing.getModelClothingId()),
					modelClothing.getPvpFinal(), modelClothing.getCategoryAnalytics(), ModelUtils.getColorMinTwoDigits(modelClothing.getModelClothingDetail().getColorSelected()));
			updateBagCount();
		}
	}
	
	private void showAutomaticDialog(final String message) {
		Log.d(TAG, ">> showAutomaticDialog <<");
		// The dialog takes the view to blur from a static field, so it is assigned before
		// startActivity.
		ActivityDialogAutomatic.mViewBackgroundBlur = mLayoutContainer;
		final Intent i = new Intent(ActivityClothingBase.this, ActivityDialogAutomatic.class);
		i.putExtra("extraMessage", message);
		Log.d(TAG, ">>>> calling startActivity...");
		startActivity(i);
	}

	/**
	 * Abre la actividad que contiene el detalle de la prenda.
	 */
	private void openProductDetail() {
		ModelClothing modelClothing = getActualClothingShowing();
		if (modelClothing != null && modelClothing.getModelClothingDetail() != null) {
			final Intent clothingIntent = new Intent(this, ActivityClothingDetail.class);
			clothingIntent.putExtra("extraClothing", modelClothing);
			// Passes the last clicked color, or the model's default if none was clicked.
			clothingIntent.putExtra("extraClothingColor", mColorActual);
			startActivity(clothingIntent);
		}
	}

	/**
	 * Método que envía el evento al DataLayer de GTM con los datos de prenda.
	 */
	private void pushClothDetailToDataLayer() {
		try {
			final ModelClothing mc = getActualClothingShowing();
			final String screenName = getScreenName();
			// getScreenName is null until the detail is loaded, so nothing is pushed before that.
			if (mc != null && screenName != null) {
				// asegurarse que no se envia dos veces el mismo screen
				if (!lastScreenNameSend.equalsIgnoreCase(screenName)) {
					String colorSelected = "";
					if (mc.getModelClothingDetail() != null)
						colorSelected = mc.getModelClothingDetail().getColorSelected();
					if (colorSelected == null)
						colorSelected = "";
					GTMManager.pushEcommerceDetailView(this, screenName, mc.getAnalyticsName(), Integer.toString(mc.getModelClothingId()),
							mc.getPvpFinal(), getClothingFamily(), 
							ModelUtils.getColorMinTwoDigits(colorSelected), "", "");
					lastScreenNameSend = screenName;
				}
			}
		} catch (Exception e) {
			// Analytics failures are only logged and never reach the UI flow.
			Timber.tag(TAG).e(e, "GTM Exception in pushClothDetailToDataLayer!");
		}
	}

	/**
	 * Método que devuelve la categoría que se utiliza solo a efectos de la
	 * analítica. Primero intenta devolver la categoría de la propia prenda,
	 * sino la de la sección, o bien la del tile.
	 * @return categoría de la prenda para medición
	 */
	private String getClothingFamily() {
		String family = "";
		// Fallback order for analytics: clothing family, then section name, then tile name, else
		// an empty string.
		if (getActualClothingShowing() != null)
			family = getActualClothingShowing().getAnalyticsFamily();
		else if (mModelSection != null)
			family = mModelSection.getName();
		else if (mModelTile != null)
			family = mModelTile.getName();
		return family;
	}

	// -------------------- OTROS --------------------
	
	/**
	 * Crea las tallas que se muestran en el menu para que el usuario pueda
	 * seleccionar la talla deseada en cada momento. Se añade cada una de las
	 * <b>labels</b> al contenedor {@link LinearLayout}, más una última para la
	 * guía de tallas. Si solo hay una talla, se selecciona directamente.
	 */
	protected void createSizeView() {
		boolean addToBag = false;
		// The labels are cleared first, so rebuilding after a color change does not duplicate
		// them.
		mLayoutSize.removeAllViews();
		final ModelClothing item = getActualClothingShowing();
		if (item != null && item.getModelClothingDetail() != null) {
			final ModelClothingDetail clothingDetail = item.getModelClothingDetail();
			if (clothingDetail != null) {
				// Sizes come from the selected color. With no matching color, the size button is
				// hidden and add stays off.
				final ModelClothingDetail.Color colorSelected = clothingDetail.getColors().getColorFromId(clothingDetail.getColorSelected());

				if (colorSelected != null && colorSelected.sizes != null) {
					final ArrayList<ModelClothingDetail.Size> listSizes = colorSelected.sizes;

					// A single size is auto-selected only if its availability is "S". The size
					// button is hidden in both cases, and an unavailable single size leaves add
					// off.
					if (listSizes.size() == 1) { // si solo hay una talla esa será la seleccionada, se oculta el botón de tallas
						if (listSizes.get(0).disponible.equals("S")) { // se habilita el botón de añadir solo si la talla está disponible
							clothingDetail.setSizeSelected(listSizes.get(0).sizeId.toString()); // identificador numerico sizeId
							mSizeSelected = true;
							addToBag = true;
						}
						mTextViewDetailButtonSize.setVisibility(View.INVISIBLE);
					} else if (listSizes.size() > 1) {
						final LayoutInflater inflater = LayoutInflater.from(this);

						// añadir las tallas ...
						for (int i=0; i<listSizes.size(); i++) {
							View cell = inflater.inflate(R.layout.clothing_label_size, mLayoutSize, false);
							TextView textview = (TextView) cell.findViewById(R.id.clothing_label_textview);
							if (listSizes.get(i).disponible.equals("S")) {
								String sizeText = listSizes.get(i).name.toUpperCase();
								if (listSizes.get(i).multi!=null)
									sizeText = sizeText + " "+ listSizes.get(i).multi;
								textview.setText(sizeText); // talla disponible
								textview.setTag(listSizes.get(i)); // identificador
								// Add is enabled if at least one size is available.
								addToBag = true;
							} else { // sin disponibilidad
								// Unavailable sizes still carry their Size tag, so they stay
								// clickable and lead to the availability notice.
								textview.setText(listSizes.get(i).name.toUpperCase() + " " + getCMSString(R.id.wear_notifymetitle1).toUpperCase());
								textview.setTextColor(ContextCompat.getColor(this, R.color.grey_mid));
								textview.setTag(listSizes.get(i)); // identificador
							}
							mLayoutSize.addView(cell);
						}
						
						// añadir la guía de tallas
						View cell = inflater.inflate(R.layout.clothing_label_size, mLayoutSize, false);
						// The guide label is appended last and only when there are several sizes.
						// Its tag is TAG_SIZE_GUIDE.
						TextView textview = (TextView) cell.findViewById(R.id.clothing_label_textview);
						textview.setText(getCMSString(R.id.wear_guidesize).toUpperCase()); // guía de tallas
						textview.setTag(TAG_SIZE_GUIDE); // identificador para la guía de tallas
						mLayoutSize.addView(cell);
						
						// ajustes sobre la vista del botón de tallas
						mTextViewDetailButtonSize.setVisibility(View.VISIBLE);
					}
				} else { // no hay ninguna talla disponible
					mTextViewDetailButtonSize.setVisibility(View.INVISIBLE);
				}
			} else { // no hay tallas
				mTextViewDetailButtonSize.setVisibility(View.INVISIBLE);
			}
		}
		// An empty size list changes no visibility and leaves add hidden.
		updateButtonBuy(addToBag);
	}
	/**
	 * Crea las cajas con los colores disponibles de la prenda, cargando la imagen
	 * de cada color del detalle de la prenda y añadiéndolas al contenedor
	 * {@link LinearLayout}. Los colores sin correspondencia en el detalle no se
	 * muestran, y el color por defecto queda deshabilitado.
	 */
	protected void createColorsView() {
		final ModelClothing mItem = getActualClothingShowing();
		mLayoutColors.removeAllViews();

		if (mItem != null) { // hay prenda
			final ModelClothingDetail item = mItem.getModelClothingDetail();
			final ArrayList<String> listColorsAvailable = mItem.getColorsAvailable();

			// Color boxes are shown only for more than one color, and only when the detail has
			// colors.
			if (listColorsAvailable != null && listColorsAvailable.size() > 1 && item != null && item.getColors() != null) {
				final LayoutInflater inflater = LayoutInflater.from(this);
				// The model's default color stays disabled. It is not the last color clicked, so
				// rebuilding re-disables the default.
				String colorDeactivate = mItem.getColorMinTwoDigits();

				for (int i=0; i<listColorsAvailable.size(); i++) {
					final ModelClothingDetail.Color color = item.getColors().getColorFromId(listColorsAvailable.get(i));
					// Colors missing from the detail are skipped, so the box count can be lower
					// than the list size.
					if (color != null) {
						final View v = inflater.inflate(R.layout.clothing_label_color, mLayoutColors, false);

						// cargar la imagen del color
						final ImageView img = (ImageView) v.findViewById(R.id.clothing_label_color_background);
						if (color.url != null) {
							// Skips both reading and writing Picasso's memory cache for these
							// swatches.
							Picasso.with(this).load(color.url).memoryPolicy(MemoryPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_STORE).into(img);
						}

						// guardar el identificador
						v.setTag(listColorsAvailable.get(i));
						
						final String colorId = ModelUtils.getColorMinTwoDigits(listColorsAvailable.get(i));
						// Compared in normalized form; the tag keeps the raw id that
						// clickLabelColor receives.
						if (colorDeactivate != null && colorId != null && colorId.equals(colorDeactivate))
							v.setEnabled(false);

						final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.bottomMargin = (int) getResources().getDimension(R.dimen.clothing_margin_label_color);
						mLayoutColors.addView(v, params);
					}
				}
			}
		}
	}
	
	public void clickLabelSize(View view) {
		if (view.getTag() instanceof ModelClothingDetail.Size) {
			GTMManager.sendEvent("ficha", "talla", getClothingFamily() + "_" + ((ModelClothingDetail.Size)view.getTag()).name, null);
			final ModelClothingDetail.Size size = (ModelClothingDetail.Size) view.getTag();
			final ModelClothing modelSelected = getActualClothingShowing();
			if (modelSelected != null)
				modelSelected.getModelClothingDetail().setSizeSelected(size.sizeId.toString());
			mSizeSelected = true;
			hideSizeView(true);
			// Tag dispatch: a Size tag selects that size. Any other tag, such as TAG_SIZE_GUIDE on
			// the last label, opens the size guide.
			mTextViewDetailButtonSize.setText(size.name);
			// An unavailable size still counts as selected. It may be added to the wishlist, but
			// otherwise it opens the availability notice, and the add button is hidden.
			if (size.disponible.equals("N")) { // si no hay talla abrir aviso de disponibilidad,
				mTextViewDetailButtonSize.setTextColor(ContextCompat.getColor(this, R.color.grey_mid));
				updateButtonBuy(false); // se deshabilita el botón de add
				// The action that opened the size list (wishlist or bag) is replayed with a null
				// view once a size is picked.
				if (mAddToWishlist) {
					clickWishlistButton(null);
				} else {
					startAvailabilityNoticeActivity(getActualClothingShowing());
				}
			} else {
				mTextViewDetailButtonSize.setTextColor(ContextCompat.getColor(this, R.color.not_black));
				updateButtonBuy(true); // se habilita el botón de add
				if (mAddToWishlist) {
					clickWishlistButton(null);
				} else if (mAddToBag) {
					clickAddButton(null);
				}
			}
			// Pending actions are cleared whatever happened, so a later size change does not
			// trigger them again.
			mAddToBag = false;
			mAddToWishlist = false;
		} else {
			final ModelClothing modelSelected = getActualClothingShowing();
			if (modelSelected != null) {
				GTMManager.sendEvent("ficha", "guia de tallas",
						GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this)) + ":" + getClothingFamily(), null);
				final Intent sizeActivity = new Intent(this, ActivitySizeGuide.class);
				sizeActivity.putExtra("extraClothing", modelSelected.getModelClothingDetail());
				startActivity(sizeActivity);
			}
		}
	}

	private void updateButtonBuy(final boolean buy) {
		// Add is shown only when it is requested and UserManager.showBuyButton() allows it.
		if (buy && UserManager.showBuyButton()) {

			// arreglar margen de los botones
			final LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mTextViewButtonWishList.getLayoutParams();
			// The wishlist bottom margin switches between the buy/wishlist gap and the plain
			// button margin, depending on whether add is shown.
			p.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.clothing_margin_buttons),
					getResources().getDimensionPixelSize(R.dimen.clothing_margin_between_buy_wishlist));

			// mostrar el botón
			mTextViewDetailButtonAdd.setVisibility(View.VISIBLE);

		} else {
			// cambiar los margenes
			final LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) mTextViewButtonWishList.getLayoutParams();
			p.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.clothing_margin_buttons),
					getResources().getDimensionPixelSize(R.dimen.clothing_margin_buttons));

			// ocultar el botón de buy
			mTextViewDetailButtonAdd.setVisibility(View.GONE);
		}
	}

	/**
	 * Método que define el nuevo color que hemos seleccionado sobre la {@link ModelClothingDetail}
	 * y vuelve a crear la vista de tallas para ese color.
	 */
	public void clickLabelColor(View view) {

		final ModelClothing item = getActualClothingShowing();
		// All colors are re-enabled first, then only the clicked one is disabled, so exactly one
		// color is disabled.
		enableAllButtons(mLayoutColors);

		view.setEnabled(false); // deshabilitar el color actual
		final String colorId = (String) view.getTag();
		mColorActual = colorId;

		if (item != null) {
			// The event uses the section name if present, otherwise the tile name, and it is sent
			// only when one of them exists.
			if (mModelSection != null || mModelTile != null) {
				GTMManager.sendEvent("ficha", "color", 
						GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this)) + ":" + (mModelSection != null ? mModelSection.getName() : mModelTile.getName()) + ":" + item.getName() + "_" + ModelUtils.getColorMinTwoDigits(colorId), null);
			}
			final int posSelected = mZoomViewPager.getCurrentItem();
			final FragmentClothingDetail fragment = mAdapter.getFragment(posSelected);

			// Selected color is stored normalized, while the view tag keeps the raw id.
			item.getModelClothingDetail().setColorSelected(ModelUtils.getColorMinTwoDigits(colorId));

			// volver a crear la vista de tallas
			createSizeView();
			// enviar evento al datalayer
			GTMManager.removeEcommerceFromDataLayer();
			pushClothDetailToDataLayer();

			if (fragment != null) // solo existirá el fragmento si ya se ha creado
				fragment.newColorSelected(ModelUtils.getColorMinTwoDigits(colorId));
		}
	}
	
	private void enableAllButtons(final LinearLayout view) {
		if (view != null) {
			for (int i=0; i<view.getChildCount(); i++) {
				view.getChildAt(i).setEnabled(true);
			}
		}
	}

	protected void sendScreenTracking() {
		// Skipped while there is no detail.
		final String screenName = getScreenName();
		if (screenName != null)
			GTMManager.sendScreenView(this, screenName, getPageType());
	}

	protected String getScreenName() {
		String screenName = null;
		final ModelClothing item = getActualClothingShowing();

		// Format is shop.family.generic.id_color. Null family or generic leave empty segments. For
		// example, id 123 with no family, generic or color gives "shop...123_", where "shop" is
		// the shop string.
		if (item != null && item.getModelClothingDetail() != null) {
			screenName = GTMUtils.getStringFromShopId(UserManager.getLastShopSelected(this));
			screenName += "."+(item.getModelClothingDetail().getAnalyticsFamily() != null ? item.getModelClothingDetail().getAnalyticsFamily() : "");
			screenName += "."+(item.getModelClothingDetail().getGeneric() != null ? item.getModelClothingDetail().getGeneric() : "");
			String color = item.getModelClothingDetail().getColorSelected();
			if (color != null)
				color = ModelUtils.getColorMinTwoDigits(color);
			else
				color = "";
			screenName += "." + item.getModelClothingId() + "_" + color; 
		}

		return screenName;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resetting here lets the next resume push the same screen again.
		lastScreenNameSend = "";
	}

	@Override
	protected void onStop() {
		// Runs before super so the data layer is cleared while the activity is still stopping.
		GTMManager.removeEcommerceFromDataLayer(); // remove ecommerce var to avoid send new screen with same ecommerce info
		super.onStop();
	}

	@Override
	protected String getPageType() {
		return "ficha";
	}

	@Override
	protected String getPageName() {
		// Null until the detail is loaded.
		return getScreenName();
	}

	/**
	 * Método utilizado para conseguir la prenda según su celda
	 * en el <i>carrusel</i> de los datos.
	 * @param position posición en el listado
	 * @return {@link ModelClothing} sobre esa posición del listado
	 */
	protected abstract ModelClothing getClothing(int position);
	
	/**
	 * Obtiene el listado de prendas sobre el cual se carga el ViewPager. 
	 * @return listado de {@link ModelClothing}
	 */
	protected abstract ArrayList<ModelClothing> getListClothing();
}
