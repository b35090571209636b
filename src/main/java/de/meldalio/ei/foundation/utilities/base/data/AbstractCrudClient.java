/*
 * Implements CrudService as a REST client: each operation sends a java.net.http request to path or
 * path/id and maps the JSON reply onto resourceClass through JsonUtil's mapper. Every request
 * carries an Authorization header from getNewAccessTokenIfExpired. That method caches a token
 * fetched through JwtUtil with the credentials from setSecurityConfiguration, so that call belongs
 * before the first request. Single-resource replies go through transformSingleResponse, and list
 * replies are read as a Resource array. Failures are logged with their stack trace and rethrown as
 * RuntimeException. Listeners are not supported.
 */
package de.meldalio.ei.foundation.utilities.base.data;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;

import de.meldalio.ei.foundation.utilities.base.JsonUtil;
import de.meldalio.ei.foundation.utilities.base.Util;
import de.meldalio.ei.foundation.utilities.base.jwt.AccessTokenContainer;
import de.meldalio.ei.foundation.utilities.base.jwt.JwtUtil;

import java.lang.reflect.Array;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Client service which communicates via REST service with another CRUD-REST service.
 */
public abstract class AbstractCrudClient<Resource extends Data> implements CrudService<Resource> {
	private final static Logger log = LoggerFactory.getLogger(AbstractCrudClient.class);

	private String path;
	private Class<Resource> resourceClass;
	private HttpClient client;
	private String  accessTokenProviderUrl;
	private String  accessTokenClient;
	private String  accessTokenSecret;
	/**
	 * Sent as-is as the Authorization header value and replaced whenever the expiry check in
	 * getNewAccessTokenIfExpired triggers a fetch.
	 */
	private String accessToken = "";
	/**
	 * Token lifetime in seconds, overwritten by each provider reply; 300 applies only before the
	 * first fetch.
	 */
	private int  accessTokenExpire = 300;
	/**
	 * Epoch seconds of the last fetch; starting at 0 makes the first request always fetch a token.
	 */
	private long timeStampOfLastAccessTokenSetting = 0L;

	
	protected AbstractCrudClient(String path, Class<Resource> resourceClass) {

		this.path = path;
		this.resourceClass = resourceClass;
		// Default client: HTTP/1.1, redirects followed except from HTTPS to HTTP, and a 20 second
		// connect timeout.
		this.client = HttpClient.newBuilder()
				.version(HttpClient.Version.HTTP_1_1)
				.followRedirects(HttpClient.Redirect.NORMAL)
				.connectTimeout(Duration.ofSeconds(20))
				.build();
	}
	protected AbstractCrudClient(String path, Class<Resource> resourceClass, HttpClient client) {
		this.path = path;
		this.resourceClass = resourceClass;
		// The given client is used as is, so its own timeouts and redirect policy apply to every
		// request.
		this.client = client;
		log.info(Util.msg("AbstractCrudClient() with path #1 and RessourceClass #2", this.path, resourceClass.getSimpleName()));
	}
	
	public void setSecurityConfiguration(String accessTokenProviderUrl, String accessTokenClient, String accessTokenSecret) {
		
		this.accessTokenProviderUrl = accessTokenProviderUrl;
		this.accessTokenClient = accessTokenClient;
		this.accessTokenSecret = accessTokenSecret;
		log.info(Util.msg("AbstractCrudClient:setSecurityConfiguration() with url #1 and client #2 ", this.accessTokenProviderUrl, this.accessTokenClient));
	}

	private URI buildUri() throws URISyntaxException {
		return new URI(this.path);
	}
	
	/**
	 * The id is appended unencoded after a slash, so an id containing a space makes new URI throw
	 * URISyntaxException, which the calling method wraps.
	 */
	private URI buildUri(String resourceId) throws URISyntaxException {
		return new URI(this.path + "/" + resourceId);
	}
	
