/*
 * Opens letsbonus.db at schema version 1 and creates both city tables the first time the file is
 * created.
 */
package com.selralia.letsbonus.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "letsbonus.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, whose body is empty, so existing tables
	 * keep their layout.
	 */
	private static final int DB_VERSION = 1;

	public OpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DatabaseConstants.CITY.CREATE_TABLE);
		db.execSQL(DatabaseConstants.CITY.CREATE_CURRENT_CITY_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int nextVersion) {

	}

}
