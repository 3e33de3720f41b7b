/*
 * Turns rows of the pullcampaignsinbox table into MMMPullMessage objects and tracks, per screen
 * id, the newest reception time for those rows. Both list queries open a fresh MMM.DatabaseHelper,
 * map each row through fromCursor, close the database in a finally block and then sort the result
 * by message id. getMaxReceptionTimestampForScreenId combines the newest ts in the table with the
 * per-screen value kept in MMMSavedPreferences, so both must be in milliseconds by the time they
 * are compared.
 */
package com.draderen.library.mmm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MMMPullMessage implements Serializable {

	public int messageId = 0;
	public String title = null;
	public String body = null;
	public String imageUrl = null;
	public String coupon = null;
	public int screenId = 0;
	public String screenData = null;
	
	/**
	 * Held in milliseconds, because fromCursor multiplies the stored seconds by 1000.
	 */
	public long sentTimestamp = 0;
	public long startDateTimestamp = 0;
	public long validityDateTimestamp = 0;
	
	public String idYoutubeVideo = null;
	public String phoneNumber = null;
	public String shareEmail = null;
	
	public String thumbnailSD = null;
	public String thumbnailHD = null;
	public String mainImageSD = null;
	public String mainImageHD = null;
	public String promotionsTileSD = null;
	public String promotionsTileHD = null;

	/**
	 * Expects the cursor to be positioned on a row and to carry every column alias read below, as
	 * both queries in this class select them.
	 */
	static MMMPullMessage fromCursor(Cursor cursor) {

		MMMPullMessage pullMessage = new MMMPullMessage();
		
		pullMessage.messageId = cursor.getInt(cursor.getColumnIndex("p_id"));
		// The table keeps seconds and multiplying by 1000 gives milliseconds, e.g. ts
		// 1,500,000,000 becomes 1,500,000,000,000.
		pullMessage.sentTimestamp = cursor.getLong(cursor.getColumnIndex("ts")) * 1000;
		pullMessage.startDateTimestamp = cursor.getLong(cursor.getColumnIndex("sd")) * 1000;
		pullMessage.validityDateTimestamp = cursor.getLong(cursor.getColumnIndex("vd")) * 1000;
		
		pullMessage.imageUrl = cursor.getString(cursor.getColumnIndex("iu"));
		pullMessage.title = cursor.getString(cursor.getColumnIndex("tit"));
		pullMessage.body = cursor.getString(cursor.getColumnIndex("txt"));
		pullMessage.screenId = cursor.getInt(cursor.getColumnIndex("si"));
		// screenData is not read from the row; it is always set to an empty string.
		pullMessage.screenData = "";
		pullMessage.body = cursor.getString(cursor.getColumnIndex("txt"));
		pullMessage.idYoutubeVideo = cursor.getString(cursor.getColumnIndex("yv"));
		pullMessage.phoneNumber = cursor.getString(cursor.getColumnIndex("cn"));
		pullMessage.shareEmail = cursor.getString(cursor.getColumnIndex("se"));
		
		pullMessage.thumbnailSD = cursor.getString(cursor.getColumnIndex("tsd"));
		pullMessage.thumbnailHD = cursor.getString(cursor.getColumnIndex("thd"));
		pullMessage.mainImageSD = cursor.getString(cursor.getColumnIndex("msd"));
		pullMessage.mainImageHD = cursor.getString(cursor.getColumnIndex("mhd"));
		pullMessage.promotionsTileSD = cursor.getString(cursor.getColumnIndex("psd"));
		pullMessage.promotionsTileHD = cursor.getString(cursor.getColumnIndex("phd"));

		pullMessage.coupon = cursor.getString(cursor.getColumnIndex("co"));

		return pullMessage;
	}
	
	public static List<MMMPullMessage> getPullMessagesCurrentlyActiveForScreenId(int screenId) {

		List<MMMPullMessage> messages = new ArrayList<MMMPullMessage>();

		MMM.DatabaseHelper db = null;
		try {
			db = new MMM.DatabaseHelper(MMM.getInstance().getContext());
			SQLiteDatabase sqlDb = db.getWritableDatabase();

			// Seconds, to match the sd and vd columns: dividing by 1000.0 and truncating turns
			// 1,500,000,000,999 ms into 1,500,000,000.
			long currentTimestamp = (long) (System.currentTimeMillis() / 1000.0);
			// Both bounds are strict. A row is active only when its start is before now and its
			// validity end is after now, so a row whose sd equals the current second is left out.
			Cursor cursor = sqlDb.rawQuery("SELECT c.`p_id` as p_id, c.`ts` as ts, c.`sd` as sd, c.`vd` as vd, c.`iu` as iu, c.`tit` as tit, c.`txt` as txt, c.`si` as si, c.`yv` as yv, c.`cn` as cn, c.`se` as se, c.`tsd` as tsd, c.`thd` as thd, c.`msd` as msd, c.`mhd` as mhd, c.`psd` as psd, c.`phd` as phd, c.`co` as co FROM pullcampaignsinbox as c WHERE c.`si` = ? AND c.`sd` < ? AND c.`vd` > ? ORDER BY c.`p_id` ASC", new String[] { String.valueOf(screenId), String.valueOf(currentTimestamp), String.valueOf(currentTimestamp) });

			while (cursor.moveToNext()) {

				// Create a pull messsage from the cursor
				MMMPullMessage pullMessage = MMMPullMessage.fromCursor(cursor);

				messages.add(pullMessage);
			}
			MMM.closeCursor(cursor);

		} catch (Exception e) {
			// Any failure is logged, and the rows read so far are still returned, so callers get
			// an empty or partial list rather than an exception.
			Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);

		} finally {
			// Runs even after a failure; any exception from close is swallowed.
			if (db != null) try {db.close();} catch (Exception e) {}
		}

		// Sorts ascending by messageId, the same order the query already requests, so the returned
		// list stays in id order.
		Collections.sort(messages, new Comparator() {
			public int compare(Object obj1, Object obj2) {
				return compareMessageIds((MMMPullMessage) obj1, (MMMPullMessage) obj2);
			}

			public int compareMessageIds(MMMPullMessage msg1, MMMPullMessage msg2) {
				// Difference of the two ids; a negative result puts msg1 first.
				return msg1.messageId - msg2.messageId;
			}
		});

		return messages;
	}
	
	public static List<MMMPullMessage> getPullMessagesForScreenId(int screenId) {

		List<MMMPullMessage> messages = new ArrayList<MMMPullMessage>();

		MMM.DatabaseHelper db = null;
		try {
			db = new MMM.DatabaseHelper(MMM.getInstance().getContext());
			SQLiteDatabase sqlDb = db.getWritableDatabase();

			// Same columns as the active query but with no date filter, so rows for the screen are
			// returned whether expired, current or not yet started.
			Cursor cursor = sqlDb.rawQuery("SELECT c.`p_id` as p_id, c.`ts` as ts, c.`sd` as sd, c.`vd` as vd, c.`iu` as iu, c.`tit` as tit, c.`txt` as txt, c.`si` as si, c.`yv` as yv, c.`cn` as cn, c.`se` as se, c.`tsd` as tsd, c.`thd` as thd, c.`msd` as msd, c.`mhd` as mhd, c.`psd` as psd, c.`phd` as phd, c.`co` as co FROM pullcampaignsinbox as c WHERE c.`si` = ? ORDER BY c.`p_id` ASC", new String[] { String.valueOf(screenId) });

			while (cursor.moveToNext()) {

				// Create a pull messsage from the cursor
				MMMPullMessage pullMessage = MMMPullMessage.fromCursor(cursor);

				messages.add(pullMessage);
			}
			MMM.closeCursor(cursor);

		} catch (Exception e) {
			Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);

		} finally {
			if (db != null) try {db.close();} catch (Exception e) {}
		}

		Collections.sort(messages, new Comparator() {
			public int compare(Object obj1, Object obj2) {
				return compareMessageIds((MMMPullMessage) obj1, (MMMPullMessage) obj2);
			}

			public int compareMessageIds(MMMPullMessage msg1, MMMPullMessage msg2) {
				return msg1.messageId - msg2.messageId;
			}
		});

		return messages;
	}
	
	/**
	 * Stores the value under a per-screen preference key; getMaxReceptionTimestampForScreenId
	 * treats it as milliseconds.
	 */
	public static void saveMaxReceptionTimestampForScreenId(long maxReceptionTimestamp, int screenId) {
		MMMSavedPreferences.setLastUpdatedPullMessageTimestamp(MMM.getInstance().getContext(), screenId, maxReceptionTimestamp);
	}
	
	public static long getMaxReceptionTimestampForScreenId(int screenId) {
		
		long maxReceptionTimestamp = MMMSavedPreferences.getLastUpdatedPullMessageTimestamp(MMM.getInstance().getContext(), screenId);
		// On the first call for a screen the current time is saved, but the local value stays 0.
		// This call's result therefore comes only from the table, and the saved time takes effect
		// on later calls.
		if (maxReceptionTimestamp == 0)
		{
			saveMaxReceptionTimestampForScreenId(System.currentTimeMillis(), screenId);
		}
		
		long maxTimestamp = 0;
		
		MMM.DatabaseHelper db = null;
		try {
			db = new MMM.DatabaseHelper(MMM.getInstance().getContext());
			SQLiteDatabase sqlDb = db.getWritableDatabase();

			// MAX is an aggregate, so the query yields a single row holding the newest ts for the
			// screen.
			Cursor cursor = sqlDb.rawQuery("SELECT MAX(ts) as max_ts FROM pullcampaignsinbox WHERE si = ?", new String[] { String.valueOf(screenId) });

			while (cursor.moveToNext()) {
				
				int lastMaxTimestamp = cursor.getInt(cursor.getColumnIndex("max_ts"));

				// maxTimestamp starts at 0, so only a positive value replaces it.
				if (maxTimestamp < lastMaxTimestamp)
					maxTimestamp = lastMaxTimestamp;
			}
			MMM.closeCursor(cursor);

		} catch (Exception e) {
			Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);

		} finally {
			if (db != null) try {db.close();} catch (Exception e) {}
		}
		
		// The table's seconds are scaled to milliseconds before comparing: a max ts of
		// 1,700,000,000 against a saved 1,600,000,000,000 returns 1,700,000,000,000.
		return Math.max(maxTimestamp * 1000, maxReceptionTimestamp);
		
	}
	
}
