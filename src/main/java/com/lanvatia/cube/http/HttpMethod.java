package com.lanvatia.cube.http;

public enum HttpMethod {
	/** OPTIONS */
	OPTIONS,
	/** GET */
	GET,
	/** HEAD */
	HEAD,
	/** POST */
	POST,
	/** PUT */
	PUT,
	/** DELETE */
	DELETE,
	/** TRACE */
	TRACE;
}
