/*
 * Keeps an inbox of campaigns in two SQLite tables. Received campaigns live in pushcampaignsinbox,
 * and a campaign counts as read once a copy of its row exists in campaignsinbox. Each public
 * method opens its own MMM.DatabaseHelper from the MMM singleton's context and closes it in a
 * finally block. Errors are logged rather than thrown. The tables store times in seconds, while
 * instances and the timestamp getters work in milliseconds. queryCampaigns merges both tables into
 * read-flagged objects, and the two max-getters combine table aggregates with values from
 * MMMSavedPreferences.
 */
package com.draderen.library.mmm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MMMCampaign implements Serializable {

	public int campaignId = 0;
	
	public int screenId = 0;
	/**
	 * Holds the sd column; markAsRead writes an empty string when this is null.
	 */
	public String screenData = null;
	public String shortMessage = null;
	
	/**
	 * Set by fromCursor when shortMessage is null or empty; the notification and silent queries
	 * split on length(sm) in the same way.
	 */
	public boolean isSilent = false;
	/**
	 * Set only by queryCampaigns, and only when the campaign id also appears in campaignsinbox.
	 */
	public boolean isRead = false;
	
	/**
	 * Both timestamps are in milliseconds, which is the column value in seconds times 1000.
	 */
	public long receptionTimestamp = 0;
	public long validityTimestamp = 0;
	
	/**
	 * Reads the aliased columns ci, si, sd, sm, rd and vd, so the cursor must come from a query
	 * that uses those aliases. Each time is scaled to milliseconds, for example rd = 1000 gives
	 * 1000000.
	 */
	static MMMCampaign fromCursor (Cursor cursor) {
		MMMCampaign c = new MMMCampaign();
		c.campaignId = cursor.getInt(cursor.getColumnIndex("ci"));
		c.screenId = cursor.getInt(cursor.getColumnIndex("si"));
		c.screenData = cursor.getString(cursor.getColumnIndex("sd"));
		c.shortMessage = cursor.getString(cursor.getColumnIndex("sm"));
		c.isSilent = c.shortMessage == null || c.shortMessage.length() == 0;
		c.receptionTimestamp = cursor.getLong(cursor.getColumnIndex("rd")) * 1000;
		c.validityTimestamp = cursor.getLong(cursor.getColumnIndex("vd")) * 1000;
		return c;
	}

	/**
	 * Marks this instance as read by upserting it into campaignsinbox, replacing any row with the
	 * same c_id. The times are divided by 1000.0 and truncated, so 1500 ms is stored as 1 s.
	 */
	public void markAsRead() {
		MMM.DatabaseHelper db = null;
		try {
			db = new MMM.DatabaseHelper(MMM.getInstance().getContext());
			SQLiteDatabase writableDb = db.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("c_id", this.campaignId);
			values.put("sm", this.shortMessage == null ? "" : this.shortMessage);
			values.put("si", this.screenId);
			values.put("sd", this.screenData == null ? "" : this.screenData);
			values.put("rd", (long)(this.receptionTimestamp / 1000.0));
			values.put("vd", (long)(this.validityTimestamp / 1000.0));
			
            long result = writableDb.insertWithOnConflict("campaignsinbox", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			
			// insertWithOnConflict returns -1 on failure; a result of zero or less is only logged.
			if (result <= 0)
	        	Log.e("MMM_LIBRARY", "Error inserting campaign");
		} catch(Exception e) {
			Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
		} finally {
			// If the helper constructor threw, db is null; the resulting exception is swallowed
			// here, as in every method.
			try {db.close();} catch (Exception e) {}
		}
	}
	
	/**
	 * Copies the matching pushcampaignsinbox row into campaignsinbox without needing an instance.
	 * When the id is not in the push table, the loop does not run and nothing is written.
	 */
	public static void markCampaignAsRead(int campaignId) {
		MMM.DatabaseHelper db = null;
		try {
			db = new MMM.DatabaseHelper(MMM.getInstance().getContext());
			SQLiteDatabase writableDb = db.getWritableDatabase();

			String query = "SELECT c.`c_id` as ci, c.`sm` as sm, c.`si` as si, c.`sd` as sd, c.`rd` as rd, c.`vd` as vd FROM pushcampaignsinbox as c WHERE c.`c_id` = ? ORDER BY c.`c_id` ASC";
			String[] args =  { String.valueOf(campaignId), };
			Cursor pushCursor = writableDb.rawQuery(query, args);
			
			// c_id is matched exactly, so this loop copies at most as many rows as share that id.
			while(pushCursor.moveToNext()) {

				ContentValues values = new ContentValues();
				values.put("c_id", pushCursor.getInt(pushCursor.getColumnIndex("ci")));
				values.put("sm", pushCursor.getString(pushCursor.getColumnIndex("sm")));
				values.put("si", pushCursor.getInt(pushCursor.getColumnIndex("si")));
				values.put("sd", pushCursor.getString(pushCursor.getColumnIndex("sd")));
				values.put("rd", pushCursor.getLong(pushCursor.getColumnIndex("rd")));
				values.put("vd", pushCursor.getLong(pushCursor.getColumnIndex("vd")));

				long result = writableDb.insertWithOnConflict("campaignsinbox", null, values, SQLiteDatabase.CONFLICT_REPLACE);

				if (result <= 0)
					Log.e("MMM_LIBRARY", "Error inserting campaign");
			}

			MMM.closeCursor(pushCursor);
			
		} catch(Exception e) {
			Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
		} finally {
			try {db.close();} catch (Exception e) {}
		}
	}
	
	/**
	 * Copies every row of pushcampaignsinbox into campaignsinbox, so queryCampaigns then reports
	 * all of them as read. Rows already present are replaced.
	 */
	public static void markAllCampaignsAsRead() {
		
		MMM.DatabaseHelper db = null;
		try {
			db = new MMM.DatabaseHelper(MMM.getInstance().getContext());
			SQLiteDatabase writableDb = db.getWritableDatabase();

			String query = "SELECT c.`c_id` as ci, c.`sm` as sm, c.`si` as si, c.`sd` as sd, c.`rd` as rd, c.`vd` as vd FROM pushcampaignsinbox as c WHERE 1 ORDER BY c.`c_id` ASC";
			Cursor pushCursor = writableDb.rawQuery(query, null);
			
			while(pushCursor.moveToNext()) {

				ContentValues values = new ContentValues();
				values.put("c_id", pushCursor.getInt(pushCursor.getColumnIndex("ci")));
				values.put("sm", pushCursor.getString(pushCursor.getColumnIndex("sm")));
				values.put("si", pushCursor.getInt(pushCursor.getColumnIndex("si")));
				values.put("sd", pushCursor.getString(pushCursor.getColumnIndex("sd")));
				values.put("rd", pushCursor.getLong(pushCursor.getColumnIndex("rd")));
				values.put("vd", pushCursor.getLong(pushCursor.getColumnIndex("vd")));

				long result = writableDb.insertWithOnConflict("campaignsinbox", null, values, SQLiteDatabase.CONFLICT_REPLACE);

				if (result <= 0)
					Log.e("MMM_LIBRARY", "Error inserting campaign");
			}

			MMM.closeCursor(pushCursor);
		} catch(Exception e) {
			Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
		} finally {
			try {db.close();} catch (Exception e) {}
		}
	}
	
	/**
	 * Removes the id from both tables, so it is neither listed nor read afterwards. The method
	 * returns true even when no row matched; it returns false only when an exception is thrown.
	 */
	public static boolean deleteCampaign(int campaignId) {
		MMM.DatabaseHelper db = null;
		
		try {
			db = new MMM.DatabaseHelper(MMM.getInstance().getContext());
			SQLiteDatabase writableDb = db.getWritableDatabase();

			writableDb.delete("pushcampaignsinbox", "c_id = ?", new String [] { String.valueOf(campaignId) });
			writableDb.delete("campaignsinbox", "c_id = ?", new String [] { String.valueOf(campaignId) });
		} catch(Exception e) {
			Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
			return false;
		} finally {
			try { db.close(); } catch (Exception e) {}
		}
		
		return true;
	}
	
	/**
	 * The where clause "1" matches every row, which empties both tables.
	 */
	public static boolean deleteAllCampaigns() {
		MMM.DatabaseHelper db = null;
		
		try {
			db = new MMM.DatabaseHelper(MMM.getInstance().getContext());
			SQLiteDatabase writableDb = db.getWritableDatabase();

			writableDb.delete("pushcampaignsinbox", "1", null);
			writableDb.delete("campaignsinbox", "1", null);
		} catch(Exception e) {
			Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
			return false;
		} finally {
			try { db.close(); } catch (Exception e) {}
		}
		
		return true;
	}
	
	/**
	 * The where text is concatenated into both SELECTs, so it must be valid against the alias c in
	 * either table. Rows from the push table come first and are indexed by id. Each local row then
	 * either flags the matching push campaign as read, or, if none matches, adds its own object
	 * that is also flagged read. If an exception occurs partway, the list built so far is still
	 * sorted and returned.
	 */
	private static List<MMMCampaign> queryCampaigns (String where) {
		List<MMMCampaign> result = new ArrayList<MMMCampaign>();
		
		MMM.DatabaseHelper db = null;
		
		try {
			db = new MMM.DatabaseHelper(MMM.getInstance().getContext());
			SQLiteDatabase writableDb = db.getWritableDatabase();
			Map<Integer, MMMCampaign> map = new HashMap<Integer, MMMCampaign>();

			String query = "SELECT c.`c_id` as ci, c.`sm` as sm, c.`si` as si, c.`sd` as sd, c.`rd` as rd, c.`vd` as vd FROM pushcampaignsinbox as c WHERE " + where + " ORDER BY c.`c_id` ASC";
			Cursor pushCursor = writableDb.rawQuery(query, null);
			
			while(pushCursor.moveToNext()) {
				MMMCampaign c = MMMCampaign.fromCursor(pushCursor);
				map.put(Integer.valueOf(pushCursor.getInt(pushCursor.getColumnIndex("ci"))), c);
				result.add(c);
			}
			
			MMM.closeCursor(pushCursor);

			// Campaigns found in the local inbox table have been read
			query = "SELECT c.`c_id` as ci, c.`sm` as sm, c.`si` as si, c.`sd` as sd, c.`rd` as rd, c.`vd` as vd FROM campaignsinbox as c WHERE " + where + " ORDER BY c.`c_id` ASC";
			Cursor localCursor = writableDb.rawQuery(query, null);
			
			while(localCursor.moveToNext()) {
				// A push campaign with id 5 that also has a local copy yields one object with
				// isRead true rather than two entries.
				MMMCampaign c = map.get(Integer.valueOf(localCursor.getInt(localCursor.getColumnIndex("ci"))));
				if (c == null) {
					c = MMMCampaign.fromCursor(localCursor);
					result.add(c);
				}
				c.isRead = true;
			}
			
			MMM.closeCursor(localCursor);
			
		} catch(Exception e) {
			Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
		} finally {
			try { db.close(); } catch (Exception e) {}
		}
		
		// Sorts ascending by campaignId because local-only campaigns were appended after all push
		// rows.
		Collections.sort(result, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareByCampaignId((MMMCampaign) o1, (MMMCampaign) o2);
			}
			
			public int compareByCampaignId(MMMCampaign o1, MMMCampaign o2) {
				return o1.campaignId - o2.campaignId;
			}
		});
		return result;
	}
	
	public static MMMCampaign getCampaignForId (int campaignId) {
		// Returns null both when the id is absent and when more than one entry comes back.
		List<MMMCampaign> r = queryCampaigns("c_id = " + campaignId);
		if (r.size() == 1)
			return r.get(0);
		return null;
	}
	
	public static List<MMMCampaign> getAllNotificationCampaigns () {
		// length of an empty string is 0, so rows with sm = '' fall in the silent list instead.
		return queryCampaigns("length(c.`sm`) > 0");
	}
	
	public static List<MMMCampaign> getAllSilentCampaigns () {
		return queryCampaigns("length(c.`sm`) = 0");
	}
	
	public static List<MMMCampaign> getAllCampaigns () {
		return queryCampaigns("1");
	}

	public static void saveMaxReceptionTimestamp(long timestamp) {
		MMMSavedPreferences.setLastUpdatedInboxMessageTimestamp(MMM.getInstance().getContext(), timestamp);
	}

	/**
	 * Returns the later of the newest rd across both tables, converted to milliseconds, and the
	 * timestamp in preferences. When preferences hold 0, the current time is saved first. The
	 * local variable still holds 0, though, so that saved time only takes part from the next call
	 * onward.
	 */
	public static long getMaxReceptionTimestamp() {

		long lastUpdateStoredInPrefs = MMMSavedPreferences.getLastUpdatedInboxMessageTimestamp(MMM.getInstance().getContext());

		if (lastUpdateStoredInPrefs==0) {
			//set to now
			saveMaxReceptionTimestamp(System.currentTimeMillis());
		}

		MMM.DatabaseHelper db = null;

		long maxReception = 0;
		
		try {
			db = new MMM.DatabaseHelper(MMM.getInstance().getContext());
			SQLiteDatabase writableDb = db.getWritableDatabase();

			String query = "SELECT MAX(rd) as max_rd FROM pushcampaignsinbox";
			Cursor pushCursor = writableDb.rawQuery(query, null);
			
			// MAX returns a single row, so each loop runs at most once; an empty table gives a
			// NULL that getInt reads as 0.
			while(pushCursor.moveToNext()) {
				int r = pushCursor.getInt(pushCursor.getColumnIndex("max_rd"));
				if (maxReception < r)
					maxReception = r;
			}
			
			MMM.closeCursor(pushCursor);

			query = "SELECT MAX(rd) as max_rd FROM campaignsinbox";
			Cursor localCursor = writableDb.rawQuery(query, null);
			
			while(localCursor.moveToNext()) {
				int r = localCursor.getInt(pushCursor.getColumnIndex("max_rd"));
				if (maxReception < r)
					maxReception = r;
			}
			
			MMM.closeCursor(localCursor);
			
		} catch(Exception e) {
			Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
		} finally {
			try { db.close(); } catch (Exception e) {}
		}

		// Example: max rd 1000 s and stored 900000 ms give max(1000000, 900000) = 1000000.
		return Math.max(maxReception * 1000, lastUpdateStoredInPrefs);
	}
	
	/**
	 * Finds the largest vd minus rd across both tables, in seconds, and returns it in
	 * milliseconds. If the offset is 0, for example because both tables are empty, it returns the
	 * offset kept in preferences as stored instead.
	 */
	public static long getMaxValidityOffset () {
		MMM.DatabaseHelper db = null;
		int maxValidityOffset = 0;
		try {
			db = new MMM.DatabaseHelper(MMM.getInstance().getContext());
			SQLiteDatabase writableDb = db.getWritableDatabase();
			
			String query = "SELECT MAX(vd - rd) as max_vo FROM pushcampaignsinbox";
			Cursor pushCursor = writableDb.rawQuery(query, null);
			
			while(pushCursor.moveToNext()) {
				int r = pushCursor.getInt(pushCursor.getColumnIndex("max_vo"));
				if (maxValidityOffset < r)
					maxValidityOffset = r;
			}
			
			MMM.closeCursor(pushCursor);

			query = "SELECT MAX(vd - rd) as max_vo FROM campaignsinbox";
			Cursor localCursor = writableDb.rawQuery(query, null);
			
			while(localCursor.moveToNext()) {
				int r = localCursor.getInt(pushCursor.getColumnIndex("max_vo"));
				if (maxValidityOffset < r)
					maxValidityOffset = r;
			}
			
			MMM.closeCursor(localCursor);
		}  catch (Exception e) {
			Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
		} finally {
			// The null check avoids relying on the swallowed exception when the helper was never
			// created.
			if (db != null)
				try { db.close(); } catch (Exception e) {}
		}
		
		if (maxValidityOffset == 0) {
			// Get stored value
			return MMMSavedPreferences.getInboxPushValidityTimeOffset(MMM.getInstance().getContext());
		}
		
		// Convert from seconds to milliseconds
		return (long) maxValidityOffset * 1000;
	}
}
