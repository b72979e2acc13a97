/*
 * Builds the exam window: a header with the student name, a Quit button and the clock, above a
 * card area that holds a summary card and one card per question. Each question card wraps a
 * QuestionPanel with a SubmitPanel, and the question title is used as the card name and as the map
 * key. switchTo changes the card and tracks which question panel is current, which
 * getCurrentQuestion and getCurrentAnswer read. updateClock drives the countdown and turns input
 * off at zero and back on when time is positive again.
 */
package view;

import controller.EController;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import misc.Constants;

import model.Answer;
import model.Exam;
import model.Question;

public class EView extends JPanel {
	
	public static String SUMMARY = "Summary";
	
	

	private static final long serialVersionUID = 1L;	
	private CardLayout mainLayout;
	private JPanel mainPanel;
	private ClockPanel clockPanel;
	
	public EView(Exam exam, EController controller) {
		
		super(new BorderLayout());
		this.setBackground(Constants.BACKGROUND);
		this.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));

		clockPanel = new ClockPanel(controller);
		mainPanel = new JPanel();

		
		JPanel headPanel = new JPanel(new BorderLayout());
		headPanel.setBackground(Constants.BACKGROUND);
		
		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.setBackground(Constants.BACKGROUND);
		
		JLabel lblStudent = new JLabel("<html><h1>" + exam.getStudent() + "</h1></html>");
		lblStudent.setHorizontalAlignment(SwingConstants.CENTER);
				
		JButton btnQuit = new JButton("Quit");
		btnQuit.setActionCommand(EController.ACTION_QUIT);
		btnQuit.addActionListener(controller);

		JPanel h2Panel = new JPanel();
		h2Panel.setBackground(Constants.BACKGROUND);
		h2Panel.add(btnQuit);
		
		titlePanel.add(lblStudent, BorderLayout.BEFORE_LINE_BEGINS);
		titlePanel.add(h2Panel, BorderLayout.AFTER_LINE_ENDS);
		
		headPanel.add(titlePanel, BorderLayout.BEFORE_FIRST_LINE);
		headPanel.add(clockPanel, BorderLayout.CENTER);

		this.add(headPanel, BorderLayout.BEFORE_FIRST_LINE);
		this.add(mainPanel, BorderLayout.CENTER);
		
		// Create card layout and list of summary and question panels
		
		mainLayout = new CardLayout();
		
		mainPanel.setLayout(mainLayout);
		mainPanel.setBackground(Constants.BACKGROUND);
		
		summaryPanel = new SummaryPanel(exam, controller);
		// The summary card is registered under SUMMARY, which switchTo uses to tell the summary
		// apart from question titles.
		mainPanel.add(summaryPanel, SUMMARY);
		
		currentQuestionPanel = null;
		questionPanels = new HashMap<String, QuestionPanel>();
		
		for (Question q : exam.getQuestions()) {
			QuestionPanel qp = new QuestionPanel(q, exam.getStudentAnswer(q));
			// Titles are the lookup keys, so a later question with the same title replaces the
			// earlier one in this map.
			questionPanels.put(q.getTitle(), qp);
			
			JPanel qs = new JPanel(new BorderLayout());
			qs.add(qp, BorderLayout.CENTER);
			qs.add(new SubmitPanel(controller), BorderLayout.PAGE_END);
			
			mainPanel.add(qs, q.getTitle());
		}
		
		// Runs after every panel exists, because enableInput may reach all of them. The available
		// time is cast to whole seconds.
		updateClock((int) exam.getAvailableTime());		
		mainLayout.show(mainPanel, SUMMARY);
		
        
        
	}
	
	public Question getCurrentQuestion() {
        if (currentQuestionPanel != null) {
	        return currentQuestionPanel.getQuestion();
        }
        else {
        	return null;
        }
	}
	
	public Answer getCurrentAnswer() {
		if (currentQuestionPanel != null) {
			return currentQuestionPanel.getAnswer();
		}
		else {
			return null;
		}
	}
	
	public void switchTo(String questionTitle) {
		if (SUMMARY.equals(questionTitle)) {
			// A null current panel marks the summary, so getCurrentQuestion and getCurrentAnswer
			// return null there.
			currentQuestionPanel = null;
			summaryPanel.updateSummary();
			mainLayout.show(mainPanel, SUMMARY);
		}
		else if (questionTitle != null) {
			currentQuestionPanel = questionPanels.get(questionTitle);
			mainLayout.show(mainPanel, questionTitle);
		}
	}
	
	
	public void updateClock(int countdownSeconds) {
		clockPanel.updateTime(countdownSeconds);

		if (countdownSeconds <= 0) {
			// The inputEnabled flag makes the disable and the warning happen once at zero instead
			// of on every later tick. The warning appears only while a question is shown.
			if (inputEnabled) {
				enableInput(false);
				
				if (currentQuestionPanel != null) {
					String message = "Time's up! You can submit your current answer, or quit the program without submitting.";
					String title = "Time's up";
					JOptionPane.showMessageDialog(this, message, title, JOptionPane.WARNING_MESSAGE);
				}
			}
		}
		else {
			// Positive time after a stop, for example after minutes are added, turns input back
			// on.
			if (!inputEnabled) {
				enableInput(true);
			}
		}

	}
	
	public void enableInput(boolean enabled) {
		summaryPanel.enableInput(enabled);
		for (QuestionPanel qp : questionPanels.values()) {
			qp.enableInput(enabled);
		}
		inputEnabled = enabled;
	}
	

    public String[] inputAddTime() {
		JTextField txtMinutes = new JTextField();
		JTextField txtInstructorID = new JTextField();
		JPasswordField txtPassword = new JPasswordField();
    
	  	final JComponent[] inputs = new JComponent[] {
		  new JLabel("Add minutes"), txtMinutes,
		  new JLabel("Instructor ID"), txtInstructorID,
		  new JLabel("Password"), txtPassword
	  	};

	  	// Has only an OK button, so the fields are read however the dialog closes. Empty fields
	  	// come back as empty strings.
	  	JOptionPane.showMessageDialog(this, inputs, "Add time", JOptionPane.PLAIN_MESSAGE);

	  	// Gives minutes, instructor ID and password in that order, as raw text with no checks.
	  	String[] result = new String[3];
	  	result[0] = txtMinutes.getText();
	  	result[1] = txtInstructorID.getText();
	  	result[2] = new String(txtPassword.getPassword());

	  	return result;

    }
	
	/**
	 * Starts true so that the first updateClock with time left does nothing extra.
	 */
	private boolean inputEnabled = true;
	
	private SummaryPanel summaryPanel;
	private QuestionPanel currentQuestionPanel;
	private HashMap<String, QuestionPanel> questionPanels;
}
