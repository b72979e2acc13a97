package view;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Dialog that shows an HTML page, scrollable; it is visible at once and disposed when closed.
 */
public class HtmlOutputDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	public HtmlOutputDialog(Frame owner, String title, String html) {
		super(owner, title);
		JEditorPane pane = new JEditorPane("text/html", html);
		pane.setEditable(false);
		pane.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(pane);
		scroll.setPreferredSize(new Dimension(800, 600));
		add(scroll);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}
}
