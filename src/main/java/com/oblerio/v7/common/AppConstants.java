/*
 * Collects shared constants: the default local and remote ports, a request code for the
 * connection-edit screen, and string keys for connection and preference values.
 */
package com.oblerio.v7.common;

public class AppConstants {

	public static final int DEF_LOCAL_PORT = 11503;
	public static final int DEF_REMOTE_PORT = 11503;

    public static final int REQ_CODE_CONNECTION_EDIT = 1357;

	public final static String KEY_CONNECTION_NAME = "connection_name";
	public final static String KEY_DEFAULT_CONNECTION = "default_connection";
	
	public final static String KEY_PREFERENCES = "preferences";
	public final static String KEY_SCREEN_OFF_AFTER = "screen_off_after_seconds";
	public final static String KEY_CLOSE_APP_AFTER = "close_app_after_seconds";
}
