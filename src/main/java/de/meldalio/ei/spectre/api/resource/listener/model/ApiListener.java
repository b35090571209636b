/*
 * Plain bean for the API side of a listener. It holds the API base path, which Listener turns into
 * an API name for its label and for API lookups, and separate filters for requests and responses.
 */
package de.meldalio.ei.spectre.api.resource.listener.model;

public class ApiListener {
  private String apiBasePath;
  private ListenerFilter responseFilter;
  private ListenerFilter requestFilter;
  
  public String getApiBasePath() {
    return apiBasePath;
  }
  
  public ListenerFilter getResponseFilter() {
    return responseFilter;
  }
  
  public ListenerFilter getRequestFilter() {
    return requestFilter;
  }
  
  public void setApiBasePath(final String apiBasePath) {
    this.apiBasePath = apiBasePath;
  }
  
  public void setResponseFilter(final ListenerFilter responseFilter) {
    this.responseFilter = responseFilter;
  }
  
  public void setRequestFilter(final ListenerFilter requestFilter) {
    this.requestFilter = requestFilter;
  }

}
