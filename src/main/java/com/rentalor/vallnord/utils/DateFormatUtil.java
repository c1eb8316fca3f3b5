/*
 * Formats a date for display and parses day/month/year strings, with or without hours and minutes.
 * It uses shared static SimpleDateFormat instances built with the device's default locale.
 */
package com.rentalor.vallnord.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date format util.
 */
public class DateFormatUtil {

	/**
	 * Full weekday name, day without padding and full month name, all in the default locale's
	 * language, with no year.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("EEEE d MMMM");
	private static SimpleDateFormat sdfClassique = new SimpleDateFormat("dd/MM/yyyy");
	private static SimpleDateFormat sdf_DDMMYYYY_HHMM = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	public static String getDateToStringFormat(Date date){
		
		return sdf.format(date);
	}

	/**
	 * SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next month.
	 * ParseException comes only when the start of the string doesn't match the pattern.
	 */
	public static Date getStringFormat1ToDate(String string) throws ParseException{
		return sdfClassique.parse(string);
	}

	public static Date getStringFormat2ToDate(String string) throws ParseException{
		return sdf_DDMMYYYY_HHMM.parse(string);
	}
}
