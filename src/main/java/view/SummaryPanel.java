/*
 * Lays out a four-column grid with a header row and one row per exam question. The answered labels
 * and open buttons are kept in lists indexed like exam.getQuestions(). updateSummary relabels each
 * row from the exam's stored answers, so the question list must keep the order and count it had at
 * construction.
 */
package view;

import controller.EController;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import misc.Constants;

import model.Exam;
import model.Question;

/**
 * Summary of the exam: a row per question with its title, its points, whether it has an answer,
 * and a button that opens it.
 */
public class SummaryPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private Exam exam;
	private ArrayList<JLabel> lblAnswered = new ArrayList<>();
	private ArrayList<JButton> btnOpen = new ArrayList<>();

	public SummaryPanel(Exam exam, EController controller) {
		super(new BorderLayout());
		this.exam = exam;
		setBackground(Constants.BACKGROUND);
		setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));

		// Zero rows lets the grid grow as needed. Each question adds exactly four components, so
		// every row lines up under the four headers.
		JPanel rows = new JPanel(new GridLayout(0, 4, 10, 5));
		rows.setBackground(Constants.BACKGROUND);
		rows.add(new JLabel("<html><strong>Question</strong></html>"));
		rows.add(new JLabel("<html><strong>Points</strong></html>"));
		rows.add(new JLabel("<html><strong>Answer</strong></html>"));
		rows.add(new JLabel(""));
		for (Question q : exam.getQuestions()) {
			rows.add(new JLabel(q.getTitle()));
			rows.add(new JLabel(q.getPointsString()));
			JLabel lbl = new JLabel();
			lblAnswered.add(lbl);
			rows.add(lbl);
			JButton btn = new JButton("Open");
			// The command is "open:" followed by the title, and the controller finds the question
			// again by that title.
			btn.setActionCommand(EController.ACTION_OPEN + q.getTitle());
			btn.addActionListener(controller);
			btnOpen.add(btn);
			rows.add(btn);
		}
		add(rows, BorderLayout.PAGE_START);
		// Called once here so the labels are not empty before the first call from outside.
		updateSummary();
	}

	public void updateSummary() {
		ArrayList<Question> questions = exam.getQuestions();
		for (int i = 0; i < questions.size(); i++)
			lblAnswered.get(i).setText(exam.getStudentAnswer(questions.get(i)) != null ? "Answered" : "Not answered");
	}

	public void enableInput(boolean enabled) {
		for (JButton btn : btnOpen)
			btn.setEnabled(enabled);
	}
}
