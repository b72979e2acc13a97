/*
 * Builds a question from its XML and keeps the body of the autocode tag, trimmed, or an empty
 * string when that tag is absent.
 */
package model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoRuleQuestion extends Question {

	private static final long serialVersionUID = 1L;	
	String autoCode;
	
	public static void main(String[] args) {

	}
	
	public AutoRuleQuestion(String xml) {
		super(xml);
		// The match is greedy, so with two autocode blocks the capture runs from the first opening
		// tag to the last closing tag.
		Matcher m = pAutoCode.matcher(xml);
		if ( m.find() )
			autoCode = m.group(1).trim();
		else
			autoCode = "";
	}

	// Pre-compiled regular expressions for fast parsing
	final static Pattern pAutoCode = Pattern.compile("(?s)<autocode>\\s*(.*)\\s*</autocode>");
}
