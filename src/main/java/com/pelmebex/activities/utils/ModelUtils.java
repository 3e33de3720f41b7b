/*
 * Static helpers that normalize model strings for display. They zero-pad numeric color and country
 * codes, split prices across two views, rewrite the size segment of image URLs by screen density,
 * extract image names, convert string lists to and from bytes line by line, and map shop ids and
 * languages to tags. The methods share no state and can be called in any order. The padding
 * helpers return their input unchanged when it is null or not an integer.
 */
package com.pelmebex.activities.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.pelmebex.activities.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class ModelUtils {

	private static final String TAG = ModelUtils.class.getSimpleName();

	/**
	 * Transform color id value to two digits
	 */
	public static String getColorMinTwoDigits(String iColor) {
		// "7" becomes "07"; "12", "-3" and "abc" are returned as given, and the parse failure is
		// silently ignored.
		String result = iColor;
		if (iColor != null) {
			try {
				int idColor = Integer.parseInt(iColor);
				if (idColor >= 0 && idColor <= 9) {
					result = "0" + Integer.toString(idColor);
				}
			} catch (NumberFormatException nfe) {
			}
		}
		return result;
	}

	/**
	 * Transform country code id value to three decimells
	 */
	public static String getCountryCodeWithThreeDigits(String iCountryCode) {
		// "5" becomes "005", "42" becomes "042", and "123" stays as is; non-numeric input is
		// logged and returned unchanged.
		String result = iCountryCode;
		if (iCountryCode != null) {
			try {
				int idCountryCode = Integer.parseInt(iCountryCode);
				if (idCountryCode >= 0 && idCountryCode <= 9) {
					result = "00" + Integer.toString(idCountryCode);
				} else if (idCountryCode >= 10 && idCountryCode <= 99) {
					result = "0" + Integer.toString(idCountryCode);
				}
			} catch (NumberFormatException nfe) {
				Log.w(TAG, "NumberFormatException en getCountryCodeWithThreeDigits!", nfe);
			}
		}
		return result;
	}

	public static void fillViewsWithPrice(String iPrice, TextView iTextInteger, TextView iTextDecimal) {

		// Does nothing when either view is null; a null or empty price clears both views.
		if (iTextInteger != null && iTextDecimal != null) {
			// Obtenemos la cadena del precio
			if (iPrice != null && !iPrice.equals("")) {

				// Estas separados por comas
				iPrice = iPrice.replace(".", ",");
				// Both '.' and ',' count as the decimal separator. "12.99" becomes "12,99", so the
				// integer view shows "12," and the decimal view shows "99". "1.234,50" splits into
				// three parts, so the integer view gets the whole normalized "1,234,50".
				String[] decompose = iPrice.split(",");
				if (decompose != null && decompose.length == 2) {
					iTextInteger.setText(decompose[0] + ",");
					iTextDecimal.setText(decompose[1]);
				} else {
					iTextInteger.setText(iPrice);
					iTextDecimal.setText("");
				}
			} else {
				iTextInteger.setText("");
				iTextDecimal.setText("");
			}
		}
	}

	public static String imageUrlCorrectDensity(String iImageStringBase, Context iContext) {
		String result = null;
		if (iContext != null && iImageStringBase != null) {
			result = iImageStringBase;
			// Default size segment, kept whenever the density matches none of the buckets below.
			String wildcard = "/S6/";

			// densityDpi is compared by exact equality with the DENSITY constants, so intermediate
			// densities keep the default.
			float density = iContext.getResources().getDisplayMetrics().densityDpi;
			// TODO: cambiar estas variables para mejorar la nitidez segun la densidad
			if (iContext.getResources().getBoolean(R.bool.is_tablet)) {
				if (density == DisplayMetrics.DENSITY_XXXHIGH) {
					wildcard = "/S20/";
				} else if (density == DisplayMetrics.DENSITY_XXHIGH) {
					wildcard = "/S20/";
				} else if (density == DisplayMetrics.DENSITY_XHIGH) {
					wildcard = "/S20/";
				} else if (density == DisplayMetrics.DENSITY_HIGH) {
					wildcard = "/S6/";
				} else if (density == DisplayMetrics.DENSITY_MEDIUM) {
					wildcard = "/S6/";
				}
			} else {
				if (density == DisplayMetrics.DENSITY_XXXHIGH) {
					wildcard = "/S6/";
				} else if (density == DisplayMetrics.DENSITY_XXHIGH) {
					wildcard = "/S6/";
				} else if (density == DisplayMetrics.DENSITY_XHIGH) {
					wildcard = "/S6/";
				} else if (density == DisplayMetrics.DENSITY_HIGH) {
					wildcard = "/S9/";
				} else if (density == DisplayMetrics.DENSITY_MEDIUM) {
					wildcard = "/S8/";
				}
			}

			// Only the first /S<digits>/ segment is replaced, and URLs without one come back
			// unchanged. Example: ".../S3/img.jpg" on a high-density phone becomes
			// ".../S9/img.jpg".
			result = result.replaceFirst("/S([0-9]+)/", wildcard);
		}
		return result;
	}

	/**
	 * Obtiene el nombre de la imagen correspondiente.
	 *
	 * @return Si hay existe nombre devuelve el nombre, sino null.
	 */
	public static String getNameOfImage(String iUrlFrontal, int iId) {
		String namePhoto = null;
		String idProduct = String.valueOf(iId);
		if (iUrlFrontal != null) {
			// Matches the first occurrence of the id anywhere in the URL and expects at least one
			// character after it.
			int initNamePhoto = iUrlFrontal.indexOf(idProduct);
			if (initNamePhoto != -1) {
				// Skips the id plus one separator character. Example: id 123 in
				// "a/123/456front.jpg" starts at 2, so the cut begins at 6, giving "456front.jpg";
				// stripping digits leaves "front.jpg", and cutting at the dot returns "front".
				namePhoto = iUrlFrontal.substring(initNamePhoto + idProduct.length() + 1, iUrlFrontal.length());
				int index = 0;
				// Se trata de un string numerico he de ir eliminando desde el principio del string, la cadena previa y el nombre
				// solo quedandome con las secuencias numericas
				while (index < namePhoto.length() && Character.isDigit(namePhoto.charAt(index))) {
					index++;
				}
				namePhoto = namePhoto.substring(index);
				// Ahora ya solo hay que coger la posicion y luego solo el nombre
				index = namePhoto.indexOf(".");
				if (index != -1) {
					namePhoto = namePhoto.substring(0, index);
				}
			}
		}
		return namePhoto;
	}

    @NonNull
    public static byte[] toByteArray(@Nullable List<String> data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        PrintStream stream = new PrintStream(bos);
        if (data != null) {
            for (String statement : data) {
                // Each string is followed by the platform line separator and encoded with the
                // default charset; a null list yields an empty array.
                stream.println(statement);
            }
        }
        stream.flush();
        stream.close();
        return bos.toByteArray();
    }

    @NonNull
    public static List<String> toStringList(@Nullable byte[] data) {
        if (data == null) {
            return Collections.emptyList();
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data)));
        List<String> parsed = new ArrayList<>();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                parsed.add(line);
            }
            reader.close();
        } catch (IOException ex) {
            Timber.tag(TAG).e(ex, "Error getting statemens from DB");
            // A read error discards the lines parsed so far and returns an empty list instead.
            return Collections.emptyList();
        }
        return parsed;
    }

    @NonNull
    public static String convertShopIdToShopTag(int idShopActual) {
        String shopTag;
        switch (idShopActual) {
            case 1:
                shopTag = "she";
                break;
            case 2:
                shopTag = "he";
                break;
            case 3:
                shopTag = "kids";
                break;
            case 4:
                shopTag = "violeta";
                break;
            // Unknown ids, including 0 and negatives, fall back to "she", the same tag as id 1.
            default:
                shopTag = "she";
                break;
        }
        return shopTag;
    }

    public static String selectSpanishIfItIsSpain(String language, @Nullable String countryCode) {
        // The literal is the receiver, so a null countryCode is handled. "ES" is returned only for
        // "001" with a null or empty language; otherwise language comes back as is, null included.
        return "001".equalsIgnoreCase(countryCode) && (language == null || language.isEmpty())
                ? "ES"
                : language;
    }

    public static String getTranslationTemplateName(String lang) {
        // "ES" gives "TranslationES"; a null lang gives "Translationnull".
        return "Translation" + lang;
    }
}
