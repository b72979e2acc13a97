/*
 * Question kind that adds nothing to what Question reads from its XML.
 */
package model;

public class ScaledResponseQuestion extends Question {

	private static final long serialVersionUID = 1L;

	public ScaledResponseQuestion(String xml) {
		super(xml);
	}
}
