package model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import misc.Util;

// format:
/*
<question>
  <title>Title</title>
  <text>Instructions</text>
  <item>Item1</item>
  <item>Item2</item>
  ...
  <answer>T?F ...</answer>
  <points>2</points>
  <rubric></rubric>
  <figure></figure>
</question>
*/

// In a true/false question, the student is presented with one or more items that can
// each be either true or false.

public class TrueFalseQuestion extends Question {

	private static final long serialVersionUID = 1L;
	
	ArrayList<String> items = new ArrayList<>();
	
	public TrueFalseQuestion(String xml) {
		super(xml);
		
		Matcher m = pItem.matcher(xml);
		while (m.find()) {
			items.add(m.group(1));
		}
	}
	
	public ArrayList<String> getItems() {
		return items;
	}
	
	// parse an answer text and turn it into a list of answers, one per item
	public ArrayList<String> parseAnswer(String text) {
		ArrayList<String> items = new ArrayList<>();
		Matcher m = pTrueFalse.matcher(text);
		while (m.find()) {
			String s = m.group(1);
			if (s.equals("T") || s.equals("t")) {
				items.add("T");
			}
			else if (s.equals("F") || s.equals("f")) {
				items.add("F");				
			}
			else { // "?"
				items.add("?");				
			}
		}
		return items;
	}
	
	/**
	 * Items and their answers are reordered with the same permutation, so each item keeps its
	 * true/false value. The correct answer must hold at least one letter per item.
	 */
	public void shuffle() {
		// get the true/false value associated with each item:
		ArrayList<String> itemAnswers = parseAnswer(correctAnswer.getText());
		
		// create a shuffling list:
		ArrayList<Integer> shuffling = new ArrayList<>();
		for (int i = 0; i < items.size(); ++i) {
			shuffling.add(i);
		}
		Collections.shuffle(shuffling);

		// create shuffled lists of items and answers:
		ArrayList<String> shuffledItems = new ArrayList<>();
		ArrayList<String> shuffledAnswers = new ArrayList<>();
		for (int i : shuffling) {
			shuffledItems.add(items.get(i));
			shuffledAnswers.add(itemAnswers.get(i));
		}
		
		items = shuffledItems;
		// The answer is rebuilt as space-separated letters, for example "F T ?", in the new item
		// order.
		correctAnswer = new Answer(itemAnswersToString(shuffledAnswers));
	}
	
	public String itemAnswersToString(ArrayList<String> itemAnswers) {
		String ans = "";
		for (String s : itemAnswers) {
			ans += s + " ";
		}
		return ans.trim();
	}
	
	public Grade autoGrade(Answer answer) {
		if (answer == null) {
			return new Grade(0.0); // 0/points -- no answer
		}
		ArrayList<String> correctAnswers = parseAnswer(correctAnswer.getText());
		ArrayList<String> studentAnswers = parseAnswer(answer.getText());
		
		int numCorrect = 0;
		// The item count comes from the correct answer, so extra letters in the student's answer
		// are ignored.
		int numItems = correctAnswers.size();
		for (int i = 0; i < numItems; ++i) {
			// items the student left unanswered count as wrong
			if (i < studentAnswers.size() && studentAnswers.get(i).equals(correctAnswers.get(i)))
				++numCorrect;
		}
		// Partial credit is scaled, then truncated toward zero. For example, 2 points with 2 of 3
		// correct gives 1.33, which becomes 1.
		double score = points * numCorrect / numItems;
		score = (int)score;
		return new Grade(score); // partial credit
	}
	
	public String toLaTeX() {
		String s = toLaTeXHead();
		s += "\\begin{center}\n\\begin{tabular}{|p{10cm}|c|c|}\n\\hline\n";
		for (String item : items) {
			s += item + " & True & False \\\\\n" + "\\hline\n";
		}
		s += "\\end{tabular}\n\\end{center}\n";
		s += toLaTeXAnswer();
		return s;
	}
	
	public String toHTML(boolean withCorrectAnswer, int questionNumber) {
		String qNum = (questionNumber > 0) ? (questionNumber + ". ") : "";
		String s = "<h2>" + qNum + title + " (" + getPointsString() + ")</h2>\n" +
				"<div><pre>" +
				Util.escapeHTML(Util.wordWrap(text, 80)) +
				"</pre></div>\n";
		if (figure != null) {
			// The figure is expected to be base64 PNG data, embedded as a data URI.
			s += "<div><img src=\"data:image/png;base64," + figure + "\"/></div>\n";
		}
		s += "<div><table border=\"1\" cellpadding=\"5\">\n";
		for (String item : items) {
			s += "<tr><td><pre>" + 
					Util.escapeHTML(Util.wordWrap(item, 60)) +
			"</pre></td><td><pre>True</pre></td><td><pre>False</pre></td></tr>\n";
		}
		s += "</table></div>\n";
		
		if (withCorrectAnswer) {
			s += "<h3>Correct answer:</h3>\n" + correctAnswer.toHTML();
			if (rubric != null && rubric.length() > 0) {
				s += "<h3>Grading rubric:</h3>\n<div><pre>" + 
						Util.escapeHTML(Util.wordWrap(rubric, 80)) + 
						"</pre></div>\n";
			}
		}

		return s;
	}
	
	/**
	 * DOTALL lets an item span lines, and the lazy match keeps consecutive items separate.
	 */
	static final Pattern pItem = Pattern.compile("(?s)<item>(.*?)</item>");
	static final Pattern pTrueFalse = Pattern.compile("([TtFf?])");
}
