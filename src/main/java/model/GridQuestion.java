/*
 * Parses a grid question's column options and row items from its XML, renders them as an empty
 * HTML table for the student to fill in, and grades an answer line by line against the stored
 * correct answer, awarding a floored share of the points. Options and items stay in the order
 * written, since shuffle does nothing here.
 */
package model;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import misc.Util;

/**
 * Grid question where options are the columns and items are the rows.
 * 
 */
public class GridQuestion extends Question {

	private static final long serialVersionUID = 1L;
	/**
	 * Column headers in document order, added by the constructor after the base class has parsed
	 * the shared fields; getOptions returns this list itself, so caller changes show up here.
	 */
	ArrayList<String> options = new ArrayList<String>();
	ArrayList<String> items = new ArrayList<String>();

	public GridQuestion(String xml) {
		super(xml);
		Matcher m = pOption.matcher(xml);
		while(m.find()) {
			options.add( m.group(1) );
		}
		m = pItem.matcher(xml);
		while(m.find()) {
			items.add( m.group(1) );
		}
	}
	
	/**
	 * Each answer line is trimmed and compared with the correct line at the same position. An
	 * empty correct answer splits into one empty line, so a blank answer then earns full points.
	 */
	public Grade autoGrade(Answer answer) {
		if (answer == null) {
			return new Grade(0);
		}
		String[] answerLines = answer.getText().trim().split("\\n");
		String[] correctLines = correctAnswer.getText().trim().split("\\n");
		int matches = 0;
		ArrayList<String> wrongLines = new ArrayList<String>();
		// Answer lines past the last correct line are never compared or reported.
		int n = Math.min(answerLines.length,correctLines.length);
		for(int i=0; i<n; i++) {
			if ( answerLines[i].trim().equals(correctLines[i].trim()) ) {
				matches++;
			}
			else {
				wrongLines.add(Integer.toString(i+1));
			}
		}
		for(int i=n; i<correctLines.length; i++) {
			wrongLines.add(Integer.toString(i+1));
		}
		if (matches == correctLines.length) {
			return new Grade(points); 
		}
		// For example, 2 of 4 lines right with 5 points gives 2.5, which is floored to 2.
		double myPoints = (double)matches/correctLines.length*points;
		myPoints = Math.floor(myPoints); // round down to nearest integer
		
		String wrong = "Wrong line";
		if (wrongLines.size() > 1) wrong += "s";
		wrong += ": " + Util.englishList(wrongLines);
		return new Grade(myPoints, wrong);
	}

	@Override
	public void shuffle() {
		// don't shuffle anything
	}

	public ArrayList<String> getOptions() {
		return options;
	}

	public ArrayList<String> getItems() {
		return items;
	}
	
	public String toHTML(boolean withCorrectAnswer, int questionNumber) {
		String qNum = questionNumber > 0 ? questionNumber + ". " : "";
		String s = "<h2>" + qNum + title + " (" + getPointsString() + ")</h2>\n";
		s += "<div><pre>" + Util.escapeHTML( Util.wordWrap(text, 80) ) + "</pre></div>\n";
		if (figure != null)
			s += "<div><img src=\"data:image/png;base64," + figure + "\"/></div>\n";
		s += "<div><table border=\"1\" cellpadding=\"5\">\n";
		s += "<tr><td></td>";
		for (String option : options) {
			s += "<td><pre>" + Util.escapeHTML(option) + "</pre></td>";
		}
		s += "</tr>\n";
		for (String item : items) {
			s += "<tr><td><pre>" + Util.escapeHTML(Util.wordWrap(item, 60)) + "</pre></td>";
			// Each item row gets one empty cell per option column, under a header row whose first
			// cell is the blank corner.
			for(int i=0; i<options.size(); i++) {
				s += "<td></td>";
			}
			s += "</tr>\n";
		}
		s += "</table></div>\n";
		if (withCorrectAnswer) {
			s += "<h3>Correct answer:</h3>\n" + correctAnswer.toHTML();
		}
		return s;
	}
	
	/**
	 * Unlike the base-class patterns, these keep any whitespace inside the tag; reluctant matching
	 * takes each tag pair separately.
	 */
	static final Pattern pOption = Pattern.compile("(?s)<option>(.*?)</option>");
	static final Pattern pItem = Pattern.compile("(?s)<item>(.*?)</item>");
}
