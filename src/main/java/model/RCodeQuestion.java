/*
 * Question kind that adds nothing to what Question reads from its XML.
 */
package model;

public class RCodeQuestion extends Question {

	private static final long serialVersionUID = 1L;

	public RCodeQuestion(String xml) {
		super(xml);
	}
}
