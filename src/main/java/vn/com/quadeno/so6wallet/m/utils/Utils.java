/*
 * Parses the query string of a URL into a map, in order of first appearance, from each name to all
 * its values.
 */
package vn.com.quadeno.so6wallet.m.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Utils {

	/**
	 * The query parameters of url, decoded as UTF-8, each name with all its values in order. A URL
	 * without a query gives an empty map.
	 */
	public static Map<String, List<String>> getUrlParameters(String url) throws UnsupportedEncodingException {
		Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		if (url == null) {
			return params;
		}
		int q = url.indexOf('?');
		if (q < 0) {
			return params;
		}
		String query = url.substring(q + 1);
		// The fragment after # is not part of the query and is cut off.
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				// Empty pieces, as from "a=1&&b=2" or a trailing &, are skipped.
				continue;
			}
			int eq = pair.indexOf('=');
			// URLDecoder also turns + into a space.
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			// A name without =, e.g. "flag", maps to an empty value; only the first = splits, so
			// "a=b=c" gives a with the value "b=c".
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			List<String> values = params.get(key);
			if (values == null) {
				values = new ArrayList<String>();
				params.put(key, values);
			}
			values.add(value);
		}
		return params;
	}
}
