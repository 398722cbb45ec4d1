/*
 * Wraps the offers table in four operations: insert, update by row id, look up by offer id, and
 * delete all rows. Each method opens a connection through DbOpenHelper, runs one statement and
 * closes it again, so no connection is held between calls. DbOffer converts rows to objects and
 * back. A row read by getOffer carries its row id, which updateOffer needs to find the same row
 * again.
 */
package com.belredex.ezapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.belredex.ezapp.db.model.DbOffer;

public class Database {

    private final DbOpenHelper dbOpenHelper;

    public Database(Context context) {
        dbOpenHelper = new DbOpenHelper(context);
    }

    /**
     * For a new DbOffer whose id is 0, the id column is left out, so SQLite assigns the row id. A
     * second offer with an existing offer_id breaks the UNIQUE constraint and is not inserted.
     */
    public void addOffer(DbOffer dbOffer) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.insert(DbConstants.TABLE_OFFERS, null, dbOffer.toContentValues());
        db.close();
    }

    public void updateOffer(DbOffer dbOffer) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Matches on the row id, not on offer_id, so an offer still at id 0 matches no row added
        // through addOffer.
        db.update(DbConstants.TABLE_OFFERS, dbOffer.toContentValues(), String.format("%s = ?", DbConstants.COLUMN_ID),
                new String[] {String.valueOf(dbOffer.getId())});
        db.close();
    }

    @Nullable
    public DbOffer getOffer(long offerId) {
        DbOffer dbOffer = null;

        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // Selects by offer_id, which is UNIQUE, so at most one row matches. If none matches,
        // dbOffer stays null.
        Cursor cursor = db.query(
                DbConstants.TABLE_OFFERS,
                DbConstants.COLUMNS_PENDING_OFFERS,
                String.format("%s = ?", DbConstants.COLUMN_OFFER_ID),
                new String[] {String.valueOf(offerId)},
                null,
                null,
                null
        );
        if (cursor.moveToFirst()) {
            dbOffer = new DbOffer(cursor);
        }
        cursor.close();
        db.close();

        return dbOffer;
    }

    public void clean() {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        db.delete(DbConstants.TABLE_OFFERS, null, null);
        db.close();
    }
}
