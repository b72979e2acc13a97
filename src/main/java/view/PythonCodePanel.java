/*
 * Code answer panel from CodePanel with the editor switched to Python highlighting. QuestionPanel
 * uses it for every CodeQuestion.
 */
package view;

import model.AnswerUploadFiles;
import model.CodeQuestion;

import org.fife.ui.rsyntaxtextarea.SyntaxConstants;

/**
 * Code panel with Python syntax highlighting.
 */
public class PythonCodePanel extends CodePanel {

	private static final long serialVersionUID = 1L;

	public PythonCodePanel(CodeQuestion codeQuestion, AnswerUploadFiles answer) {
		super(codeQuestion, answer);
		codeEditor.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_PYTHON);
	}
}
