/*
 * Question kind that adds nothing to what Question reads from its XML.
 */
package model;

public class DrawingQuestion extends Question {

	private static final long serialVersionUID = 1L;

	public DrawingQuestion(String xml) {
		super(xml);
	}
}
