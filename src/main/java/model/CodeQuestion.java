package model;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Question answered with code: it may give initial code (<init>) and the names of files the
 * student uploads (<filename>).
 */
public abstract class CodeQuestion extends Question {

	private static final long serialVersionUID = 1L;
	String initText;
	ArrayList<String> fileNames = new ArrayList<String>();

	public CodeQuestion(String xml) {
		super(xml);
		Matcher m = pInit.matcher(xml);
		if (m.find()) initText = m.group(1); else initText = "";
		m = pFileName.matcher(xml);
		while (m.find()) {
			// empty <filename></filename> tags of the templates name no file
			if (m.group(1).length() > 0)
				fileNames.add(m.group(1));
		}
	}

	public String getInitText() {
		return initText;
	}

	public ArrayList<String> getFileNames() {
		return fileNames;
	}

	static final Pattern pInit = Pattern.compile("(?s)<init>\\s*(.*?)\\s*</init>");
	static final Pattern pFileName = Pattern.compile("(?s)<filename>\\s*(.*?)\\s*</filename>");
}
