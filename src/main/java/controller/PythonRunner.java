/*
 * Writes the editor's text to program.py in a new temporary folder next to the uploaded files,
 * starts python3 there and shows its standard output and error in a dialog. Each run first adds an
 * execute record to the editor's TextHistory, so runs appear among the edits. The fileNames and
 * files lists are read together by index.
 */
package controller;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import misc.LocalClock;
import misc.Util;

import model.TextHistory;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

import view.InputStreamDisplay;

/**
 * Runs the code in the editor with python3, in a new temporary folder that also holds the
 * uploaded files, and shows its output and errors in a window.
 */
public class PythonRunner implements ActionListener {

	public static final String ACTION_EXECUTE = "execute";
	static final String PROGRAM_FILE = "program.py";

	private RSyntaxTextArea editor;
	private HistoryLogger log;
	private ArrayList<String> fileNames;
	private ArrayList<byte[]> files;

	public PythonRunner(RSyntaxTextArea editor, HistoryLogger log, ArrayList<String> fileNames, ArrayList<byte[]> files) {
		this.editor = editor;
		this.log = log;
		this.fileNames = fileNames;
		this.files = files;
	}

	public void actionPerformed(ActionEvent e) {
		if (!ACTION_EXECUTE.equals(e.getActionCommand()))
			return;
		// Logged before the try block, so a run that fails to start is still recorded.
		log.getHistory().add(LocalClock.currentTimeMillis(), TextHistory.ACTION_EXECUTE, 0, 0, "");
		try {
			File dir = Files.createTempDirectory("qtest").toFile();
			// The program is written as UTF-8, so non-ASCII text in the code reaches python3 as
			// the editor shows it.
			Files.write(new File(dir, PROGRAM_FILE).toPath(), editor.getText().getBytes(StandardCharsets.UTF_8));
			// Both lists share indices, so fileNames needs at least as many entries as files; a
			// pair with either entry null is skipped.
			for (int i = 0; i < files.size(); i++) {
				if (files.get(i) != null && fileNames.get(i) != null)
					Util.writeBinaryFile(files.get(i), new File(dir, fileNames.get(i)));
			}
			// The -u flag turns off Python's output buffering, so printed lines reach the dialog
			// as the program runs and not only when it ends.
			Process process = new ProcessBuilder("python3", "-u", PROGRAM_FILE).directory(dir).start();
			// With standard input closed, a call to input() in the program gets end of file
			// instead of waiting.
			process.getOutputStream().close(); // the program gets no input
			showOutput(process);
		} catch (IOException ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(editor, "Error running the code: " + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	// Output above, errors in red below; closing the window ends a program that still runs.
	private void showOutput(final Process process) {
		InputStreamDisplay output = new InputStreamDisplay(process.getInputStream());
		InputStreamDisplay errors = new InputStreamDisplay(process.getErrorStream());
		errors.setColor(Color.RED);

		// The dialog has no owner and is not modal, so the editor stays usable while the program
		// runs.
		JDialog dialog = new JDialog((Frame) null, "Program output");
		dialog.setLayout(new GridLayout(2, 1));
		dialog.add(new JScrollPane(output.getTextArea()));
		dialog.add(new JScrollPane(errors.getTextArea()));
		// DISPOSE_ON_CLOSE is what makes windowClosed fire below; a dialog that is only hidden
		// would leave the process running.
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				process.destroy();
			}
		});
		dialog.setSize(700, 500);
		dialog.setLocationRelativeTo(editor);
		dialog.setVisible(true);
	}
}
