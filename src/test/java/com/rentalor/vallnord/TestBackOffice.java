package com.rentalor.vallnord;

import com.rentalor.vallnord.utils.ParamUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import backoffice.BackOffice;

/**
 * Starts and stops the back office stand-in for the tests, at the address that ParamUtil reads.
 * The running server is kept in the system properties, which every Robolectric sandbox shares.
 */
public final class TestBackOffice {
	private static final String KEY = "backoffice.server";

	public static synchronized void up() throws IOException {
		if (System.getProperties().get(KEY) == null) {
			int port = new URL(ParamUtil.BACKOFFICE_IP).getPort();
			HttpServer server = BackOffice.start(port, new File(System.getProperty("backoffice.data", "stubs/backoffice")));
			System.getProperties().put(KEY, server);
		}
	}

	public static synchronized void down() {
		HttpServer server = (HttpServer) System.getProperties().remove(KEY);
		if (server != null) {
			server.stop(0);
		}
	}
}
