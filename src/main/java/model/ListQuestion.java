/*
 * Question kind that adds nothing to what Question reads from its XML.
 */
package model;

public class ListQuestion extends Question {

	private static final long serialVersionUID = 1L;

	public ListQuestion(String xml) {
		super(xml);
	}
}
