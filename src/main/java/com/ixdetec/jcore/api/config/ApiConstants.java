/*
 * Integer result codes: SUCCESS is 1, and the error codes run from 1000 to 1500 in steps of 100,
 * one per kind of failure.
 */
package com.ixdetec.jcore.api.config;

public class ApiConstants {

	public final static int SUCCESS = 1;

	public final static int ERROR_SOCKET_CONN = 1000;
	public final static int ERROR_HTTP_STATE = 1100;
	public final static int ERROR_DATA_FAILURE = 1200;
	public final static int ERROR_DATA_STATE = 1300;
	public final static int ERROR_DATA_PARSER = 1400;
	public final static int ERROR_UNKNOW = 1500;
}
