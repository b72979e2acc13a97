/*
 * Lays out a code editor for a code question, seeded with the question's initial text or a saved
 * answer, plus one row per required data file with Upload and View buttons. Edits go to a
 * HistoryLogger attached to the editor's document, and an Execute button hands the editor, logger
 * and file lists to a PythonRunner. The uploaded bytes and names are kept in lists indexed by the
 * question's file order and are returned together with the text and history by getAnswer. A
 * read-only dialog holding the initial code is built once and is hidden whenever the panel's
 * showing state changes.
 */
package view;

import controller.HistoryLogger;
import controller.PythonRunner;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import misc.Constants;
import misc.Util;

import model.Answer;
import model.AnswerUploadFiles;
import model.CodeQuestion;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * Panel to display a code question
 */
public abstract class CodePanel extends AnswerPanel implements ActionListener, HierarchyListener {

	/**
	 * The upload and view commands get the file index appended, for example "uploadFile2", so one
	 * listener can tell the rows apart.
	 */
	private static final String ACTION_SHOW_INIT_CODE = "showInitCode";
	private static final String ACTION_RESET_CODE     = "resetCode";
	private static final String ACTION_UPLOAD_FILE    = "uploadFile";
	private static final String ACTION_VIEW_FILE      = "viewFile";


	private static final long serialVersionUID = 1L;
	RSyntaxTextArea codeEditor;
	HistoryLogger log;
	CodeQuestion question;

	// GUI:
	JButton btnResetCode;
	/**
	 * These three lists, together with files and fileNames, hold one entry per question file name,
	 * at the same index.
	 */
	ArrayList<JButton>  btnUploadList;
        ArrayList<JButton>  btnViewList;
	ArrayList<JLabel>   lblFileNameList;

	// Information about uploaded input files:
	ArrayList<byte[]>   files;
	ArrayList<String>   fileNames;

	JDialog initCodeDialog;

	public CodePanel(CodeQuestion codeQuestion, AnswerUploadFiles answer) {
            question = codeQuestion;

            btnUploadList = new ArrayList<JButton>();
            btnViewList = new ArrayList<JButton>();
	    lblFileNameList = new ArrayList<JLabel>();

            files = new ArrayList<byte[]>();
            fileNames = new ArrayList<String>();
            
		// Initialize log history

		String initText = codeQuestion.getInitText();
		// A saved answer takes priority: its text fills the editor and its history seeds the
		// logger, so earlier edits carry over.
		if (answer != null) {
			initText = answer.getText();
			log = new HistoryLogger(answer.getHistory());
		}
		else {
			log = new HistoryLogger(initText);
		}


		// Top button panel

		JButton btnShowInitCode = new JButton("Show Initial Code");
		btnShowInitCode.setAlignmentX(Component.CENTER_ALIGNMENT);
		btnShowInitCode.setActionCommand(ACTION_SHOW_INIT_CODE);
		btnShowInitCode.addActionListener(this);

		btnResetCode = new JButton("Reset Code");
		btnResetCode.setAlignmentX(Component.CENTER_ALIGNMENT);
		btnResetCode.setActionCommand(ACTION_RESET_CODE);
		btnResetCode.addActionListener(this);

		JPanel topCodeButtonPanel = new JPanel();
		topCodeButtonPanel.setBackground(Constants.BACKGROUND);

		topCodeButtonPanel.add(btnShowInitCode);
		topCodeButtonPanel.add(btnResetCode);

		// Code pane

		codeEditor = new RSyntaxTextArea(Util.boundValue(10, Util.countLines(initText), 40), 60);
		codeEditor.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_NONE);
		codeEditor.setAntiAliasingEnabled(true);
		codeEditor.setLineWrap(true);
		codeEditor.setTabsEmulated(true);
		codeEditor.setTabSize(4);

		// The logger is attached to the document only after this setText, so loading the starting
		// text does not fire an event to it.
		codeEditor.setText(initText);
		codeEditor.setCaretPosition(0);		

		codeEditor.getDocument().addDocumentListener(log);
		
		RTextScrollPane scrCodePane = new RTextScrollPane(codeEditor);


