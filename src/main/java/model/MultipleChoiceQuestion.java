package model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import misc.Util;

/**
 * Multiple choice question with several options.
 * 
 */
public class MultipleChoiceQuestion extends Question {

	private static final long serialVersionUID = 1L;
	ArrayList<String> options = new ArrayList<String>();
	
	public MultipleChoiceQuestion(String xml) {
		super(xml);
		Matcher m = pOption.matcher(xml);
		while(m.find()) {
			options.add( m.group(1) );
		}
		// if stored answer is empty, set the correct answer from the A option.
		if ( "".equals(correctAnswer.getText()) ) {
			correctAnswer = new Answer( options.get(0) );
		}
	}
	
	@Override
	public void shuffle() {
		Collections.shuffle(options);
	}
	
	public ArrayList<String> getOptions() {
		return options;
	}
	
	/**
	 * Get index of the correct option.
	 * @return index for current shuffled order; -1 if not found
	 */
	public int getCorrectOptionIndex() {
		if (correctAnswer == null) return -1;
		String ans = correctAnswer.getText();
		int i = 0;
		for(String option : options) {
			if ( option.trim().equals(ans.trim()) ) return i;
			i++;
		}
		return -1;
	}
	
	/**
	 * Get letter of the correct option.
	 * @return letter for current shuffled order; "-" if not found
	 */
	public String getCorrectOptionLetter() {
		int k = getCorrectOptionIndex();
		if (k == -1) return "-";
		return "" + (char)('A' + k);
	}
	
	public String toLaTeX() {
		String s = toLaTeXHead();
		s += "\\begin{lstlisting}[breaklines,breakindent=0pt]\n";
		char optLetter = 'A';
		for (String option : options) {
			s += "(" + optLetter + ") " + option + "\n";
			optLetter++;
		}
		s += "\\end{lstlisting}\n";
		s += toLaTeXAnswer();
		return s;
	}

	public String toHTML(boolean withCorrectAnswer, int questionNumber) {
		String qNum = questionNumber > 0 ? questionNumber + ". " : "";
		String s = "<h2>" + qNum + title + " (" + getPointsString() + ")</h2>\n";
		s += "<div><pre>" + Util.escapeHTML( Util.wordWrap(text, 100) ) + "</pre></div>\n";
		if (figure != null)
			s += "<div><img src=\"data:image/png;base64," + figure + "\"/></div>\n";
		s += "<div><ol type=\"A\">\n";
		for (String option : options) {
			s += "<li><pre>" + Util.escapeHTML( Util.wordWrap(option, 90) ) + "</pre></li>\n";
		}
		s += "</ol></div>\n";
		if (withCorrectAnswer) {
			s += "<h3>Correct answer:</h3>\n" + correctAnswer.toHTML();
			if (rubric != null && rubric.length() > 0) {
				s += "<h3>Grading rubric:</h3>\n" + "<div><pre>" + Util.escapeHTML(Util.wordWrap(rubric, 80)) + "</pre></div>\n";
			}
		}
		return s;
	}
	
	static final Pattern pOption = Pattern.compile("(?s)<option>\\s*(.*?)\\s*</option>");

}
