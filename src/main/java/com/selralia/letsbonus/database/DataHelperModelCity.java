/*
 * Stores city rows in two SQLite tables through OpenHelper: city holds every known city, and
 * currentCity holds the chosen one. Every public method is synchronized. Each opens a cached
 * handle when it is null or closed and closes it before returning. Reads turn the stored text back
 * into ints, doubles and a boolean to build ModelCity objects. Lookups run with retrieveCity,
 * which insertCity uses to choose between insert and update and which retrieveCitiesByCountry
 * calls once per id.
 */
package com.selralia.letsbonus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selralia.letsbonus.database.DatabaseConstants.CITY;
import com.selralia.letsbonus.model.ModelCities;
import com.selralia.letsbonus.model.ModelCity;

import java.util.ArrayList;
import java.util.List;

public class DataHelperModelCity {

	private OpenHelper openHelper = null;
	/**
	 * The handles are opened lazily per call and closed at the end of each method, so these fields
	 * mostly hold closed databases between calls.
	 */
	private SQLiteDatabase writeableDB = null;
	private SQLiteDatabase readableDB = null;

	public DataHelperModelCity(Context context) {
		openHelper = new OpenHelper(context);
	}

	public synchronized long insertCity(ModelCity city) {
		long ret;
		// The schema has no key constraint, so this lookup is what keeps _id unique: an existing
		// id goes to updateCity, and the result is then a row count instead of a new row id.
		ModelCity tmp = retrieveCity(city.getIdCity() + "");

		if (writeableDB == null || !writeableDB.isOpen())
			writeableDB = openHelper.getWritableDatabase();
		if (tmp == null) {
			ret = writeableDB.insert(CITY.TABLENAME, null, city.getContentValues());
		} else {
			ret = updateCity(city);
		}
		writeableDB.close();
		return ret;
	}

	public synchronized long insertCurrentCity(ModelCity city) {
		long ret;
		if (writeableDB == null || !writeableDB.isOpen())
			writeableDB = openHelper.getWritableDatabase();

		// Clearing the table first keeps at most one current city. insert returns the new row id,
		// or -1 if the insert fails.
		writeableDB.delete(CITY.TABLENAME_CURRENT_CITY, null, null);

		ret = writeableDB.insert(CITY.TABLENAME_CURRENT_CITY, null, city.getContentValues());
		writeableDB.close();
		return ret;
	}

	public synchronized int updateCity(ModelCity city) {
		int ret;
		if (writeableDB == null || !writeableDB.isOpen())
			writeableDB = openHelper.getWritableDatabase();
		// The int id is quoted and compared against the varchar _id column. The result is the
		// number of rows changed, 0 when no city has that id.
		ret = writeableDB.update(CITY.TABLENAME, city.getContentValues(), CITY.ID + "='" + city.getIdCity() + "'", null);
		writeableDB.close();
		return ret;
	}

	/**
	 * Reads only the first row and returns null when currentCity is empty. The latitude and
	 * longitude columns allow null in the schema, but parseDouble needs numeric text there.
	 */
	public synchronized ModelCity retrieveCurrenyCity() {
		ModelCity city = null;
		Cursor c;

		if (readableDB == null || !readableDB.isOpen())
			readableDB = openHelper.getReadableDatabase();

		c = readableDB.query(CITY.TABLENAME_CURRENT_CITY, null, null, null, null, null, null);

		if (c != null && c.moveToFirst()) {
			city = new ModelCity();
			city.setIdCity(Integer.valueOf(c.getString(c.getColumnIndex(CITY.ID))));
			city.setName(c.getString(c.getColumnIndex(CITY.NAME)));
			city.setCountryCode(c.getString(c.getColumnIndex(CITY.COUNTRY_CODE)));
			city.setIdCountry(Integer.valueOf(c.getString(c.getColumnIndex(CITY.ID_COUNTRY))));
			city.setUrl(c.getString(c.getColumnIndex(CITY.URL)));
			city.setLatitude(Double.parseDouble(c.getString(c.getColumnIndex(CITY.LATITUDE))));
			city.setLongitude(Double.parseDouble(c.getString(c.getColumnIndex(CITY.LONGITUDE))));
			// IS_PRIMARY is read as 0 for false and any other value for true.
			city.setPrimary(c.getInt(c.getColumnIndex(CITY.IS_PRIMARY)) == 0 ? false : true);
			city.setRecoverPasswordURL(c.getString(c.getColumnIndex(CITY.RECOVER_PASS_URL)));

		}

		c.close();
		readableDB.close();

		return city;
	}