	/**
	 * Maps status 200 to the parsed body, 404 to null so get can log "not found", and any other
	 * status to a RuntimeException carrying the body. A body that does not match resourceClass
	 * makes Jackson throw.
	 */
	private Resource transformSingleResponse(HttpResponse<String> response) throws JsonMappingException, JsonProcessingException {
		System.out.println(response.statusCode());
		String body = response.body();
		System.out.println(body);
		if (response.statusCode() == 200) {
			return JsonUtil.getObjectMapper().readValue(body, this.resourceClass);
		} else if(response.statusCode() == 404) {
			return null;
		} else {
			throw new RuntimeException(response.body());
		}
	}

	@Override
	public Resource create(Resource resource) {
		try {
			// POSTs the JsonUtil serialization of the resource to the collection URI; only a 200
			// reply yields a result.
			HttpRequest request = HttpRequest.newBuilder()
		        .header("Authorization", this.getNewAccessTokenIfExpired())
	    		.uri(buildUri())
	    		.POST(HttpRequest.BodyPublishers.ofString(JsonUtil.toString(resource)))
	    		.header("Content-Type", "application/json")
	    		.build();
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
			Resource r = transformSingleResponse(response);
			if (r != null) log.debug(Util.msg("AbstractCrudClient:create() Ressource #1 with content #2 ", r.getId(), r.toString()));
			return r;			
		} catch (Exception e) {
			// The full stack trace is logged before wrapping, and an HTTP error body from
			// transformSingleResponse ends up as the cause's message.
			String stacktrace = ExceptionUtils.getStackTrace(e);
			log.error("AbstractCrudClient,  Exception: " + stacktrace);
			throw new RuntimeException("can't create resource: " + JsonUtil.toString(resource), e);
		}
	}

	@Override
	public Resource get(String resourceId) {
		try {
			HttpRequest request = HttpRequest.newBuilder()
	        	.header("Authorization", this.getNewAccessTokenIfExpired())
	        	.uri(buildUri(resourceId))
	    		.GET()
	    		.header("Content-Type", "application/json")
	    		.build();
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
			Resource r = transformSingleResponse(response);
			if (r != null) {
				log.debug(Util.msg("AbstractCrudClient:get(), Ressource #1 with content #2 ", r.getId(), r.toString()));
			} else {
				log.debug(Util.msg("AbstractCrudClient:get(), Ressource #1 not found", resourceId));
			}
			return r;			
		} catch (Exception e) {
			String stacktrace = ExceptionUtils.getStackTrace(e);
			log.error("AbstractCrudClient,  Exception: " + stacktrace);
			throw new RuntimeException("can't get resource: " + resourceId, e);
		}
	}

	@Override
	public Resource update(Resource resource) {
		try {
			// PUTs to path/id, so resource.getId() must already be set.
			HttpRequest request = HttpRequest.newBuilder()
				.header("Authorization", this.getNewAccessTokenIfExpired())
				.uri(buildUri(resource.getId()))
				.PUT(HttpRequest.BodyPublishers.ofString(JsonUtil.toString(resource)))
				.header("Content-Type", "application/json")
				.build();
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
			Resource r = transformSingleResponse(response);
			log.debug(Util.msg("AbstractCrudClient:update(), Ressource #1 with content #2 ", r.getId(), r.toString()));
			return r;			
		} catch (Exception e) {
			String stacktrace = ExceptionUtils.getStackTrace(e);
			log.error("AbstractCrudClient,  Exception: " + stacktrace);
			throw new RuntimeException("can't update resource: " + JsonUtil.toString(resource), e);
		}
	}

	@Override
	public boolean delete(String resourceId) {
		try {
			boolean retValue=false;
			HttpRequest request = HttpRequest.newBuilder()
				.header("Authorization", this.getNewAccessTokenIfExpired())
	    		.uri(buildUri(resourceId))
	    		.DELETE()
	    		.header("Content-Type", "application/json")
	    		.build();
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
			// Only status 200 counts as success. Any other status, including 404, throws and is
			// wrapped as a delete failure, so false is never returned.
			if (response.statusCode() == 200) {
				retValue=true;
				log.debug(Util.msg("AbstractCrudClient:delete(), Ressource #1 ", resourceId));
				return  retValue;			
			} else {
				throw new RuntimeException(response.body());
			}
		} catch (Exception e) {
			String stacktrace = ExceptionUtils.getStackTrace(e);
			log.error("AbstractCrudClient,  Exception: " + stacktrace);
			throw new RuntimeException("can't delete resource: " + resourceId, e);
		}
	}

