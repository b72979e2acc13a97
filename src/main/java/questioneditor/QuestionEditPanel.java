/*
 * Pairs a syntax-highlighted XML text area with a live question preview. Every insertion or
 * removal in the document reparses the whole text into a question and shows it in the right-hand
 * scroll pane, or clears the pane when parsing yields null. Helpers read a tag's content by regex
 * and insert content into an existing or new tag. Those helpers edit the text area, which in turn
 * fires the preview update.
 */
package questioneditor;

import java.awt.BorderLayout;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import misc.Constants;

import model.Question;
import model.QuestionFactory;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

import view.QuestionPanel;

// The QuestionEditPanel displays a syntax-highlighted XML representation of a question
// and lives off to the left of a Question Panel viewer. 

public class QuestionEditPanel extends JPanel implements DocumentListener {

	private static final long serialVersionUID = 1L;
	
	public QuestionEditPanel() {
		super(new BorderLayout());
		setBackground(Constants.BACKGROUND);
		
		textArea = new RSyntaxTextArea();
		textArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_XML);
		textArea.setAntiAliasingEnabled(true);
		textArea.setLineWrap(true);
		textArea.setTabsEmulated(true);
		textArea.setTabSize(4);
		textArea.getDocument().addDocumentListener(this);
		RTextScrollPane textScroll = new RTextScrollPane(textArea);
		questionScroll = new JScrollPane();
		JSplitPane splitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, textScroll, questionScroll);
		// The left pane gets 45% of any extra width when the split pane is resized.
		splitPanel.setResizeWeight(0.45);
		add(splitPanel, BorderLayout.CENTER);
	}
	
	public String getXML() {
		return textArea.getText();
	}
	
	public void setXML(String xml) {
		textArea.setText(xml);
	}
	
	private void updatePreview() {
		String xml = textArea.getText();
		Question q = QuestionFactory.createQuestion(xml);
		if (q != null) {
			QuestionPanel questionPanel = new QuestionPanel(q, null);
			questionScroll.setViewportView(questionPanel);
		}
		else {
			// Clearing the viewport keeps a preview of an earlier, valid question from staying on
			// screen.
			questionScroll.setViewportView(null);
		}
	}
	
	// finds the content of a given XML tag for the current question
	// for example, findInTag("title") might return "Induction Proof"
	public String findInTag(String tag) {
		String result = "";
		String openTag = "<" + tag + ">";
		String closeTag = "</" + tag + ">";
		// The tag name goes into the regex as is. DOTALL plus the lazy group takes the first pair
		// of tags across lines, trimmed of surrounding whitespace, so "<title>\n Induction Proof
		// \n</title>" gives "Induction Proof".
		Pattern p = Pattern.compile(openTag + "\\s*(.*?)\\s*" + closeTag, Pattern.DOTALL);
		Matcher m = p.matcher(textArea.getText());
		if (m.find()) {
			result = m.group(1);
		}
		return result;
	}
	
	public void insertInTag(String tag, String content) {
		String openTag = "<" + tag + ">";
		String text = textArea.getText();
		int tagPos = text.indexOf(openTag);
		if (tagPos >= 0) {
			int pos = tagPos + openTag.length();
			// Content goes right after the first opening tag, ahead of anything already inside it.
			textArea.insert(content, pos);
		}
		else {
			insertInNewTag(tag, content);
		}
	}
	
	public void insertInNewTag(String tag, String content) {
		String openTag = "<" + tag + ">";
		String closeTag = "</" + tag + ">";
		String questionTag = "<question>";
		String text = textArea.getText();
		// find the last occurrence of the closeTag or this questionTag in text:
		int closeTagPos = text.lastIndexOf(closeTag);
		int questionTagPos = text.lastIndexOf(questionTag);
		
		// prepare the new contents of the new XML tag:
		int pos;
		String s = openTag + content + closeTag;
		if (closeTagPos >= 0) {
			pos = closeTagPos + closeTag.length();
			s = "\n" + s;
		}
		else if (questionTagPos >= 0) {
			pos = questionTagPos + questionTag.length();
			s = "\n" + s;
		}
		else {
			pos = 0;
			s = s + "\n";
		}
		textArea.insert(s, pos);
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		updatePreview();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		updatePreview();
	}

	/**
	 * Attribute changes leave the text unchanged, so the preview is not rebuilt.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {}
	
	private RSyntaxTextArea textArea;
	/**
	 * Field initializers run before the constructor body, which replaces this pane.
	 */
	private JScrollPane questionScroll = new JScrollPane();	
}
