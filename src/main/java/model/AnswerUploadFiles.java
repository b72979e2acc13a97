package model;

import java.util.ArrayList;

/**
 * Answer to a code question: the code, the history of its edits, and the uploaded files with
 * their names (null where no file was uploaded).
 */
public class AnswerUploadFiles extends Answer {

	private static final long serialVersionUID = 1L;
	TextHistory history;
	ArrayList<String> fileNames;
	ArrayList<byte[]> files;

	public AnswerUploadFiles(String text, TextHistory history, ArrayList<String> fileNames, ArrayList<byte[]> files) {
		super(text);
		this.history = history;
		this.fileNames = new ArrayList<>(fileNames);
		this.files = new ArrayList<>(files);
	}

	public TextHistory getHistory() {
		return history;
	}

	public String getFileName(int i) {
		return i < fileNames.size() ? fileNames.get(i) : null;
	}

	public byte[] getFile(int i) {
		return i < files.size() ? files.get(i) : null;
	}
}
