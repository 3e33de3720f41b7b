/*
 * Represents a geofence group row and runs the queries that list groups and the campaigns of one
 * group. readGroupFromCursor is shared with the campaign and zone readers, which call it on their
 * joined rows. The two campaign queries select the aliases
 * MMMGeofenceCampaign.readCampaignFromCursor expects and match the group by its name, not its id.
 * Each method opens and closes its own MMM.DatabaseHelper, logs failures, and returns the rows
 * gathered before any error.
 */
package com.draderen.library.mmm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MMMGeofenceGroup implements Serializable {
  //---------- variables
  public int groupId = 0;
  /**
   * Used as the match key by both campaign queries below.
   */
  public String name = null;



  //---------- builds a geofence group from the current cursor row
  static MMMGeofenceGroup readGroupFromCursor(Cursor cursorMain) {
    // Needs only the aliases gg_id and gg on the current row and ignores the other columns, so
    // joined campaign or zone rows work as well.
    MMMGeofenceGroup mmmgg = new MMMGeofenceGroup();

    //--- retrieve values
    mmmgg.groupId = cursorMain.getInt(cursorMain.getColumnIndex("gg_id"));
    mmmgg.name = cursorMain.getString(cursorMain.getColumnIndex("gg"));

    return mmmgg;
  }

  /**
   * getAllGroups - returns all geofence groups
   */
  public static List<MMMGeofenceGroup> getAllGroups() {
    List<MMMGeofenceGroup> returnVar = new ArrayList<MMMGeofenceGroup>();

    MMM.DatabaseHelper mmmDatabaseHelper = null;
    try {
      mmmDatabaseHelper = new MMM.DatabaseHelper(MMM.getInstance().getContext());
      SQLiteDatabase db = mmmDatabaseHelper.getWritableDatabase();

      // WHERE 1 keeps every row, and groups come back ordered by gg_id.
      String selectQuery =
        "SELECT g.`gg_id` as gg_id, " +
        "g.`gg` as gg " +
        "FROM geofencegroups as g " +
        "WHERE 1 " +
        "ORDER BY g.`gg_id` ASC";

      Cursor cursorMain = db.rawQuery(selectQuery, null);
      while (cursorMain.moveToNext()) {
        MMMGeofenceGroup gg = readGroupFromCursor(cursorMain);
        returnVar.add(gg);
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
   * getGroupCampaignsCurrentlyActive - returns all geofence group campaigns currently active for the group
   */
  public List<MMMGeofenceCampaign> getGroupCampaignsCurrentlyActive() {
    // Instance method: the name field selects the group, so every group row sharing that name
    // contributes campaigns.
    List<MMMGeofenceCampaign> returnVar = new ArrayList<MMMGeofenceCampaign>();

    MMM.DatabaseHelper mmmDatabaseHelper = null;
    try {
      mmmDatabaseHelper = new MMM.DatabaseHelper(MMM.getInstance().getContext());
      SQLiteDatabase db = mmmDatabaseHelper.getWritableDatabase();

      // Seconds, for comparison with gf and gt; the cast drops fractional seconds.
      long nowTimestamp = (long)(System.currentTimeMillis()/1000.0);
      // The aliases are the same as in the campaign queries but in another order, which has no
      // effect because columns are read by name. The strict bounds exclude campaigns that start or
      // end in the current second, and results are sorted by end time, soonest first.
      String selectQuery =
        "SELECT c.`c_id` as ci, " +
        "c.`sm` as sm, " +
        "c.`si` as si, " +
        "c.`sd` as sd, " +
        "c.`gv` as gv, " +
        "g.`gg_id` as gg_id, " +
        "g.`gg` as gg, " +
        "c.`gf` as gf, " +
        "c.`gt` as gt, " +
        "c.`go` as go " +
        "FROM geofencecampaigns as c, " +
                  "geofencegroups as g " +
        "WHERE c.`gg_id` = " +
              "g.`gg_id` " +
          "AND g.`gg` = ? " +
          "AND c.`gf` < ? " +
          "AND c.`gt` > ? " +
        "ORDER BY c.`gt` ASC";

      Cursor cursorMain = db.rawQuery(selectQuery, new String[]{name, String.valueOf(nowTimestamp), String.valueOf(nowTimestamp)});
      while (cursorMain.moveToNext()) {
        MMMGeofenceCampaign mmmgc = MMMGeofenceCampaign.readCampaignFromCursor(cursorMain);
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
   * getGroupCampaigns - returns all geofence group campaigns for the group
   */
  public List<MMMGeofenceCampaign> getGroupCampaigns() {
    List<MMMGeofenceCampaign> returnVar = new ArrayList<MMMGeofenceCampaign>();

    MMM.DatabaseHelper mmmDatabaseHelper = null;
    try {
      mmmDatabaseHelper = new MMM.DatabaseHelper(MMM.getInstance().getContext());
      SQLiteDatabase db = mmmDatabaseHelper.getWritableDatabase();

      String selectQuery =
        "SELECT c.`c_id` as ci, " +
        "c.`sm` as sm, " +
        "c.`si` as si, " +
        "c.`sd` as sd, " +
        "c.`gv` as gv, " +
        "g.`gg_id` as gg_id, " +
        "g.`gg` as gg, " +
        "c.`gf` as gf, " +
        "c.`gt` as gt, " +
        "c.`go` as go " +
        "FROM geofencecampaigns as c, " +
        "geofencegroups as g " +
        "WHERE c.`gg_id` = " +
              "g.`gg_id` " +
          "AND g.`gg` = ? " +
        "ORDER BY c.`gt` ASC";

      // There is no time filter here, so expired and future campaigns are included, still ordered
      // by gt.
      Cursor cursorMain = db.rawQuery(selectQuery, new String[]{String.valueOf(name)});
      while (cursorMain.moveToNext()) {
        MMMGeofenceCampaign mmmgc = MMMGeofenceCampaign.readCampaignFromCursor(cursorMain);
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

}