	/**
	 * The id is bound as a selection argument, not concatenated. The method returns null when no
	 * row matches.
	 */
	public synchronized ModelCity retrieveCity(String idCity) {
		ModelCity city = null;
		Cursor c;

		if (readableDB == null || !readableDB.isOpen())
			readableDB = openHelper.getReadableDatabase();

		c = readableDB.query(CITY.TABLENAME, null, CITY.ID + "=?", new String[] { String.valueOf(idCity) }, null, null, null);
		if (c != null && c.moveToFirst()) {
			city = new ModelCity();
			city.setIdCity(Integer.valueOf(c.getString(c.getColumnIndex(CITY.ID))));
			city.setName(c.getString(c.getColumnIndex(CITY.NAME)));
			city.setCountryCode(c.getString(c.getColumnIndex(CITY.COUNTRY_CODE)));
			city.setIdCountry(Integer.valueOf(c.getString(c.getColumnIndex(CITY.ID_COUNTRY))));
			city.setUrl(c.getString(c.getColumnIndex(CITY.URL)));
			city.setLatitude(Double.parseDouble(c.getString(c.getColumnIndex(CITY.LATITUDE))));
			city.setLongitude(Double.parseDouble(c.getString(c.getColumnIndex(CITY.LONGITUDE))));
			city.setPrimary(c.getInt(c.getColumnIndex(CITY.IS_PRIMARY)) == 0 ? false : true);
			city.setRecoverPasswordURL(c.getString(c.getColumnIndex(CITY.RECOVER_PASS_URL)));

		}

		c.close();
		readableDB.close();

		return city;
	}

	public synchronized ModelCities retrieveCitiesByCountry(String idCountry) {
		ModelCities cities = new ModelCities();
		String idPhrase = null;
		List<String> ids = new ArrayList<String>();
		Cursor cursor;

		if (readableDB == null || !readableDB.isOpen())
			readableDB = openHelper.getReadableDatabase();

		cursor = readableDB.query(CITY.TABLENAME, null, CITY.ID_COUNTRY + "=?", new String[] { String.valueOf(idCountry) }, null, null, null);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				idPhrase = cursor.getString(cursor.getColumnIndex(CITY.ID));
				// Each id is reloaded through retrieveCity, which runs its own query, instead of
				// being read from this cursor; that happens once this cursor is closed.
				ids.add(idPhrase);
			} while (cursor.moveToNext());
		}

		cursor.close();
		readableDB.close();

		// Each id costs one more query with its own open and close, so n cities take n+1 queries.
		// A country with no cities yields an empty list, not null.
		for (String id : ids)
			cities.getCities().add(retrieveCity(id));

		return cities;
	}

	public synchronized ModelCities retrieveCities() {
		ModelCities cities = new ModelCities();
		Cursor c;

		if (readableDB == null || !readableDB.isOpen())
			readableDB = openHelper.getReadableDatabase();

		// There is no ORDER BY, so the list follows whatever order SQLite returns. An empty table
		// gives an empty ModelCities.
		c = readableDB.query(CITY.TABLENAME, null, null, null, null, null, null);
		if (c != null && c.moveToFirst()) {
			do {
				ModelCity city = new ModelCity();
				city.setIdCity(Integer.valueOf(c.getString(c.getColumnIndex(CITY.ID))));
				city.setName(c.getString(c.getColumnIndex(CITY.NAME)));
				city.setCountryCode(c.getString(c.getColumnIndex(CITY.COUNTRY_CODE)));
				city.setIdCountry(Integer.valueOf(c.getString(c.getColumnIndex(CITY.ID_COUNTRY))));
				city.setUrl(c.getString(c.getColumnIndex(CITY.URL)));
				city.setLatitude(Double.parseDouble(c.getString(c.getColumnIndex(CITY.LATITUDE))));
				city.setLongitude(Double.parseDouble(c.getString(c.getColumnIndex(CITY.LONGITUDE))));
				city.setPrimary(c.getInt(c.getColumnIndex(CITY.IS_PRIMARY)) == 0 ? false : true);
				city.setRecoverPasswordURL(c.getString(c.getColumnIndex(CITY.RECOVER_PASS_URL)));
				cities.getCities().add(city);
			} while (c.moveToNext());
		}

		c.close();
		readableDB.close();

		return cities;
	}
}
