/*
 * Holds the database file name and the version that DbOpenHelper is given, the offers table
 * schema, and the projection that Database queries with. Because id is an INTEGER PRIMARY KEY,
 * SQLite fills it when an insert leaves it out. Because offer_id is UNIQUE NOT NULL, there is at
 * most one row per offer.
 */
package com.belredex.ezapp.db;

/**
 * Names of the offers table and its columns. DbOffer reads and writes its row by these names.
 */
public class DbConstants {

    public static final String DB_NAME = "apps1.db";
    public static final int DB_VERSION = 1;

    public static final String TABLE_OFFERS = "offers";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_OFFER_ID = "offer_id";
    public static final String COLUMN_LAUNCHES_COUNT = "launches_count";

    public static final String CREATE_TABLE_OFFERS = String.format(
            "CREATE TABLE %s (" +
                    "%s INTEGER PRIMARY KEY, " +
                    "%s TEXT NOT NULL, " +
                    "%s INTEGER UNIQUE NOT NULL, " +
                    "%s INTEGER " +
                    ");",
            TABLE_OFFERS,
            COLUMN_ID,
            COLUMN_PACKAGE_NAME,
            COLUMN_OFFER_ID,
            COLUMN_LAUNCHES_COUNT
    );

    /**
     * Lists all four columns because the DbOffer cursor constructor reads each of them by name.
     */
    public static final String[] COLUMNS_PENDING_OFFERS = {
            COLUMN_ID,
            COLUMN_PACKAGE_NAME,
            COLUMN_OFFER_ID,
            COLUMN_LAUNCHES_COUNT
    };
}
