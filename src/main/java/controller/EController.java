package controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.Timer;

import model.Exam;
import model.Question;

import server.QTestServer;

import view.EView;

/**
 * Controller of the exam window: opens and submits questions, keeps the clock running, and lets
 * an instructor add time.
 */
public class EController implements ActionListener {

	public static final String ACTION_QUIT = "quit";
	public static final String ACTION_TWEAKTIME = "tweakTime";
	public static final String ACTION_OPEN = "open:"; // followed by the question's title
	public static final String ACTION_SUBMIT = "submit";
	public static final String ACTION_SUMMARY = "summary";

	private Exam exam;
	private QTestServer repo;
	private EView view;

	public EController(Exam exam, QTestServer repo) {
		this.exam = exam;
		this.repo = repo;
		view = new EView(exam, this);
		// The clock ticks once a second on the event dispatch thread.
		new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				view.updateClock((int) exam.getAvailableTime());
			}
		}).start();
	}

	public EView getView() {
		return view;
	}

	public void actionPerformed(ActionEvent e) {
		String com = e.getActionCommand();

		if (com.startsWith(ACTION_OPEN)) {
			String title = com.substring(ACTION_OPEN.length());
			view.switchTo(title);
			exam.startTimer(exam.getQuestionByTitle(title));
		}
		else if (ACTION_SUBMIT.equals(com)) {
			Question q = view.getCurrentQuestion();
			exam.setStudentAnswer(q, view.getCurrentAnswer());
			exam.stopTimer(q);
			try {
				repo.saveExam(exam);
				view.switchTo(EView.SUMMARY);
			} catch (IOException ex) {
				ex.printStackTrace();
				exam.startTimer(q); // the answer stays on screen, so the question is still open
				showError("Your answer could not be saved. Please try again.");
			}
		}
		else if (ACTION_SUMMARY.equals(com)) {
			exam.stopTimer(view.getCurrentQuestion());
			view.switchTo(EView.SUMMARY);
		}
		else if (ACTION_TWEAKTIME.equals(com)) {
			addTime(view.inputAddTime());
		}
		else if (ACTION_QUIT.equals(com)) {
			int ans = JOptionPane.showConfirmDialog(view, "Quit QTest?", "Quit", JOptionPane.YES_NO_OPTION);
			if (ans == JOptionPane.YES_OPTION)
				System.exit(0);
		}
	}

	/**
	 * Adds minutes to the exam once an instructor of its course signs in.
	 * @param input minutes, instructor ID and password, as EView.inputAddTime gives them
	 */
	private void addTime(String[] input) {
		int minutes;
		try {
			minutes = Integer.parseInt(input[0].trim());
		} catch (NumberFormatException ex) {
			showError("Not a number of minutes: " + input[0]);
			return;
		}
		try {
			if (repo.authenticateInstructor(exam.getCourse(), input[1].trim(), input[2]) == null) {
				showError("Instructor authentication failed");
				return;
			}
			exam.addAvailableTime(minutes * 60);
			repo.saveExam(exam);
			view.updateClock((int) exam.getAvailableTime());
		} catch (IOException ex) {
			ex.printStackTrace();
			showError("Error adding time");
		}
	}

	private void showError(String message) {
		JOptionPane.showMessageDialog(view, message, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
