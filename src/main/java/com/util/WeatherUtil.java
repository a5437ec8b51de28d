package com.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Requests for the home screen weather: a reverse geocoding request that finds the city of a
 * position (its reply has status, results[].address_components and formatted_address), and a
 * weather request for that city (its reply has code "10000" and
 * result.HeWeather5[0].now.cond.code / tmp), plus the text for a weather condition code. The
 * service keys are not part of this build and are left empty.
 */
public class WeatherUtil {
	private static final String LOCATION_URL = "https://maps.googleapis.com/maps/api/geocode/json";
	private static final String LOCATION_KEY = "";
	private static final String WEATHER_URL = "https://way.jd.com/he/freeweather";
	private static final String WEATHER_KEY = "";

	// Condition codes of the weather service and their text.
	private static final String[][] WEATHER_CODES = {
			{"100", "Sunny"}, {"101", "Cloudy"}, {"102", "Few clouds"}, {"103", "Partly cloudy"},
			{"104", "Overcast"}, {"200", "Windy"}, {"201", "Calm"}, {"202", "Light breeze"},
			{"203", "Moderate breeze"}, {"204", "Fresh breeze"}, {"205", "Strong breeze"},
			{"206", "High wind"}, {"207", "Gale"}, {"208", "Strong gale"}, {"209", "Storm"},
			{"210", "Violent storm"}, {"211", "Hurricane"}, {"212", "Tornado"},
			{"213", "Tropical storm"}, {"300", "Shower rain"}, {"301", "Heavy shower rain"},
			{"302", "Thundershower"}, {"303", "Heavy thunderstorm"}, {"304", "Hail"},
			{"305", "Light rain"}, {"306", "Moderate rain"}, {"307", "Heavy rain"},
			{"308", "Extreme rain"}, {"309", "Drizzle rain"}, {"310", "Storm"},
			{"311", "Heavy storm"}, {"312", "Severe storm"}, {"313", "Freezing rain"},
			{"400", "Light snow"}, {"401", "Moderate snow"}, {"402", "Heavy snow"},
			{"403", "Snowstorm"}, {"404", "Sleet"}, {"405", "Rain and snow"},
			{"406", "Shower snow"}, {"407", "Snow flurry"}, {"500", "Mist"}, {"501", "Foggy"},
			{"502", "Haze"}, {"503", "Sand"}, {"504", "Dust"}, {"507", "Duststorm"},
			{"508", "Sandstorm"}, {"900", "Hot"}, {"901", "Cold"}, {"999", "Unknown"}};

	public static String createGetLocationUri(double dLatitude, double dLongitude) {
		// Locale.US keeps the decimal point a dot; with a decimal-comma locale the two coordinates
		// would run into each other around the separating comma. %f prints six decimals, so
		// 31.2304 becomes "31.230400".
		return String.format(Locale.US, "%s?latlng=%f,%f&key=%s", LOCATION_URL, dLatitude, dLongitude, LOCATION_KEY);
	}

	public static String createGetWeatherUri(String strCity) {
		String strEncCity = strCity;
		try {
			// The city name may hold spaces or non-ASCII letters, so it is percent-encoded as
			// UTF-8; if that encoding were unavailable, the raw name would be sent.
			strEncCity = URLEncoder.encode(strCity, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return WEATHER_URL + "?city=" + strEncCity + "&appkey=" + WEATHER_KEY;
	}

	/** The text of a weather condition code; an unknown code is returned as it is. */
	public static String getResultString(String strCode) {
		// Codes are compared as exact strings, so "100" matches but "0100" or " 100" do not.
		for (String[] code : WEATHER_CODES) {
			if (code[0].equals(strCode)) {
				return code[1];
			}
		}
		// An unknown code or null comes back unchanged, so the caller shows the raw code rather
		// than nothing.
		return strCode;
	}
}
