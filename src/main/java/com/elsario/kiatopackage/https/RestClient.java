/*
 * Builds Apache HttpClient requests against two fixed endpoints and returns each response body as
 * a string. postRequest sends a JSON body by POST, while getRequest fetches a license text whose
 * file name chooseLicenseUrl picks from the system language reported by MainActivity. Both get
 * their client from HTTPUtils, passing whether the target URL starts with "https", and both return
 * an empty string when any step throws. getInstance hands out one lazily created instance.
 */
package com.elsario.kiatopackage.https;

import com.elsario.kiatopackage.MainActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RestClient {

	private static final String HTTPS_STRING = "https";
	private static RestClient instance;

	String REST_SERVER_HTTPS_POST_URI = "https://www.googleapis.com/urlshortener/v1/url";
	public String LICENSE_SERVER_URI = "https://apps.vendor.example/ios/elsario/";

	private RestClient() {
		super();
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static RestClient getInstance() {
		if (instance == null) {
			instance = new RestClient();
		}
		return instance;
	}

	public String postRequest() {

		// The flag passed to HTTPUtils is true here, since this URL begins with "https".
		HttpClient httpClient = HTTPUtils.getNewHttpClient(REST_SERVER_HTTPS_POST_URI.startsWith(HTTPS_STRING));

		URI uri = URI.create(REST_SERVER_HTTPS_POST_URI);
		HttpPost request = new HttpPost(uri);
		// Stays empty if building, sending or reading the request throws, so callers get "" on any
		// failure.
		String json_string = "";
		try {
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("longUrl", "https://www.google.com/");
			request.setEntity(new StringEntity(jsonParam.toString(),
					"UTF-8"));
			request.setHeader("Content-Type", "application/json");
			HttpResponse response = httpClient.execute(request);

			json_string = convertStreamToString(response.getEntity().getContent());
		} catch (Exception e) {
		}

		return json_string;
	}

	/**
	 * Lines are joined without separators, so "a\nb" comes back as "ab". The stream is closed
	 * also when reading fails.
	 */
	public static String convertStreamToString(InputStream inputStream) throws Exception {
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		StringBuilder stringBuilder = new StringBuilder();
		String line = null;
		try {
			while ((line = bufferedReader.readLine()) != null) {
				stringBuilder.append(line);
			}
		} finally {
			inputStream.close();
		}
		return stringBuilder.toString();
	}

	public String getRequest() {
		// The URL is built twice, once for the scheme check and once for the request itself.
		HttpClient apacheHttpClient = HTTPUtils.getNewHttpClient(chooseLicenseUrl().startsWith(HTTPS_STRING));

		URI uri = URI.create(chooseLicenseUrl());
		HttpGet get = new HttpGet(uri);

		String response_content = "";
		try {
			HttpResponse response = apacheHttpClient.execute(get);
			response_content = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {}
		return response_content;
	}

	public String chooseLicenseUrl() {
		// Only the exact code "el" selects the Greek file, and any other value, such as "en" or
		// "de", gets the English one.
		if(MainActivity.getSystemLanguage().equals("el")) {
			return LICENSE_SERVER_URI + "license_agreement_el.txt";
		} else {
			return LICENSE_SERVER_URI + "license_agreement_en.txt";
		}
	}
}
