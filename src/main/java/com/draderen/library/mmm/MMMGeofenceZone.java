/*
 * Maps rows of geofencezones, joined to their group in geofencegroups, into zone objects. Both
 * list methods select the same columns and build zones through readZoneFromCursor. They differ
 * only in whether zones without a positive ri value are filtered out. Each opens and closes its
 * own MMM.DatabaseHelper and, after logging any exception, returns the rows read so far.
 */
package com.draderen.library.mmm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MMMGeofenceZone implements Serializable {
  //---------- variables
  public int zoneId = 0;
  /**
   * Converted by MMM.fromMicroDegrees from the integer in the lat column; longitude comes from lng
   * the same way.
   */
  public double latitude = 0;
  public double longitude = 0;
  public int radius = 0;
  /**
   * Copied from ri; getAllZonesBeingMonitored keeps only rows where this value is above 0.
   */
  public int monitoredRegionId = 0;
  public String name = null;
  public String iBeaconUUID = null;
  public MMMGeofenceGroup geofenceGroup = null;



  //---------- builds a geofence zone, with its group, from the current cursor row
  static MMMGeofenceZone readZoneFromCursor(Cursor cursorMain) {
    // Reads the aliases g_id, lat, lng, rad, ri, n and ib, then gg_id and gg for the group, all
    // from the same row. The cursor must already be on a row.
    MMMGeofenceZone mmmgz = new MMMGeofenceZone();

    //--- retrieve values
    mmmgz.zoneId = cursorMain.getInt(cursorMain.getColumnIndex("g_id"));
    mmmgz.latitude = MMM.fromMicroDegrees(cursorMain.getInt(cursorMain.getColumnIndex("lat")));
    mmmgz.longitude = MMM.fromMicroDegrees(cursorMain.getInt(cursorMain.getColumnIndex("lng")));
    mmmgz.radius = cursorMain.getInt(cursorMain.getColumnIndex("rad"));
    mmmgz.monitoredRegionId = cursorMain.getInt(cursorMain.getColumnIndex("ri"));
    mmmgz.name = cursorMain.getString(cursorMain.getColumnIndex("n"));
    mmmgz.iBeaconUUID = cursorMain.getString(cursorMain.getColumnIndex("ib"));
    mmmgz.geofenceGroup = MMMGeofenceGroup.readGroupFromCursor(cursorMain);

    return mmmgz;
  }

  /**
   * getAllZonesBeingMonitored - returns all geofence zones that have a monitored region id
   */
  public static List<MMMGeofenceZone> getAllZonesBeingMonitored() {
    List<MMMGeofenceZone> returnVar = new ArrayList<MMMGeofenceZone>();

    MMM.DatabaseHelper mmmDatabaseHelper = null;
    try {
      mmmDatabaseHelper = new MMM.DatabaseHelper(MMM.getInstance().getContext());
      SQLiteDatabase db = mmmDatabaseHelper.getWritableDatabase();

      // The inner join drops zones without a matching group. ri > 0 excludes zones whose ri is 0
      // or below, so a zone stored with ri 0 is never returned here.
      String selectQuery =
        "SELECT g.`gg_id` as gg_id, " +
        "g.`gg` as gg, " +
        "f.`lat` as lat, " +
        "f.`lng` as lng, " +
        "f.`rad` as rad, " +
        "f.`n` as n, " +
        "f.`ib` as ib, " +
        "f.`ri` as ri, " +
        "f.`g_id` as g_id " +
        "FROM geofencezones as f, " +
        "geofencegroups as g " +
        "WHERE g.`gg_id` = " +
              "f.`gg_id` " +
          "AND f.`ri` > 0 " +
        "ORDER BY g_id ASC";

      Cursor cursorMain = db.rawQuery(selectQuery, null);
      while (cursorMain.moveToNext()) {
        MMMGeofenceZone mmmgz = readZoneFromCursor(cursorMain);
        returnVar.add(mmmgz);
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

    // Empty when no row matches or when an error occurs before the first row is read.
    return returnVar;
  }

  /**
   * getAllZones - returns all geofence zones
   */
  public static List<MMMGeofenceZone> getAllZones() {
    List<MMMGeofenceZone> returnVar = new ArrayList<MMMGeofenceZone>();

    MMM.DatabaseHelper mmmDatabaseHelper = null;
    try {
      mmmDatabaseHelper = new MMM.DatabaseHelper(MMM.getInstance().getContext());
      SQLiteDatabase db = mmmDatabaseHelper.getWritableDatabase();

      // Same columns and join as getAllZonesBeingMonitored but with no ri filter, so every zone
      // with a group is returned, ordered by g_id.
      String selectQuery =
        "SELECT g.`gg_id` as gg_id, " +
        "g.`gg` as gg, " +
        "f.`lat` as lat, " +
        "f.`lng` as lng, " +
        "f.`rad` as rad, " +
        "f.`n` as n, " +
        "f.`ib` as ib, " +
        "f.`ri` as ri, " +
        "f.`g_id` as g_id " +
        "FROM geofencezones as f, " +
                  "geofencegroups as g " +
        "WHERE g.`gg_id` = " +
              "f.`gg_id` " +
        "ORDER BY g_id ASC";

      Cursor cursorMain = db.rawQuery(selectQuery, null);
      while (cursorMain.moveToNext()) {
        MMMGeofenceZone mmmgz = readZoneFromCursor(cursorMain);
        returnVar.add(mmmgz);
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
