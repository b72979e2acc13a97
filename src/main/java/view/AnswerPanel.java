package view;

import javax.swing.JPanel;

import model.Answer;

/**
 * Panel in which the student enters the answer to one question.
 */
public abstract class AnswerPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public abstract Answer getAnswer();

	public abstract void enableInput(boolean enabled);
}
