/*
 * Code question taking initial code and upload file names from CodeQuestion.
 */
package model;

public class PythonCodeQuestion2 extends CodeQuestion {

	private static final long serialVersionUID = 1L;

	public PythonCodeQuestion2(String xml) {
		super(xml);
	}
}
