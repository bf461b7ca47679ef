package com.ixmebex.minimi;

import android.content.ContentValues;

// SKELETON: filled by issue 8
public class RequestHttpURLConnection {
	public String request(String _url, ContentValues _params) { return ""; }
}
