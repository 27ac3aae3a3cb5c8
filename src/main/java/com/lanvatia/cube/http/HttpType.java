package com.lanvatia.cube.http;

public enum HttpType {
	/** HTTP */
	HTTP, 
	/** HTTPS */
	HTTPS;
}
