package com.quatelix.ihealth.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: one table a model class, named after the class, with a column a field.
 */
public class RsDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ihealth.db";
	private static final int DB_VERSION = 1;

	public RsDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE UserData (id TEXT PRIMARY KEY, gender INTEGER, height INTEGER, age INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
