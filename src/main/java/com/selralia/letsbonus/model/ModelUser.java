/*
 * Holds a shop user's profile as strings, plus a credit-card container, behind plain accessors.
 * Its only derived value is the age, which is computed from the stored birth date each time it is
 * asked for.
 */
package com.selralia.letsbonus.model;

import com.selralia.rest.BaseEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A user of the shop, as the users service sends it and as the register form builds it. The
 * birth date is kept in the form yyyy-MM-dd.
 */
public class ModelUser extends BaseEntity {

	private String 		id;
	private String 		name;
	private String 		surname;
	private String 		idCity;
	private String 		mail;
	private String 		gender;
	private String 		birthDate;
	private String 		locale;
	private String 		password;
	/**
	 * Starts as an empty container, so getCreditCards is non-null unless setCreditCards is given
	 * null.
	 */
	private ModelCreditCards creditCards = new ModelCreditCards();

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getSurname() {
		return surname;
	}
	public String getIdCity() {
		return idCity;
	}
	/**
	 * Returns the field that setMail sets.
	 */
	public String getEmail() {
		return mail;
	}
	public String getGender() {
		return gender;
	}
	public String getBirthDate() {
		return birthDate;
	}
	public String getLocale() {
		return locale;
	}
	public String getPassword() {
		return password;
	}
	public ModelCreditCards getCreditCards() {
		return creditCards;
	}

	/**
	 * Age in whole years from the birth date; -1 when the date is missing or not yyyy-MM-dd.
	 */
	public int getAge() {
		if (birthDate == null) {
			return -1;
		}
		try {
			// A fixed US locale keeps the parse independent of the device locale. The default
			// lenient parsing rolls overflowing fields forward, and text after the date is
			// ignored.
			Date birth = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthDate);
			Calendar born = Calendar.getInstance();
			born.setTime(birth);
			Calendar today = Calendar.getInstance();
			// Counts the year difference first, then drops one if this year's birthday has not
			// come yet. Born on the 15th of June, on the 14th of June 24 years later gives 24 - 1
			// = 23. On the 15th it stays 24.
			int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
			if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH)
					|| (today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
					&& today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
				age--;
			}
			return age;
		} catch (ParseException e) {
			return -1;
		}
	}

	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSurname(String surname) {
		this.surname = surname;
	}
	public void setIdCity(String idCity) {
		this.idCity = idCity;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setCreditCards(ModelCreditCards creditCards) {
		this.creditCards = creditCards;
	}

}
