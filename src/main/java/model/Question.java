package model;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import misc.Util;

/**
 * Question with text (which may have pre-formatted lines), a figure,
 * number of points, a correct answer, and a grading rubric.
 * Given an initial XML file with question information, produces
 * a variety of formats: LaTeX, HTML, etc.
 *
 */
public abstract class Question implements Serializable {

	private static final long serialVersionUID = 1L;
	String title; // title of the question used in section headings
	String text; // main question text with <pre> formatting
	String figure; // optional figure shown above question, as Base64-encoded image
	double points; // number of points in the full question
	Answer correctAnswer; // correct answer or model solution
	String rubric; // optional grading rubric
	
	public Question(String xml) {
		Matcher m = pTitle.matcher(xml);
		if (m.find()) title = m.group(1); else title = "";
		m = pText.matcher(xml);
		if (m.find()) text = m.group(1); else text = "";
		m = pFigure.matcher(xml);
		if (m.find()) figure = m.group(1); else figure = null;
		m = pPoints.matcher(xml);
		if (m.find()) points = Double.parseDouble( m.group(1) );
		// If no answer tag, default to empty string.
		String correct = "";
		m = pAnswer.matcher(xml);
		if (m.find()) correct = m.group(1);
		correctAnswer = new Answer(correct);
		// If no rubric tag, default to empty string.
		m = pRubric.matcher(xml);
		if (m.find()) rubric = m.group(1); else rubric = "";
	}

	public Grade autoGrade(Answer answer) {
		if (answer == null)
			return new Grade(0);
		// For a simple question, only the entire answer can be correct.
		if ( answer.getText().equals(correctAnswer.getText()) ) 
			return new Grade(points); 
		else
			return new Grade(0);
	}

	/**
	 * For question types that have several parts, in a random order,
	 * shuffle the order here.
	 */
	public void shuffle() {
		// do nothing
	}
	
	public String getTitle() {
		return title;
	}

	public String getQuestionText() {
		return text;
	}

	public String getFigureBase64() {
		return figure;
	}

	public double getPoints() {
		return points;
	}

	/**
	 * Point value of the question with its unit, such as "1 point" or "2.5 points"
	 * @return points followed by the word "point" or "points"
	 */
	public String getPointsString() {
		String pointString = Util.doubleToString(points);
		if ("1".equals(pointString))
			return "1 point";
		return pointString + " points";
	}

	public Answer getCorrectAnswer() {
		return correctAnswer;
	}

	public String getRubric() {
		if (rubric != null)
			return rubric;
		else
			return "";
	}
	
	/**
	 * Output question title and text in LaTeX using an lstlisting block.
	 * @return String
	 */
	protected String toLaTeXHead() {
		String s = "\\section{" + title  + " (" + getPointsString() + ")}\n";
		// The lstlisting block already keeps pre-formatted lines as they are, so the tags go.
		String t = text.replace("<pre>", "");
		t = t.replace("</pre>", "");
		s += "\\begin{lstlisting}[breaklines,breakindent=0pt]\n";
		s += t + "\n";
		s += "\\end{lstlisting}\n";
		return s;
	}
	
	/**
	 * Output correct answer in LaTeX using colorCorrectAnswer.
	 * @return String
	 */
	protected String toLaTeXAnswer() {
		String s =  "\\begin{color}{colorCorrectAnswer}\n\\subsubsection*{Correct answer:}\n";
		s += correctAnswer.toLaTeX();
		s += "\\end{color}\n";
		return s;
	}
	
	/**
	 * By default, same format used by most simple answer boxes.
	 * Classes for more complex questions override this method.
	 */
	public String toLaTeX() {
		String s = toLaTeXHead();
		s += toLaTeXAnswer();
		return s;
	}

	/**
	 * Output a single question in HTML format
	 * @param withCorrectAnswer Show the correct answer and grading rubric
	 * @param questionNumber Optional question number. If positive,
	 * include number at the beginning of the title
	 * @return String in valid HTML
	 */
	public String toHTML(boolean withCorrectAnswer, int questionNumber) {
		String qNum = questionNumber > 0 ? questionNumber + ". " : "";
		String s = "<h2>" + qNum + title + " (" + getPointsString() + ")</h2>\n";
		s += "<div><pre>" + Util.escapeHTML( Util.wordWrap(text, 80) ) + "</pre></div>\n";
		if (figure != null)
			s += "<div><img src=\"data:image/png;base64," + figure + "\"/></div>\n";
		if (withCorrectAnswer) {
			s += "<h3>Correct answer:</h3>\n" + correctAnswer.toHTML();
			if (rubric != null && rubric.length() > 0) {
				s += "<h3>Grading rubric:</h3>\n" + "<div><pre>" + Util.escapeHTML(Util.wordWrap(rubric, 80)) + "</pre></div>\n";
			}
		}
		return s;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(points);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Question other = (Question) obj;
		if (Double.doubleToLongBits(points) != Double
				.doubleToLongBits(other.points))
			return false;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		return true;
	}

	static final Pattern pTitle = Pattern.compile("(?s)<title>\\s*(.*?)\\s*</title>");
	static final Pattern pText = Pattern.compile("(?s)<text>\\s*(.*?)\\s*</text>");
	static final Pattern pFigure = Pattern.compile("(?s)<figure>\\s*(.*?)\\s*</figure>");
	static final Pattern pPoints = Pattern.compile("(?s)<points>\\s*([+-]?\\d*\\.?\\d+)\\s*</points>");
	static final Pattern pAnswer = Pattern.compile("(?s)<answer>\\s*(.*?)\\s*</answer>");
	static final Pattern pRubric = Pattern.compile("(?s)<rubric>\\s*(.*?)\\s*</rubric>");
	
}