	@Override
	public List<Resource> getAll() {
		// Declared outside the try so the error message can name the URI; it is still null when
		// buildUri itself failed.
		URI uri = null;
		try {
			uri = buildUri();
			
			HttpRequest request = HttpRequest.newBuilder()
				.header("Authorization", this.getNewAccessTokenIfExpired())
	    		.uri(uri)
	    		.GET()
	    		.header("Content-Type", "application/json")
	    		.build();
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
			String body = response.body();
			if (response.statusCode() == 200) {
				
				// The one-element array only supplies the runtime class Resource[] that Jackson
				// needs to read a JSON array of resourceClass. The parsed array then replaces it.
				Resource[] array = (Resource[])Array.newInstance(this.resourceClass, 1);
				
				array = (Resource[]) JsonUtil.getObjectMapper().readValue(body, array.getClass());
				log.debug(Util.msg("AbstractCrudClient:getAll(), count: #1 ", array.length));
				return Util.makeList(array);
			} else {
				throw new RuntimeException(response.body());
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't get all resources from #1", uri);
		}
	}

	@Override
	public List<String> getIds() {
		try {
			// Downloads every resource from the collection URI and keeps only their ids, so it
			// transfers as much as getAll.
			HttpRequest request = HttpRequest.newBuilder()
				.header("Authorization", getNewAccessTokenIfExpired())
	    		.uri(buildUri())
	    		.GET()
	    		.header("Content-Type", "application/json")
	    		.build();
			HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());
			String body = response.body();
			if (response.statusCode() == 200) {
				Resource[] array = (Resource[])Array.newInstance(this.resourceClass, 1);
				array = (Resource[]) JsonUtil.getObjectMapper().readValue(body, array.getClass());
				log.debug(Util.msg("AbstractCrudClient:getIds(), count: #1 ", array.length));
				List<String> ids = new ArrayList<>();
				for (Resource r : array) ids.add(r.getId());
				return ids;
			} else {
				throw new RuntimeException(response.body());
			}
		} catch (Exception e) {
			String stacktrace = ExceptionUtils.getStackTrace(e);
			log.error("AbstractCrudClient,  Exception: " + stacktrace);
			throw new RuntimeException("can't get ids", e);
		}
	}

	@Override
	public void addListener(Listener l) {
		// Both listener methods throw, so callers of this client get no change notifications.
		throw new RuntimeException("not supported");
	}

	@Override
	public void removeListener(Listener l) {
		throw new RuntimeException("not supported");
	}
	/**
	 * Returns the access token, fetching a new one from the provider once the current one has expired.
	 * @return string with access token
	 */
	private String getNewAccessTokenIfExpired() {
		long now = System.currentTimeMillis() / 1000L;
		log.debug(Util.msg("AbstractCrudClient:getNewAccessTokenIfExpired() with check of 'timeStampOfLastAccessTokenSetting+accessTokenExpire < now': CurrentTime: #1, timeStampOfLastAccessTokenSetting: #2, accessTokenExpire: #3  ", now , this.timeStampOfLastAccessTokenSetting, this.accessTokenExpire));
		// Refreshes only after the stored lifetime has fully passed. With a fetch at 1000 and
		// expiresIn 300, a call at 1300 reuses the token and one at 1301 fetches a new one. The
		// timestamp is set before the provider call, and the reply's lifetime governs the next
		// check.
		if (this.timeStampOfLastAccessTokenSetting + this.accessTokenExpire < now) {
			log.debug(Util.msg("AbstractCrudClient:getNewAccessTokenIfExpired() needed for #1 ", this.timeStampOfLastAccessTokenSetting));
			this.timeStampOfLastAccessTokenSetting = now;
			AccessTokenContainer accessTokenContainer = JwtUtil.getTokenFromProvider(accessTokenProviderUrl, accessTokenClient, accessTokenSecret);
			this.accessToken = accessTokenContainer.getAccessToken();
			this.accessTokenExpire = accessTokenContainer.getExpiresInSek();
 		}
		return this.accessToken;
	}
	
	public String getPath() {
		return this.path;
	}

}
