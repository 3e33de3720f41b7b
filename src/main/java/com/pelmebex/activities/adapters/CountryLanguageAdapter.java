/*
 * Lists country and language choices behind an empty header row at position 0, so every data item
 * is shifted down by one position. The row matching the country and language passed to
 * setCodeActualCountry is marked activated. Each item's text for the base adapter is its complete
 * name, or null when that name is null or the object is of another type.
 */
package com.pelmebex.activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmebex.activities.R;
import com.pelmebex.activities.models.ModelCountryLanguage;

import java.util.ArrayList;

public class CountryLanguageAdapter extends SimpleTextAdapter {
	
	private static final String TAG = CountryLanguageAdapter.class.getSimpleName();

	
	/**
	 * -1 until setCodeActualCountry is called; a null language compares rows by country code
	 * alone.
	 */
	private int codeActualCountry = -1;
	private String codeActualLanguage = null;	
	
	public CountryLanguageAdapter(Context context, ArrayList<ModelCountryLanguage> items) {
		super(context, items, new GetTextImplementation() {
			
			@Override
			public String getText(Object object) {
				String text = null;
				if(object instanceof ModelCountryLanguage 
						&& ((ModelCountryLanguage) object).getCompleteName() != null) {
					text = ((ModelCountryLanguage) object).getCompleteName();
				} 
				return text;
			}
		});
		
	}
	
	public void setCodeActualCountry(int country, String language) {
		codeActualCountry = country;
		codeActualLanguage = language;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if(mItems != null) {
			// Example: 3 items give a count of 4, with the header at 0. An empty list gives 0, so
			// no header is shown on its own.
			if(mItems.size() > 0) {
				//Sumamos 1 porque la posición 0 es la cabecera y los elementos van desde la posición 1 en adelante
				count = mItems.size() + 1;
			} else {
				count = mItems.size();
			}
		}
		return count;
	}
	
	@Override
	public Object getItem(int position) {
		// Position 0 returns null for the header. Position 2 returns mItems.get(1).
		return mItems != null && position > 0 ? mItems.get(position - 1) : null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(position == 0) {
			// The header is inflated fresh each time, and convertView is not reused for it.
			view = LayoutInflater.from(mContext).inflate(R.layout.toolbar_big_empty, parent, false);
		} else {
			view = super.getView(position, convertView, parent);
			ModelCountryLanguage item = (ModelCountryLanguage) getItem(position);
			if(item.getCode() == codeActualCountry) {
				if(codeActualLanguage != null) {
					// Activation is set in both cases because a row view can be reused for another
					// item.
					if(item.getLanguage() != null && item.getLanguage().equals(codeActualLanguage)) {
						view.setActivated(true);
					} else {
						view.setActivated(false);
					}
				} else if(isLanguageCa(item)){
					view.setActivated(true);
				}
			} else {
				view.setActivated(false);
			}
		}
		return view;
	}	
	
	
	private boolean isLanguageCa(ModelCountryLanguage item) {
		return item.getLanguage() != null && !item.getLanguage().equalsIgnoreCase("CA");
	}	

}
