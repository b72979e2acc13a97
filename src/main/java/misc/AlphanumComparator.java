package misc;

import java.util.Comparator;

/**
 * Compares strings in natural order: runs of digits compare by their numeric value, so "quiz2"
 * comes before "quiz10".
 */
public class AlphanumComparator implements Comparator<String> {

	@Override
	public int compare(String s1, String s2) {
		int i = 0, j = 0;
		while (i < s1.length() && j < s2.length()) {
			String chunk1 = chunk(s1, i);
			String chunk2 = chunk(s2, j);
			i += chunk1.length();
			j += chunk2.length();
			int result;
			if (Character.isDigit(chunk1.charAt(0)) && Character.isDigit(chunk2.charAt(0))) {
				String n1 = chunk1.replaceFirst("^0+(?=.)", "");
				String n2 = chunk2.replaceFirst("^0+(?=.)", "");
				result = n1.length() != n2.length() ? n1.length() - n2.length() : n1.compareTo(n2);
			} else {
				result = chunk1.compareTo(chunk2);
			}
			if (result != 0)
				return result;
		}
		return (s1.length() - i) - (s2.length() - j);
	}

	// The run of digits, or of other characters, that starts at index start.
	private static String chunk(String s, int start) {
		boolean digits = Character.isDigit(s.charAt(start));
		int end = start + 1;
		while (end < s.length() && Character.isDigit(s.charAt(end)) == digits)
			end++;
		return s.substring(start, end);
	}
}
