/*
 * Holds a regular-expression question whose YES and NO example strings come from line-separated
 * lists in the XML. It shows both lists in HTML and scores a submitted pattern by how much of the
 * YES text it matches minus how much of the NO text it matches, scaled to the question's points.
 */
package model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import misc.Util;

/**
 * Regular expression question with YES and NO matching lists.
 *
 */
public class RegularExpressionQuestion extends Question {

	ArrayList<String> yesList = new ArrayList<String>();
	ArrayList<String> noList = new ArrayList<String>();
	private static final long serialVersionUID = 1L;

	/**
	 * Each list block is split on newline characters only, and split drops trailing empty lines. A
	 * missing tag leaves the list empty, while an empty tag gives one empty string, which adds
	 * nothing to the totals.
	 */
	public RegularExpressionQuestion(String xml) {
		super(xml);
		Matcher m = pYesList.matcher(xml);
		if (m.find()) {
			String s = m.group(1);
			yesList.addAll( Arrays.asList(s.split("\n")) );
		}
		m = pNoList.matcher(xml);
		if (m.find()) {
			String s = m.group(1);
			noList.addAll( Arrays.asList(s.split("\n")) );
		}
	}
	
	/**
	 * Grade the answer regex by the share of characters it matches in the
	 * YES list minus the share of characters it matches in the NO list.
	 */
	public Grade autoGrade(Answer answer) {
		if (answer == null)
			return new Grade(0);
		Pattern p;
		try {
			p = Pattern.compile(answer.getText());
		}
		catch (PatternSyntaxException e) {
			return new Grade(0, "Invalid regular expression: " + e.getDescription());
		}
		int yesMatch = 0;
		int yesTotal = 0;
		int noMatch = 0;
		int noTotal = 0;
		for(String s : yesList) {
			yesTotal += s.length();
			Matcher m = p.matcher(s);
			// Only the first match in each string is counted, and it need not cover the whole
			// string, so a partial match earns partial credit.
			if (m.find()) {
				yesMatch += m.end() - m.start();
			}
		}
		for(String s : noList) {
			noTotal += s.length();
			Matcher m = p.matcher(s);
			if (m.find()) {
				noMatch += m.end() - m.start();
			}
		}
		// An empty YES list is matched in full, an empty NO list not at all.
		double scorePerc = (yesTotal > 0 ? (double)yesMatch / yesTotal : 1) - (noTotal > 0 ? (double)noMatch / noTotal : 0);
		// For example, YES strings "abc" and "de" with matches "ab" and "de" give 4/5. A NO string
		// "xyz" matched at "x" gives 1/3. With 10 points, 0.467 × 10 becomes 4.
		int score = (int)(scorePerc * points); // truncate toward zero
		score = score > 0 ? score : 0; // no negative scores
		String msg = "YES chars: " + yesMatch + " / " + yesTotal +
			", NO chars: " + noMatch + " / " + noTotal;
		return new Grade(score, msg);
	}

	public String toHTML(boolean withCorrectAnswer, int questionNumber) {
		String qNum = questionNumber > 0 ? questionNumber + ". " : "";
		String s = "<h2>" + qNum + title + " (" + getPointsString() + ")</h2>\n";
		s += "<div><pre>" + Util.escapeHTML( Util.wordWrap(text, 80) ) + "</pre></div>\n";
		if (figure != null)
			s += "<div><img src=\"data:image/png;base64," + figure + "\"/></div>\n";
		
		s += "<p><strong>YES list</strong></p>\n";
		s += "<p><pre>";
		for(String t : yesList) {
			s += Util.escapeHTML(t) + "\n";
		}
		s += "</pre></p>\n";
		
		s += "<p><strong>NO list</strong></p>\n";
		s += "<p><pre>";
		for(String t : noList) {
			s += Util.escapeHTML(t) + "\n";
		}
		s += "</pre></p>\n";
		
		if (withCorrectAnswer) {
			s += "<h3>Correct answer:</h3>\n" + correctAnswer.toHTML();
			if (rubric != null && rubric.length() > 0) {
				s += "<h3>Grading rubric:</h3>\n" + "<div><pre>" + Util.escapeHTML(Util.wordWrap(rubric, 80)) + "</pre></div>\n";
			}
		}
		return s;
	}
	
	/**
	 * Both getters return the lists themselves, so a caller's changes alter what autoGrade and
	 * toHTML use.
	 */
	public ArrayList<String> getYesList() {
		return yesList;
	}

	public ArrayList<String> getNoList() {
		return noList;
	}
	
	static final Pattern pYesList = Pattern.compile("(?s)<yeslist>\\s*(.*?)\\s*</yeslist>");
	static final Pattern pNoList = Pattern.compile("(?s)<nolist>\\s*(.*?)\\s*</nolist>");
	
}
