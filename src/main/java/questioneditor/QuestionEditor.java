/*
 * A standalone Swing tool for writing question XML. main builds the window on the event thread,
 * and three buttons route through one actionPerformed by their command strings. New replaces the
 * editor text with a template for the chosen type. Insert Figure reads a PNG as base64 and puts it
 * inside the figure tag. Annotate Skills passes the current XML to an Annotator and appends each
 * returned skill as its own skill tag. Every change goes through QuestionEditPanel, whose preview
 * refreshes on each text edit.
 */
package questioneditor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import misc.Constants;
import misc.Util;

import model.QuestionFactory;

// QuestionEditor is a handy program that helps you create new questions or modify
// existing ones faster. It is especially convenient for creating questions that have
// figures.

public class QuestionEditor implements ActionListener {
	
	/**
	 * These are the preferred frame size in pixels, which pack uses when sizing the window.
	 */
	public static final int EDIT_WIDTH = 1350;
	public static final int FRAME_HEIGHT = 900;

	public static final String ACTION_NEW = "new";
	public static final String ACTION_INSERT_FIGURE = "insertFigure";
	public static final String ACTION_ANNOTATE_SKILLS = "annotateSkills";
	
	public static void main(String[] args) {
		new QuestionEditor();
	}
	
	public QuestionEditor() {
		// Swing components are built on the event dispatch thread, so the constructor returns
		// before the window exists.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createGUI();
			}
		});
	}
	
	private void createGUI() {
		mainFrame = new JFrame("QTest Question Editor");
		mainFrame.setPreferredSize(new Dimension(EDIT_WIDTH, FRAME_HEIGHT));
		mainFrame.setBackground(Constants.BACKGROUND);
		// Closing the window ends the whole program.
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		qPanel = new QuestionEditPanel();
		
		JPanel commandPanel = new JPanel();
		commandPanel.setBackground(Constants.BACKGROUND);
		
		JButton btnNew = new JButton("New");
		btnNew.setActionCommand(ACTION_NEW);
		btnNew.addActionListener(this);
		commandPanel.add(btnNew);

		JButton btnInsertFigure = new JButton("Insert Figure");
		btnInsertFigure.setActionCommand(ACTION_INSERT_FIGURE);
		btnInsertFigure.addActionListener(this);
		commandPanel.add(btnInsertFigure);

		JButton btnAnnotateSkills = new JButton("Annotate Skills");
		btnAnnotateSkills.setActionCommand(ACTION_ANNOTATE_SKILLS);
		btnAnnotateSkills.addActionListener(this);
		commandPanel.add(btnAnnotateSkills);
		
		Container contentPane = mainFrame.getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(qPanel, BorderLayout.CENTER);
		contentPane.add(commandPanel, BorderLayout.PAGE_START);
		mainFrame.pack();
		
		mainFrame.setVisible(true);
	}
	
	// loads a figure and returns it as a base64 string
	private String loadFigure() {
		// If the dialog is cancelled, the result stays an empty string.
		String result = "";
		
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new FileNameExtensionFilter("PNG file", "png"));
		int option = fc.showOpenDialog(qPanel);
		if (option == JFileChooser.APPROVE_OPTION) {
			File f = fc.getSelectedFile();
			result = Util.fileToBase64(f);
			result = Util.wrapFixLength(result, 76);
		}
		
		return result;
	}
	
	public void actionPerformed(ActionEvent e) {
		String com = e.getActionCommand();

		if (ACTION_NEW.equals(com)) {
			Object[] types = QuestionFactory.QUESTION_TYPES;
			// The dialog offers QuestionFactory.QUESTION_TYPES with the first one preselected, and
			// returns null on cancel.
			String choice = (String) JOptionPane.showInputDialog(mainFrame, "Question Type:\n",
					"New Question", JOptionPane.PLAIN_MESSAGE, null, types, types[0]);
			if (choice != null && choice.length() > 0) {
				String xml = QuestionFactory.getXMLTemplate(choice);
				// setXML replaces the whole text, so any unsaved edits in the editor are lost.
				qPanel.setXML(xml);
			}
		}
		else if (ACTION_INSERT_FIGURE.equals(com)) {
			String f = loadFigure();
			// This runs even after a cancelled dialog, in which case a figure body of just two
			// newlines is inserted.
			qPanel.insertInTag("figure", "\n" + f + "\n");
		}
		else if (ACTION_ANNOTATE_SKILLS.equals(com)) {
			String xml = qPanel.getXML();
			ArrayList<String> skills = annotator.annotateSkills(xml);
			for (String skill : skills) {
				// Because insertInNewTag places each tag after the last closing skill tag, skills
				// appear in the order the annotator returned them.
				qPanel.insertInNewTag("skill", skill);
			}		
		}
	}
	
	private JFrame mainFrame;
	private QuestionEditPanel qPanel;
	/**
	 * One Annotator is created with the editor and reused on every Annotate Skills click.
	 */
	private Annotator annotator = new Annotator();
}
