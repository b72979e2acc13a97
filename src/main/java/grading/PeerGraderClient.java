/*
 * A Swing client that lets a logged-in student grade peers' answers fetched from a QTestServer
 * over RMI. The constructor queues login and then GUI construction on the event thread, so the
 * window is built only once a server stub and an authenticated grader exist. The header buttons
 * route through one action handler by command string. Fetching stores a task in gradeTask and
 * rebuilds the content pane. Submitting parses the typed score and comment into that task, sends
 * it and clears it. gradeTask is the shared state that decides which button is enabled and what
 * the centre panel shows.
 */
package grading;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import misc.Constants;
import misc.Util;

import model.Grade;
import model.Question;

import server.AuthenticatedStudent;
import server.ExamRepository;
import server.QTestServer;

import view.HtmlOutputDialog;
import view.QuestionPanel;

/**
 * One instance handles the three header buttons through actionPerformed. The grading shortcut
 * buttons use their own anonymous listeners.
 */
public class PeerGraderClient implements ActionListener {
	static final Font FONT_H1 = new Font("Sans", Font.BOLD, 24);
	static final Font FONT_H2 = new Font("Sans", Font.BOLD, 16);
	/**
	 * Neutral colour for a freshly built grade panel, shown until a shortcut button sets a score
	 * and refreshGradePanel recolours it.
	 */
	static final Color GRADE_INITBACKGROUND = new Color(150,150,150);
	
	/**
	 * Action commands set on the header buttons and compared in actionPerformed.
	 */
	static final String ACTION_GET_GRADETASK = "getGradeTask";
	static final String ACTION_SUBMIT_GRADETASK = "submitGradeTask";
	static final String ACTION_SUMMARY = "summary";
	
	private QTestServer server;
	private AuthenticatedStudent grader;

	/**
	 * Null while the grader holds no task. updateGUI reads it to enable either the get button or
	 * the submit button.
	 */
	private GradeTask gradeTask;  // current grade task
	
	private JFrame mainFrame;
	/**
	 * Recreated by every createQuestionPanel call, so these always point at the fields of the
	 * panel currently on screen.
	 */
	private JTextField txtScore, txtComment; // UI elements for student grading
	private JPanel pGrade; // panel with the grading controls
	/**
	 * Built once in createGUI and re-added by updateGUI after each removeAll.
	 */
	private JPanel head;
	private JButton btnGetGradeTask;
	private JButton btnSubmitGradeTask;
	private JLabel lblCompletedTasks;
	
	public static void main(String[] args) {
		// A SecurityManager is installed only if none is set yet, before any registry lookup
		// happens.
		if (System.getSecurityManager() == null) {
			System.setSecurityManager(new SecurityManager());
		}
		
		String server;
		// Only the first argument is used as the host; any further arguments are ignored.
		if (args.length>0)
			server = args[0];
		else
			server = Constants.SERVER_HOST;
		
		new PeerGraderClient(server); // start GUI
	}
	
