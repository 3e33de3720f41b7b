/*
 * Maps rows of the geofencecampaigns table, joined to geofencegroups, into campaign objects,
 * deletes campaigns, and tracks the newest reception time of campaign data. Each query method
 * opens its own MMM.DatabaseHelper, builds campaigns row by row through readCampaignFromCursor,
 * and closes the helper in a finally block. Errors are logged and swallowed: list methods then
 * return the rows read before the failure, and delete methods report false.
 * getMaxReceptionTimestamp returns the later of the stored preference timestamp and the largest rd
 * value in the table.
 */
package com.draderen.library.mmm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MMMGeofenceCampaign implements Serializable {
  //---------- variables
  public int campaignId = 0;
  public int screenId = 0;
  public String screenData = null;
  public String shortMessage = null;
  /**
   * Not stored in the table: readCampaignFromCursor sets it to true whenever shortMessage is null
   * or empty.
   */
  public boolean isSilent = false;
  public MMMGeofenceGroup geofenceGroup = null;
  /**
   * Held in milliseconds while the table holds seconds, so a stored gf of 1700 becomes 1700000
   * here; geofenceActiveTo is converted from gt the same way.
   */
  public long geofenceActiveFrom = 0;
  public long geofenceActiveTo = 0;
  /**
   * True only when the go column holds exactly 1, so a value of 0, 2 or any other number gives
   * false.
   */
  public boolean triggerOnce = false;

  
  
  //---------- builds a campaign, with its group, from the current cursor row
  static MMMGeofenceCampaign readCampaignFromCursor(Cursor cursorMain) {
    // Reads the column aliases ci, sm, si, sd, gf, gt and go, plus gg_id and gg for the group, so
    // any query passed here must select under exactly those names. The cursor must already be on a
    // row, and this method does not move it.
    MMMGeofenceCampaign mmmgc = new MMMGeofenceCampaign();

    //--- retrieve values
    mmmgc.campaignId = cursorMain.getInt(cursorMain.getColumnIndex("ci"));
    mmmgc.shortMessage = cursorMain.getString(cursorMain.getColumnIndex("sm"));
    mmmgc.isSilent = mmmgc.shortMessage == null || mmmgc.shortMessage.length() == 0;
    mmmgc.screenId = cursorMain.getInt(cursorMain.getColumnIndex("si"));
    mmmgc.screenData = cursorMain.getString(cursorMain.getColumnIndex("sd"));
    mmmgc.geofenceActiveFrom = cursorMain.getLong(cursorMain.getColumnIndex("gf")) * 1000;
    mmmgc.geofenceActiveTo = cursorMain.getLong(cursorMain.getColumnIndex("gt")) * 1000;
    mmmgc.triggerOnce = cursorMain.getInt(cursorMain.getColumnIndex("go")) == 1;
    mmmgc.geofenceGroup = MMMGeofenceGroup.readGroupFromCursor(cursorMain);

    return mmmgc;
  }

  /**
   * deleteCampaign - remove a single campaign from internal database by campaignId
   */
  public static boolean deleteCampaign(int campaignId) {
    MMM.DatabaseHelper mmmDatabaseHelper = null;
    boolean allOK = true;
    try {
      mmmDatabaseHelper = new MMM.DatabaseHelper(MMM.getInstance().getContext());
      SQLiteDatabase db = mmmDatabaseHelper.getWritableDatabase();
      // Returns true whenever no exception occurs, even if no row has that c_id, because the count
      // of deleted rows is not checked.
      db.delete("geofencecampaigns", "c_id = ?", new String[]{String.valueOf(campaignId)});
    } catch (Exception e) {
      android.util.Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
      allOK = false;
    } finally {
      try {
        if (mmmDatabaseHelper != null) {
          // Errors from close are ignored, so they cannot change the returned flag.
          mmmDatabaseHelper.close();
        }
      } catch (Exception e) {
      }
    }
    return allOK;
  }

  /**
   * deleteAllCampaigns - remove all campaigns from internal database
   */
  public static boolean deleteAllCampaigns() {
    boolean allOK = false;

    MMM.DatabaseHelper mmmDatabaseHelper = null;
    try {
      mmmDatabaseHelper = new MMM.DatabaseHelper(MMM.getInstance().getContext());
      SQLiteDatabase db = mmmDatabaseHelper.getWritableDatabase();
      // The where clause 1 matches every row, and allOK becomes true only after the delete call
      // returns.
      db.delete("geofencecampaigns", "1", null);

      allOK = true;
    } catch (Exception e) {
      android.util.Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
    } finally {
      try {
        if (mmmDatabaseHelper != null) {
          mmmDatabaseHelper.close();
        }
      } catch (Exception e) {
      }
    }

    return allOK;
  }

  /**
   * getAllCampaignsCurrentlyActive - returns all campaigns currently active
   */
  public static List<MMMGeofenceCampaign> getAllCampaignsCurrentlyActive() {
    List<MMMGeofenceCampaign> returnVar = new ArrayList<MMMGeofenceCampaign>();

    MMM.DatabaseHelper mmmDatabaseHelper = null;
    try {
      mmmDatabaseHelper = new MMM.DatabaseHelper(MMM.getInstance().getContext());
      SQLiteDatabase db = mmmDatabaseHelper.getWritableDatabase();

      // Current time in whole seconds to match the gf and gt columns; for 1700000000500 ms this
      // gives 1700000000.
      long nowTimestamp = (long)(System.currentTimeMillis()/1000.0);
      // The inner join leaves out any campaign whose gg_id has no geofencegroups row. The bounds
      // are strict, so a campaign whose gf or gt equals the current second is not returned. gv is
      // selected but not read by readCampaignFromCursor.
      String selectQuery =
        "SELECT c.`c_id` as ci, " +
        "c.`sm` as sm, " +
        "c.`si` as si, " +
        "c.`sd` as sd, " +
        "c.`gv` as gv, " +
        "c.`gf` as gf, " +
        "c.`gt` as gt, " +
        "c.`go` as go, " +
        "g.`gg_id` as gg_id, " +
        "g.`gg` as gg " +
        "FROM geofencecampaigns as c, " +
                  "geofencegroups as g " +
        "WHERE g.`gg_id` = " +
              "c.`gg_id` " +
          "AND c.`gf` < ? " +
          "AND c.`gt` > ? " +
        "ORDER BY c.`c_id` ASC";

      // The same seconds value binds both placeholders, and rows arrive ordered by c_id.
      Cursor cursorMain = db.rawQuery(selectQuery, new String[]{String.valueOf(nowTimestamp), String.valueOf(nowTimestamp)});
      while (cursorMain.moveToNext()) {
        MMMGeofenceCampaign mmmgc = readCampaignFromCursor(cursorMain);
        returnVar.add(mmmgc);
      }
      MMM.closeCursor(cursorMain);
    } catch (Exception e) {
      android.util.Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
    } finally {
      try {
        if (mmmDatabaseHelper != null) {
          mmmDatabaseHelper.close();
        }
      } catch (Exception e) {
      }
    }

    return returnVar;
  }

  /**
   * getAllCampaigns - returns all campaigns
   */
  public static List<MMMGeofenceCampaign> getAllCampaigns() {
    List<MMMGeofenceCampaign> returnVar = new ArrayList<MMMGeofenceCampaign>();

    MMM.DatabaseHelper mmmDatabaseHelper = null;
    try {
      mmmDatabaseHelper = new MMM.DatabaseHelper(MMM.getInstance().getContext());
      SQLiteDatabase db = mmmDatabaseHelper.getWritableDatabase();

      // Same join, aliases and ordering as getAllCampaignsCurrentlyActive but with no time window,
      // so expired and future campaigns are included.
      String selectQuery =
        "SELECT c.`c_id` as ci, " +
        "c.`sm` as sm, " +
        "c.`si` as si, " +
        "c.`sd` as sd, " +
        "c.`gv` as gv, " +
        "c.`gf` as gf, " +
        "c.`gt` as gt, " +
        "c.`go` as go, " +
        "g.`gg_id` as gg_id, " +
        "g.`gg` as gg " +
        "FROM geofencecampaigns as c, " +
                  "geofencegroups as g " +
        "WHERE g.`gg_id` = " +
              "c.`gg_id` " +

        "ORDER BY c.`c_id` ASC";

      Cursor cursorMain = db.rawQuery(selectQuery, null);
      while (cursorMain.moveToNext()) {
        MMMGeofenceCampaign mmmgc = readCampaignFromCursor(cursorMain);
        returnVar.add(mmmgc);
      }
      MMM.closeCursor(cursorMain);
    } catch (Exception e) {
      android.util.Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
    } finally {
      try {
        if (mmmDatabaseHelper != null) {
          mmmDatabaseHelper.close();
        }
      } catch (Exception e) {
      }
    }

    return returnVar;
  }

  public static void saveMaxReceptionTimestamp(long reception_timestamp_millis) {
    Context context = MMM.getInstance().getContext();
    MMMSavedPreferences.setLastUpdatedGeofencesMessageTimestamp(context, reception_timestamp_millis); //stamp it and save it
  }

  public static long getMaxReceptionTimestamp() {
    Context context = MMM.getInstance().getContext();

    long mostRecentMessage = MMMSavedPreferences.getLastUpdatedGeofencesMessageTimestamp(context);
    //if no timestamp is stored yet, store the current time
    if (mostRecentMessage == 0) {
      // The current time is saved when nothing is stored yet, but mostRecentMessage stays 0 in
      // this call, so this call's result comes from the database alone.
      saveMaxReceptionTimestamp(System.currentTimeMillis());
    }

    //look up the newest reception date (in seconds) stored in the database
    long maxReceptionDate = 0;
    MMM.DatabaseHelper mmmDatabaseHelper = null;
    try {
      mmmDatabaseHelper = new MMM.DatabaseHelper(MMM.getInstance().getContext());
      SQLiteDatabase db = mmmDatabaseHelper.getWritableDatabase();

      String selectQuery =
        "SELECT MAX(rd) as max_rd " +
        "FROM geofencecampaigns";

      Cursor cursorMain = db.rawQuery(selectQuery, null);
      // An aggregate with no GROUP BY yields exactly one row, so this loop body runs once.
      while (cursorMain.moveToNext()) {
        int rd = cursorMain.getInt(cursorMain.getColumnIndex("max_rd"));
        if (maxReceptionDate < rd) maxReceptionDate = rd;
      }
      MMM.closeCursor(cursorMain);
    } catch (Exception e) {
      android.util.Log.e("MMM_LIBRARY", "MMMDatabaseHelper", e);
    } finally {
      try {
        if (mmmDatabaseHelper != null) {
          mmmDatabaseHelper.close();
        }
      } catch (Exception e) {
      }
    }
    // rd is in seconds. The result is the later of it in milliseconds and the stored preference;
    // for example, rd 1000 gives 1000000, which replaces a stored 999000.
    long returnMilliTimestamp = maxReceptionDate*1000;

    if (returnMilliTimestamp < mostRecentMessage) {
      returnMilliTimestamp = mostRecentMessage;
    }

    return returnMilliTimestamp;
  }

}
