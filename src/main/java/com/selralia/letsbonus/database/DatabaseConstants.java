/*
 * Holds the table names, column names and CREATE statements for the city and currentCity tables.
 * Both tables share one column layout, so the same ContentValues and cursor reading work for
 * either.
 */
package com.selralia.letsbonus.database;

public class DatabaseConstants {

	public static class CITY {
		public static final String TABLENAME = "city";
		public static final String TABLENAME_CURRENT_CITY = "currentCity";
		public static final String ID = "_id";
		public static final String NAME = "NAME";
		public static final String COUNTRY_CODE = "COUNTRY_CODE";
		public static final String ID_COUNTRY = "ID_COUNTY";
		public static final String URL = "URL";
		public static final String LATITUDE = "LATITUDE";
		public static final String LONGITUDE = "LONGITUDE";
		public static final String IS_PRIMARY = "IS_PRIMARY";
		public static final String RECOVER_PASS_URL = "RECOVER_PASS_URL";
		/**
		 * Every column except IS_PRIMARY is text, so ids and coordinates come back as strings to
		 * be parsed. _id has no key constraint. IF NOT EXISTS makes a repeated run do nothing.
		 */
		public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME + "("
				+ ID + " varchar(60) NOT NULL," 
				+ COUNTRY_CODE + " varchar(60) NOT NULL,  "
				+ ID_COUNTRY + " varchar(60) NOT NULL,  " 
				+ NAME + " varchar(60) NOT NULL,  "
				+ URL + " varchar(200),  " 
				+ LATITUDE + " varchar(30),  "
				+ LONGITUDE + " varchar(30),  " 
				+ RECOVER_PASS_URL + " varchar(200)," 
				+ IS_PRIMARY + " int DEFAULT 0" 
				+ ")";
			/**
			 * The columns match CREATE_TABLE one for one, which lets ModelCity.getContentValues
			 * fill this table too.
			 */
			public static final String CREATE_CURRENT_CITY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLENAME_CURRENT_CITY + "("
					+ ID + " varchar(60) NOT NULL," 
					+ COUNTRY_CODE + " varchar(60) NOT NULL,  "
					+ ID_COUNTRY + " varchar(60) NOT NULL,  " 
					+ NAME + " varchar(60) NOT NULL,  "
					+ URL + " varchar(200),  " 
					+ LATITUDE + " varchar(30),  "
					+ LONGITUDE + " varchar(30),  " 
					+ RECOVER_PASS_URL + " varchar(200)," 
					+ IS_PRIMARY + " int DEFAULT 0" 
					+ ")";
	}

}
