package server;

import misc.Util;

/** Utility class that encodes a password in plain text with the same hash
 * that is used when authenticating students and instructors.
 */

public class EncodePassword {
	public static void main(String[] args) {
		if (args.length > 0)
			System.out.println(Util.encodePassword(args[0]));
	}

}
