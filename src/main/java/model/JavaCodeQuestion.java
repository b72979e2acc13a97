/*
 * Question kind that adds nothing to what Question reads from its XML.
 */
package model;

public class JavaCodeQuestion extends Question {

	private static final long serialVersionUID = 1L;

	public JavaCodeQuestion(String xml) {
		super(xml);
	}
}