		// Bottom button panel

		JButton btnExecute = new JButton("Execute Code");
		btnExecute.setAlignmentX(Component.CENTER_ALIGNMENT);
		btnExecute.setActionCommand(PythonRunner.ACTION_EXECUTE);
		
		// It gets the same fileNames and files list objects, which are still empty here and are
		// filled by the loop below.
		PythonRunner runner = new PythonRunner(codeEditor, log, fileNames, files);
		btnExecute.addActionListener(runner);


		JPanel bottomCodeButtonPanel = new JPanel();
		bottomCodeButtonPanel.setBackground(Constants.BACKGROUND);
        bottomCodeButtonPanel.add(btnExecute);
		
		JPanel codeAreaPanel = new JPanel(new BorderLayout());
		codeAreaPanel.setBackground(Constants.BACKGROUND);
		codeAreaPanel.add(topCodeButtonPanel, BorderLayout.BEFORE_FIRST_LINE);
		codeAreaPanel.add(scrCodePane       , BorderLayout.CENTER);
		codeAreaPanel.add(bottomCodeButtonPanel, BorderLayout.PAGE_END);

        
        
        // File list panel

		JPanel fileListPanel = new JPanel();
		fileListPanel.setLayout(new BoxLayout(fileListPanel, BoxLayout.PAGE_AXIS));
		fileListPanel.setBackground(Constants.BACKGROUND);

		
        
        
        ArrayList<String> qFileNames = codeQuestion.getFileNames();

		// Row i gets the action commands upload and view with suffix i, which actionPerformed
		// parses back into the list index.
		for (int i = 0; i < qFileNames.size(); i++) {

			JPanel fileLine = new JPanel();
			fileLine.setBackground(Constants.BACKGROUND);

            JButton btnUpload = new JButton("Upload");
            btnUpload.setActionCommand(ACTION_UPLOAD_FILE + i);
            btnUpload.addActionListener(this);

			JButton btnView = new JButton("View");
			btnView.setActionCommand(ACTION_VIEW_FILE + i);
			btnView.addActionListener(this);

			JLabel lblFileName = new JLabel(qFileNames.get(i) + " file not loaded");

			fileLine.add(btnUpload);
			fileLine.add(btnView);
			fileLine.add(lblFileName);

			fileListPanel.add(fileLine);

			this.btnUploadList.add(btnUpload);
			this.btnViewList.add(btnView);
			this.lblFileNameList.add(lblFileName);

                // Create files entry:
                if (answer != null && answer.getFile(i) != null) {
                    files.add(answer.getFile(i));
                }
                else {
                    files.add(null);
                    btnView.setEnabled(false);
                }
                
                // Create fileNames entry:
                if (answer != null && answer.getFileName(i) != null) {
                   String fn = answer.getFileName(i);
                   fileNames.add(fn);
                   lblFileName.setText(fn);
                }
                else {
                    fileNames.add(null);
                }
		}
        
        

		this.setLayout(new BorderLayout());

		this.add(codeAreaPanel , BorderLayout.CENTER);
		this.add(fileListPanel, BorderLayout.PAGE_END);	
		
