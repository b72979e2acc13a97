package model;

import java.io.Serializable;

import misc.LocalClock;
import misc.Util;

/**
 * A student's answer (or a model solution): its text and the time it was made.
 */
public class Answer implements Serializable {

	private static final long serialVersionUID = 1L;
	String text;
	long timestamp; // LocalClock time when the answer was made

	public Answer(String text) {
		this.text = text;
		this.timestamp = LocalClock.currentTimeMillis();
	}

	public String getText() {
		return text;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String toHTML() {
		return "<div><pre>" + Util.escapeHTML(Util.wordWrap(text, 80)) + "</pre></div>\n";
	}

	public String toLaTeX() {
		return "\\begin{verbatim}\n" + text + "\n\\end{verbatim}\n";
	}
}
