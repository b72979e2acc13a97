package model;

import java.io.Serializable;

import misc.Util;

/**
 * All you need to store a grade is a score and an optional comment.
 * Grades are to be stored in hashmaps using questions as keys.
 */
public class Grade implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private double score;
	private String comment;
	
	/**
	 * Constructor without a comment.
	 * @param score
	 */
	public Grade(double score) {
		// Defaults the comment to "" because toLaTeX and toHTML call comment.length(), which
		// throws on null.
		this(score, "");
	}

	/**
	 * Full constructor with a score and a comment.
	 * @param score
	 * @param comment
	 */
	public Grade(double score, String comment) {
		// The score is stored as given; nothing here limits it to the question's points.
		this.score = score;
		this.comment = comment;
	}

	/**
	 * Gets the actual grade (in points).
	 * @return
	 */
	public double getScore() {
		return score;
	}
	
	/**
	 * Updates the score.
	 * @param score
	 */
	public void setScore(double score) {
		this.score = score;
	}
	
	/**
	 * Gets the grader's comment.
	 * @return
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * Sets a comment.
	 * @param comment
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * Creates a LaTeX block with the score and the comment (if not empty).
	 * @return
	 */
	public String toLaTeX() {
		String s = "\\begin{color}{colorGrade}\n";
		s += "\\paragraph*{Score:}\n";
		s += Util.doubleToString(score) + "\n";
		if ( comment.length() > 0 ) {
			s += "\n\\paragraph*{Grader's comment:}\n";
			s += comment + "\n";
		}
		s += "\\end{color}\n";
		return s;
	}
	
	/**
	 * Converts the score and the comment (if not empty) to an HTML string.
	 * @return
	 */
	public String toHTML() {
		String s = "<h3>Score: " + Util.doubleToString(score) + "</h3>\n";
		// Only the HTML form passes the comment through Util.wordWrap with 80 and Util.escapeHTML;
		// toLaTeX adds it as is.
		if ( comment.length() > 0 ) {
			s += "<h3>Grader's comment:</h3>\n";
			s += "<div><pre>";
			s += Util.escapeHTML(Util.wordWrap(comment, 80));
			s += "</pre></div>\n";
		}		
		return s;
	}

}
