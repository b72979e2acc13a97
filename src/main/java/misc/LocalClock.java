package misc;

/**
 * Clock of the client, kept in step with the server's clock.
 */
public class LocalClock {

	private static long offset = 0; // server time minus this machine's time, in milliseconds

	/**
	 * Keeps the difference between the server's time and this machine's time.
	 */
	public static void init(long serverTime) {
		offset = serverTime - System.currentTimeMillis();
	}

	/**
	 * This machine's time corrected by the offset to the server's clock.
	 */
	public static long currentTimeMillis() {
		return System.currentTimeMillis() + offset;
	}
}
