/*
 * Code question taking initial code and upload file names from CodeQuestion.
 */
package model;

public class UploadFilesQuestion extends CodeQuestion {

	private static final long serialVersionUID = 1L;

	public UploadFilesQuestion(String xml) {
		super(xml);
	}
}
