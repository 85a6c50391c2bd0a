package com.oblaria.test;

import java.net.URI;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import server.BusServer;

/** Starts the server stand-in once per test JVM, on the port of the system property "server" that the app calls. */
public class ServerListener extends RunListener {
	private static boolean started;

	@Override
	public synchronized void testRunStarted(Description description) throws Exception {
		if (!started) {
			BusServer.start(URI.create(System.getProperty("server")).getPort());
			started = true;
		}
	}
}
