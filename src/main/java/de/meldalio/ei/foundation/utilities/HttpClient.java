/*
 * Sends synchronous requests through one OkHttp client to paths under a base URL joined by
 * Util.makePath, returning each response body as text. The typed get reuses the text get and maps
 * the body with the shared Jackson mapper; set posts the value as plain text. Any failure is
 * rethrown through Util.throwx, naming the path and base URL.
 */
package de.meldalio.ei.foundation.utilities;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

	private OkHttpClient httpClient = new OkHttpClient();
	private String baseUrl;
	
	public HttpClient(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	public String get(String path) {
		try {
			HttpUrl url = HttpUrl.parse(Util.makePath(baseUrl, path));
			// A GET request carries no body, so null is passed as the request body.
			Request.Builder rb = new Request.Builder().url(url).method("GET", null);
			Response response = httpClient.newCall(rb.build()).execute();
			return response.body().string();
		} catch (Exception e) {
			throw Util.throwx(e, "can't get from path #1 from baseUrl #2", path, baseUrl);
		}
	}
	
	public <T> T get(String path, Class<? extends T> resultClass) {
		try {
			String response = get(path);
			return JsonUtil.getObjectMapper().readValue(response, resultClass);
		} catch (Exception e) {
			throw Util.throwx(e, "can't get from path #1 from baseUrl #2", path, baseUrl);
		}
	}
	
	public String set(String path, String value) {
		try {
			HttpUrl url = HttpUrl.parse(Util.makePath(baseUrl, path));
			RequestBody body = RequestBody.create(MediaType.parse("text/plain"), value);
			Request.Builder rb = new Request.Builder().url(url).method("POST", body);
			Response response = httpClient.newCall(rb.build()).execute();
			return response.body().string();
		} catch (Exception e) {
			throw Util.throwx(e, "can't set value #1 to path #2 with baseUrl #3", value, path, baseUrl);
		}
	}
}