		// Must come after codeEditor exists, because the dialog copies the editor's syntax style.
		initializeInitCodeDialog();
		this.addHierarchyListener(this);
	}


	/**
	 * Builds a new answer from the live editor text, the logger's history and the current file
	 * lists.
	 */
	public Answer getAnswer() {
            return new AnswerUploadFiles(codeEditor.getText(), log.getHistory(), fileNames, files);
	}

	/**
	 * View and Show Initial Code are left active, so saved files and the initial code can still be
	 * looked at while input is off.
	 */
	public void enableInput(boolean enabled) {
		codeEditor.setEnabled(enabled);
		btnResetCode.setEnabled(enabled);
		for (JButton btnUpload : btnUploadList)
			btnUpload.setEnabled(enabled);
	}


	public void actionPerformed(ActionEvent e) {
		String com = e.getActionCommand();
		
		// Index parsing strips the prefix length, for example "uploadFile3" becomes "3". The two
		// file prefixes do not start with each other, so the order of these checks does not
		// matter.
		if (com.startsWith(ACTION_UPLOAD_FILE)) {
                    int index = Integer.parseInt(com.substring(ACTION_UPLOAD_FILE.length()));

                    JFileChooser fc = new JFileChooser();
                    int returnVal = fc.showOpenDialog(this);

                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                            File inFile = fc.getSelectedFile();

                            // Read data file into byte array
                            byte[] data = Util.readBinaryFile(inFile);

                            // Check if file was read properly
                            if (inFile.length() == data.length) {
                                files.set(index, data);
                                // The stored name is the one the question expects, not the name of
                                // the file that was picked.
                                fileNames.set(index, question.getFileNames().get(index));
                                btnViewList.get(index).setEnabled(true);
                                lblFileNameList.get(index).setText(fileNames.get(index));
                            }
                    }
                }                
                else if (com.startsWith(ACTION_VIEW_FILE)) {
                	int index = Integer.parseInt(com.substring(ACTION_VIEW_FILE.length()));

                    JFileChooser fc = new JFileChooser();
                    // Preselects the stored name so the save dialog proposes it, then writes the
                    // kept bytes to the chosen path.
                    fc.setSelectedFile(new File(fileNames.get(index)));

                    int returnVal = fc.showSaveDialog(this);

                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                            File outFile = fc.getSelectedFile();
                            Util.writeBinaryFile(files.get(index), outFile);
                    }                	
                }
		else if (com.equals(ACTION_SHOW_INIT_CODE)) {
			showInitCode();
		}
        else if (com.equals(ACTION_RESET_CODE)) {
            int confirm = JOptionPane.showConfirmDialog(this, "Reset the code to its initial state?", "Reset Code", JOptionPane.YES_NO_OPTION);
            if (confirm == JOptionPane.YES_OPTION) {
                // Because the logger listens to the document, this reset is recorded in the
                // history like any other edit.
                codeEditor.setText(question.getInitText());
            }
        }
	}

	
	private void initializeInitCodeDialog() {
		// Has no owner frame. It is sized from the initial text, with 10 to 40 rows and 40 to 80
		// columns.
		initCodeDialog = new JDialog((Frame) null, "Initial Code: " + question.getTitle());

		String initText = question.getInitText();

		int rows = Util.boundValue(10, Util.countLines(initText), 40);
		int cols = Util.boundValue(40, Util.maxLineLength(initText), 80);
		
		RSyntaxTextArea codeArea = new RSyntaxTextArea(rows, cols);
		codeArea.setSyntaxEditingStyle(codeEditor.getSyntaxEditingStyle());
		codeArea.setEditable(false);
		codeArea.setHighlightCurrentLine(false);
		codeArea.setAntiAliasingEnabled(true);
		codeArea.setLineWrap(true);

		codeArea.setText(initText);

		
		RTextScrollPane scrCodePane = new RTextScrollPane(codeArea);

		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides instead of disposing, so showInitCode can reuse the same dialog.
				initCodeDialog.setVisible(false);
			}
		});

		JPanel p = new JPanel();
		p.setBackground(Constants.BACKGROUND);
		p.add(closeButton);

		initCodeDialog.setLayout(new BorderLayout());
		initCodeDialog.add(scrCodePane, BorderLayout.CENTER);
		initCodeDialog.add(p, BorderLayout.PAGE_END);

		initCodeDialog.pack();
	}


	private void showInitCode() {
		initCodeDialog.setLocationRelativeTo(this);	// needs to be called each time dialog is opened
		initCodeDialog.setVisible(true);
	}	


	public void hierarchyChanged(HierarchyEvent e) {
		// If the showing state of the component changes, close the code dialog
		if (initCodeDialog != null) {
			long flags = e.getChangeFlags();
			// Masks out the showing-changed bit, so for example switching to another card hides
			// the dialog instead of leaving it floating.
			if ((flags & HierarchyEvent.SHOWING_CHANGED) > 0L) {
				initCodeDialog.setVisible(false);
			}
		}
	}
}
