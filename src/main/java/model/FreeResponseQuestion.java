/*
 * Question kind that adds nothing to what Question reads from its XML.
 */
package model;

public class FreeResponseQuestion extends Question {

	private static final long serialVersionUID = 1L;

	public FreeResponseQuestion(String xml) {
		super(xml);
	}
}
