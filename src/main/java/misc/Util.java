package misc;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Static helpers for text, files, numbers and passwords used across the application.
 */
public class Util {

	/**
	 * Salted PBKDF2 hash of the password, as stored in the students and instructors CSV files:
	 * the salt and the hash in hex, joined by a colon.
	 */
	public static String encodePassword(String password) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return encodePassword(password, salt);
	}

	/**
	 * Whether the password matches a hash from encodePassword, or an older file's hex SHA-1.
	 */
	public static boolean checkPassword(String password, String stored) {
		int colon = stored.indexOf(':');
		String hash = colon < 0 ? encodePasswordSHA1(password)
				: encodePassword(password, HexFormat.of().parseHex(stored.substring(0, colon)));
		return MessageDigest.isEqual(hash.getBytes(StandardCharsets.UTF_8), stored.getBytes(StandardCharsets.UTF_8));
	}

	private static String encodePassword(String password, byte[] salt) {
		try {
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 210000, 256);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512").generateSecret(spec).getEncoded();
			return HexFormat.of().formatHex(salt) + ":" + HexFormat.of().formatHex(hash);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Hex SHA-1 of the password, as older students and instructors CSV files store it.
	 */
	private static String encodePasswordSHA1(String password) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] digest = md.digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads a whole text file; returns "" when it cannot be read.
	 */
	public static String slurpFile(String filename) {
		try {
			return new String(Files.readAllBytes(Paths.get(filename)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Time stamp safe to use in file names, for example "2024-05-01_13-45-10-123".
	 */
	public static String formatTimeStamp(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS").format(new Date(millis));
	}

	/**
	 * Whole numbers without a decimal part ("2"), others as Double.toString ("2.5").
	 */
	public static String doubleToString(double d) {
		if (d == Math.rint(d) && !Double.isInfinite(d))
			return Long.toString((long) d);
		return Double.toString(d);
	}

	public static String joinStringArray(String[] parts, String separator) {
		return String.join(separator, parts);
	}

	public static String escapeHTML(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Breaks every line longer than width at its last space within width (or at width when there
	 * is none); existing line breaks are kept.
	 */
	public static String wordWrap(String text, int width) {
		StringBuilder sb = new StringBuilder();
		String[] lines = text.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			while (line.length() > width) {
				int cut = line.lastIndexOf(' ', width);
				if (cut <= 0)
					cut = width;
				sb.append(line, 0, cut).append('\n');
				line = line.substring(cut).replaceFirst("^ ", "");
			}
			sb.append(line);
			if (i < lines.length - 1)
				sb.append('\n');
		}
		return sb.toString();
	}

	/**
	 * Joins items as English does: "1", "1 and 2", "1, 2 and 3".
	 */
	public static String englishList(List<String> items) {
		int n = items.size();
		if (n <= 1)
			return String.join("", items);
		return String.join(", ", items.subList(0, n - 1)) + " and " + items.get(n - 1);
	}

	public static int boundValue(int min, int value, int max) {
		return Math.max(min, Math.min(value, max));
	}

	public static int countLines(String text) {
		return text.split("\n", -1).length;
	}

	public static int maxLineLength(String text) {
		int max = 0;
		for (String line : text.split("\n", -1))
			max = Math.max(max, line.length());
		return max;
	}

	/**
	 * Reads a whole file; an empty array when it cannot be read.
	 */
	public static byte[] readBinaryFile(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (IOException e) {
			e.printStackTrace();
			return new byte[0];
		}
	}

	public static void writeBinaryFile(byte[] data, File f) {
		try {
			Files.write(f.toPath(), data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String fileToBase64(File f) {
		return Base64.getEncoder().encodeToString(readBinaryFile(f));
	}

	/**
	 * Cuts s into lines of n characters (the last may be shorter).
	 */
	public static String wrapFixLength(String s, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i += n) {
			if (i > 0)
				sb.append('\n');
			sb.append(s, i, Math.min(s.length(), i + n));
		}
		return sb.toString();
	}
}
