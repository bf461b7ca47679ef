package com.ixmebex.minimi;

import android.content.ContentValues;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET. Returns the reply body without line breaks, "" when the request fails.
 * The only caller, Umn_dbCon, passes no params.
 */
public class RequestHttpURLConnection {

	public String request(String _url, ContentValues _params) {
		HttpURLConnection urlConn = null;
		try {
			urlConn = (HttpURLConnection) new URL(_url).openConnection();
			if ( urlConn.getResponseCode() != HttpURLConnection.HTTP_OK ) {
				return "";
			}

			// The body, lines joined without their breaks.
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
			StringBuilder page = new StringBuilder();
			String line;
			while ( (line = reader.readLine()) != null ) {
				page.append(line);
			}
			reader.close();
			return page.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if ( urlConn != null ) {
				urlConn.disconnect();
			}
		}
	}
}