	public PeerGraderClient(final String serverAddress) {
		// login blocks in modal dialogs until authentication succeeds or the process exits on
		// Cancel. So createGUI never runs without server and grader set.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				login(serverAddress);
				createGUI(); 
			}
		});		
	}
	
	private void createGUI() {
		mainFrame = new JFrame("QTest Peer Grader");
		mainFrame.setPreferredSize(Constants.PEERGRADER_FRAME_DIMENSION);
		mainFrame.getContentPane().setBackground(Constants.BACKGROUND);
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.getContentPane().setLayout(new BorderLayout());
		
		btnGetGradeTask = new JButton("Get Grade Task");
		btnGetGradeTask.setActionCommand(ACTION_GET_GRADETASK);
		btnGetGradeTask.addActionListener(this);
		btnSubmitGradeTask= new JButton("Submit Grade Task");
		btnSubmitGradeTask.setActionCommand(ACTION_SUBMIT_GRADETASK);
		btnSubmitGradeTask.addActionListener(this);
		JButton btnSummary= new JButton("View Summary");
		btnSummary.setActionCommand(ACTION_SUMMARY);
		btnSummary.addActionListener(this);
		lblCompletedTasks = new JLabel();
		
		head = new JPanel(new BorderLayout());
		head.setBackground(Constants.BACKGROUND);
		head.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 30));
		head.add(lblCompletedTasks, BorderLayout.LINE_START);
		JPanel pButtons = new JPanel();
		pButtons.setBackground(Constants.BACKGROUND);
		head.add(pButtons, BorderLayout.LINE_END);
		pButtons.add(btnGetGradeTask);
		pButtons.add(btnSubmitGradeTask);
		pButtons.add(btnSummary);
		
		// Runs before pack so the frame's size accounts for the head and centre panels.
		updateGUI();

		mainFrame.pack();
		mainFrame.setVisible(true);
	}
	
	private void updateNumCompletedTasks()  {
		// Stays 0 if the remote call fails, so after the error dialog the label still shows
		// "Completed Tasks: 0".
		int nTasks = 0;
		try {
			nTasks = server.numCompletedGradeTasks(grader);
		} catch (RemoteException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(mainFrame,
					"Error retrieving completed Grade Tasks", "Server Error",
					JOptionPane.ERROR_MESSAGE); 
		}
		// HTML paragraphs put the grader (via its toString) and the count on separate lines of one
		// label.
		lblCompletedTasks.setText(
				new StringBuilder("<html><p>Grader: ").append(grader)
						.append("</p><p>").append("Completed Tasks: ")
						.append(nTasks).append("</p></html>").toString());
	}
	
	private void updateGUI() {
		updateNumCompletedTasks();
		JPanel questionPanel = createQuestionPanel();
		
		Container contentPane = mainFrame.getContentPane();
		// Clears the previous centre panel, which also removes head, so head is added back each
		// time.
		contentPane.removeAll();
		contentPane.add(head, BorderLayout.PAGE_START);
		contentPane.add(questionPanel, BorderLayout.CENTER);
		// Exactly one of get or submit is enabled, so a task cannot be requested while another is
		// held or submitted when none exists.
		if (gradeTask == null) {
			btnGetGradeTask.setEnabled(true);
			btnSubmitGradeTask.setEnabled(false);
		} else {
			btnGetGradeTask.setEnabled(false);
			btnSubmitGradeTask.setEnabled(true);
		}
		
		// validate is needed because components were swapped on a frame that may already be
		// visible.
		mainFrame.validate();
		mainFrame.repaint();
	}
	
	private JPanel createQuestionPanel() {
		if (gradeTask==null) {
			JLabel lblEmptyTask = new JLabel("No Grade Task", JLabel.CENTER);
			JPanel p = new JPanel(new BorderLayout());
			p.setBackground(Constants.BACKGROUND);
			p.add(lblEmptyTask, BorderLayout.CENTER);
			return p;
		}
		// else, grade Task is not null
		JPanel qPanel = new JPanel();
		qPanel.setLayout(new BoxLayout(qPanel, BoxLayout.PAGE_AXIS));
		qPanel.setBackground(Constants.BACKGROUND);
		qPanel.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 30));
		
        JScrollPane qScrollPanel = new JScrollPane(qPanel);
        // Scrolls 30 pixels per wheel or arrow step instead of the default small increment.
        qScrollPanel.getVerticalScrollBar().setUnitIncrement(30);
        qScrollPanel.setPreferredSize(new Dimension(800, 600));
        
        JPanel questionGradePanel = new JPanel(new BorderLayout()); 
        questionGradePanel.setBackground(Constants.BACKGROUND);
        questionGradePanel.add(qScrollPanel, BorderLayout.CENTER);
        
		// Question
		final QuestionPanel qp = new QuestionPanel(gradeTask.question, gradeTask.studentAnswer); 
		qPanel.add(qp);

		JPanel pCorrect = new JPanel(new BorderLayout());
		pCorrect.setBackground(Constants.BACKGROUND);
		pCorrect.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		JLabel lblCorrectHead = new JLabel(new StringBuilder("<html><h2>Correct answer (")
				.append(gradeTask.question.getPointsString()).append(")</h2></html>").toString());
		pCorrect.add(lblCorrectHead, BorderLayout.PAGE_START);
		JTextArea txtCorrect = new JTextArea(
				gradeTask.question.getCorrectAnswer().getText());
		txtCorrect.setEditable(false);
		pCorrect.add(txtCorrect, BorderLayout.CENTER);
		qPanel.add(pCorrect);
		
		// The rubric block is added only for a non-empty rubric string.
		if (gradeTask.question.getRubric().length()>0) {
			// Grading rubric available
			JPanel pRubric = new JPanel(new BorderLayout());
			pRubric.setBackground(Constants.BACKGROUND);
			pRubric.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
			JLabel lblRubricHead = new JLabel(new StringBuilder("<html><h2>Grading rubric (")
			.append(gradeTask.question.getPointsString()).append(")</h2></html>").toString());
			pRubric.add(lblRubricHead, BorderLayout.PAGE_START);
			JTextArea txtRubric = new JTextArea(gradeTask.question.getRubric());
			txtRubric.setEditable(false);
			pRubric.add(txtRubric, BorderLayout.CENTER);
			qPanel.add(pRubric);
		}
				
		// Grading buttons
		pGrade = new JPanel(new FlowLayout());
		pGrade.setBackground(GRADE_INITBACKGROUND);
		// Autograde button
        JButton btnAutograde = new JButton("Autograde");
        ActionListener autograder = new ActionListener() {
           	public void actionPerformed(ActionEvent e) {
           		// Overwrites both score and feedback, then copies them into the text fields.
           		// Submission still re-reads the fields, so later manual edits win.
           		autoGrade(gradeTask.question); // assign a score automatically
           		// Update GUI to refresh grading information with the newly autograded score
           		refreshGradePanel();
           	}
        };
		btnAutograde.addActionListener(autograder);
		pGrade.add(btnAutograde);
		// Zero button
        JButton btnZeroGrade = new JButton("Zero");
        ActionListener zeroGrader = new ActionListener() {
           	public void actionPerformed(ActionEvent e) {
           		// Only the score changes. refreshGradePanel writes the task's existing feedback
           		// back into the comment field.
           		gradeTask.score = 0; // zero the score
           		// Update GUI to refresh grading information with the newly set score
           		refreshGradePanel();
           	}
        };
		btnZeroGrade.addActionListener(zeroGrader);
		pGrade.add(btnZeroGrade);			
		// Max grade button
        JButton btnMaxGrade = new JButton("Max");
        ActionListener maxGrader = new ActionListener() {
           	public void actionPerformed(ActionEvent e) {
           		gradeTask.score = gradeTask.question.getPoints(); // assign the maximum score
           		// Update GUI to refresh grading information with the newly set score
           		refreshGradePanel();
           	}
        };
		btnMaxGrade.addActionListener(maxGrader);
		pGrade.add(btnMaxGrade);			
		
        // Score field
        txtScore = new JTextField(3);
        // Comment field
        txtComment = new JTextField(40);
        pGrade.add(new JLabel("Score: "));
        pGrade.add(txtScore);
        pGrade.add(new JLabel("Comment: "));
        pGrade.add(txtComment);
	    
        questionGradePanel.add(pGrade, BorderLayout.PAGE_END);
        // scroll question panel to the top
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                qScrollPanel.getViewport().setViewPosition(new Point(0, 0));
            }
        });
        return questionGradePanel;
	}
	
	/**
	 * Check if the score entered by the grader is a valid numeric score
	 * and set the internal score if it is.
	 * @return true if the score is valid and score has been set; otherwise, false.
	 */
	private boolean validateScore() {
       	// The text is trimmed, so "  7 " parses as 7.0. Whitespace alone counts as empty.
       	String strScore = txtScore.getText().trim();
    	if ("".equals(strScore)) {
    		JOptionPane.showMessageDialog(mainFrame, "Score cannot be empty", "Error", JOptionPane.ERROR_MESSAGE); 
        	return false;
    	} else
    		try {
    			// The score is stored before the range checks below. Feedback is taken only when
    			// parsing succeeds. A rejected value left in gradeTask.score is replaced on the
    			// next submit, because the field is parsed again.
    			gradeTask.score = Double.parseDouble(strScore);
    			gradeTask.feedback = txtComment.getText();
    		} catch (NumberFormatException e) { 
        		JOptionPane.showMessageDialog(mainFrame, 
        				new StringBuilder("Wrong score format: ").append(strScore).toString(), "Error", JOptionPane.ERROR_MESSAGE); 
            	return false;
    		}
    	// Example: typing 12 on a 10-point question asks for confirmation. No clears the field and
    	// blocks submission; Yes accepts 12 as is.
    	if (gradeTask.score > gradeTask.question.getPoints()) {
    		// entered score is greater than max points
    		int ans = JOptionPane.showConfirmDialog(mainFrame,
    				"Your score is greater than the maximum points. Are you sure?",
    				"Warning", JOptionPane.YES_NO_OPTION);
    		if (ans==JOptionPane.YES_OPTION) {
    			return true;
    		} else {
    			txtScore.setText("");
    			return false;
    		}
    	}
    	
    	// Negative scores get the same confirm-or-clear treatment as scores above the maximum.
    	if (gradeTask.score < 0) {
    		// entered score is less than zero
    		int ans = JOptionPane.showConfirmDialog(mainFrame,
    				"Your score is less than zero. Are you sure?",
    				"Warning", JOptionPane.YES_NO_OPTION);
    		if (ans==JOptionPane.YES_OPTION) {
    			return true;
    		} else {
    			txtScore.setText("");
    			return false;
    		}
    	}
    	
    	// all is fine
    	return true;
	}
	
	private void refreshGradePanel() {
		// set grade textfield with the new grade
		txtScore.setText(Util.doubleToString(gradeTask.score));
		// set comment textfield with the new feedback
		txtComment.setText(gradeTask.feedback);
		
		// set color based on whether student received, zero, some, or full credit
		if (Math.abs(gradeTask.question.getPoints()-gradeTask.score) < 1e-6) {
			pGrade.setBackground(Color.GREEN); // full credit
		} else if (gradeTask.score==0) {
			pGrade.setBackground(Color.RED); // zero
		} else {
			pGrade.setBackground(Color.YELLOW); // some but not all
		}					
	}
	
	/**
	 * The question grades the stored studentAnswer, and the returned Grade supplies both the score
	 * and the comment.
	 */
	public void autoGrade(Question q) {
		Grade g = q.autoGrade(gradeTask.studentAnswer);
		gradeTask.score = g.getScore();
		gradeTask.feedback = g.getComment();
	}
	
	/**
	 * Submit grading task by the grader to the server for storage
	 * and processing.
	 */
	public boolean submitGradeTask() {
		// Any exception, not just RemoteException, is reported and yields false. The caller then
		// keeps gradeTask, so the grader can retry.
		try {
			server.submitGradeTask(gradeTask, grader);
			JOptionPane.showMessageDialog(mainFrame, "Grade Task submitted", "Confirmation", JOptionPane.INFORMATION_MESSAGE); 
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(mainFrame, "Error submitting Grade Task", "Submit Error", JOptionPane.ERROR_MESSAGE); 
			return false;
		}
	}
	
	public void actionPerformed(ActionEvent e) {
		String com = e.getActionCommand();
		
        // Submission happens only after validation. A failure at either step leaves the task and
        // panel untouched.
        if (ACTION_SUBMIT_GRADETASK.equals(com)) {
        	// Check if entered score is a valid numeric score and set the internal score to it.
        	boolean validated = validateScore();
			if (validated) {
				// if the score is valid, then submit the grade task
				boolean submitted = submitGradeTask();
				if (submitted) {
					// Submission succeeded; no current Grade Task
					gradeTask = null;
					updateGUI();
				}
			}
        } else if (ACTION_GET_GRADETASK.equals(com)) {
        	try {
				// A null reply means no task is available. updateGUI still runs so the
				// completed-task count is refreshed.
				gradeTask  = server.getGradeTask(grader);
				if (gradeTask==null)
		    		JOptionPane.showMessageDialog(mainFrame, 
		    				"No Grade Task is available now. Please try again later.",
		    				"Grade Task not available",
		    				JOptionPane.INFORMATION_MESSAGE);
				updateGUI();
			} catch (RemoteException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(mainFrame, "Error requesting Grade Task", "Request Error", JOptionPane.ERROR_MESSAGE); 
			}
        } else if (ACTION_SUMMARY.equals(com)) {
        	try {
				// The server returns HTML, which HtmlOutputDialog displays against mainFrame.
				String summary  = server.peerGraderSummary(grader);
				// open HTML dialog
				new HtmlOutputDialog(mainFrame, "Summary", summary);
			} catch (RemoteException e1) {
				e1.printStackTrace();
				JOptionPane.showMessageDialog(mainFrame, "Error requesting Summary", "Request Error", JOptionPane.ERROR_MESSAGE); 				
			}
        }		
	}
	
	private void login(String serverAddress) {
		// Starts the dialog with empty Login, Course and Password fields.
		login(serverAddress, null, null, null);
	}
	
	/**
	 * Show login dialog and authenticate grader with the server.
	 * Repeats until authentication succeeds; exits if the user cancels.
	 */
	private void login(String serverAddress, 
			String defaultLogin, String defaultCourse, String defaultPassword) {
		// construct the login dialog fields
		JTextField txtLogin = new JTextField(defaultLogin);
		JTextField txtCourse = new JTextField(defaultCourse);
		JPasswordField txtPassword = new JPasswordField(defaultPassword);
		// The same field objects are shown on every loop pass, so text typed before a failed
		// attempt stays for the retry.
		Object[] message = {
		    "Login ID:", txtLogin,
		    "Course ID:", txtCourse,
		    "Password:", txtPassword
		};
		// show the login dialog and obtain user-entered credentials
		while (grader==null) {
			int option = JOptionPane.showConfirmDialog(null, message, "QTest Peer Grader Login", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);	
			if (option==JOptionPane.OK_OPTION) {
				try {
					// Registry lookup is repeated on every attempt, so a server that was
					// unreachable can succeed on a later try.
					Registry registry = LocateRegistry.getRegistry(serverAddress);
					server = (QTestServer) registry.lookup( ExamRepository.SERVER_NAME );
					// get user-entered grader ID, course ID, and password entered in the login dialog
					String graderID = txtLogin.getText().trim();
					String course = txtCourse.getText().trim();
					String password = new String(txtPassword.getPassword());
					grader = server.authenticateStudent(
							course, graderID, password); 
					// A null result means the server rejected the credentials. Lookup or
					// connection failures land in the catch block and show the same message.
					if (grader==null) {
						JOptionPane.showMessageDialog(null,
								"Login error", "Error", JOptionPane.ERROR_MESSAGE); 
					}
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null,
							"Login error", "Error", JOptionPane.ERROR_MESSAGE); 
				}
			} else { // user pressed Cancel
				System.exit(0); 
			}
		}
	}	
}
