/*
 * Request methods known to the server; HttpRequest only ever stores GET or POST.
 */
package com.telvoria.server;

public enum HttpMethod {
	GET, POST, DELETE, PUT, HEAD, PROPFIND, COPY, MOVE, LOCK, UNLOCK, PROPPATCH, SEARCH, MKCOL
}
