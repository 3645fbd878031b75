package br.com.beldatra.passenger.taximachine.util;

/**
 * Whether a screen of the app is in the foreground.
 */
public class CheckApp {

	private static boolean running;

	public static void setRunning(boolean running) {
		CheckApp.running = running;
	}
}
