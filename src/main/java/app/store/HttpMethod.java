/*
 * HTTP verbs for store requests; DeleteRequestAction passes DELETE to executeRequest.
 */
package app.store;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
