/*
 * Holds one offers row in memory and converts it both ways: the cursor constructor reads a row by
 * column name, and toContentValues builds the values that Database inserts or updates with. An id
 * of 0 marks an offer not yet stored. Setter and incLaunchesCount changes stay in memory until the
 * object is passed to Database.updateOffer.
 */
package com.belredex.ezapp.db.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.belredex.ezapp.db.DbConstants;

public class DbOffer {

    private long id;
    private String packageName;
    private long offerId;
    private int launchesCount;

    public DbOffer() {
    }

    /**
     * The cursor must be positioned on a row and must contain all four columns named in
     * DbConstants.
     */
    public DbOffer(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex(DbConstants.COLUMN_ID));
        packageName = cursor.getString(cursor.getColumnIndex(DbConstants.COLUMN_PACKAGE_NAME));
        offerId = cursor.getLong(cursor.getColumnIndex(DbConstants.COLUMN_OFFER_ID));
        launchesCount = cursor.getInt(cursor.getColumnIndex(DbConstants.COLUMN_LAUNCHES_COUNT));
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getOfferId() {
        return offerId;
    }

    public void setOfferId(long offerId) {
        this.offerId = offerId;
    }

    public int getLaunchesCount() {
        return launchesCount;
    }

    public void incLaunchesCount() {
        launchesCount++;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        // With id 0 the id column is omitted, so SQLite assigns the row id on insert and an update
        // does not rewrite the id column.
        if (id != 0) {
            cv.put(DbConstants.COLUMN_ID, id);
        }
        cv.put(DbConstants.COLUMN_PACKAGE_NAME, packageName);
        cv.put(DbConstants.COLUMN_OFFER_ID, offerId);
        cv.put(DbConstants.COLUMN_LAUNCHES_COUNT, launchesCount);
        return cv;
    }
}
