/*
 * Builds the view of one question. The top holds its title and points, its text wrapped to 80
 * columns, an optional listing of its parts and an optional figure. The answer panel below is
 * chosen by question type: code questions get a PythonCodePanel, multiple choice questions a
 * ChoicePanel of radio buttons, and every other type a TextPanel. getAnswer and enableInput pass
 * straight through to that answer panel, so callers never see which kind was chosen.
 */
package view;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import misc.Constants;
import misc.Util;

import model.Answer;
import model.AnswerUploadFiles;
import model.CodeQuestion;
import model.GridQuestion;
import model.MultipleChoiceQuestion;
import model.Question;
import model.RegularExpressionQuestion;
import model.TrueFalseQuestion;

/**
 * Panel showing one question (title, points, text and figure) with the panel for its answer.
 */
public class QuestionPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private Question question;
	private AnswerPanel answerPanel;

	public QuestionPanel(Question question, Answer answer) {
		super(new BorderLayout());
		this.question = question;
		setBackground(Constants.BACKGROUND);
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel head = new JPanel();
		head.setLayout(new BoxLayout(head, BoxLayout.PAGE_AXIS));
		head.setBackground(Constants.BACKGROUND);
		// The title is escaped because the label renders HTML, so a "<" in a title shows as text
		// and is not read as a tag.
		head.add(new JLabel("<html><h2>" + Util.escapeHTML(question.getTitle()) + " ("
				+ question.getPointsString() + ")</h2></html>"));
		JTextArea txtQuestion = new JTextArea(Util.wordWrap(question.getQuestionText(), 80));
		txtQuestion.setEditable(false);
		txtQuestion.setFont(new Font("Monospaced", Font.PLAIN, 14));
		txtQuestion.setBackground(Constants.BACKGROUND);
		txtQuestion.setAlignmentX(LEFT_ALIGNMENT);
		head.add(txtQuestion);
		String parts = partsText(question);
		// An empty string means the question has no parts, and no second text area is added.
		if (parts.length() > 0) {
			JTextArea txtParts = new JTextArea(parts);
			txtParts.setEditable(false);
			txtParts.setFont(txtQuestion.getFont());
			txtParts.setBackground(Constants.BACKGROUND);
			txtParts.setAlignmentX(LEFT_ALIGNMENT);
			head.add(txtParts);
		}
		BufferedImage figure = decodeFigure(question.getFigureBase64());
		if (figure != null)
			head.add(new JLabel(new ImageIcon(figure)));
		add(head, BorderLayout.PAGE_START);

		// CodeQuestion is tested first. The saved answer is cast to AnswerUploadFiles, so for a
		// code question it must be of that type or null, or a ClassCastException is thrown.
		if (question instanceof CodeQuestion)
			answerPanel = new PythonCodePanel((CodeQuestion) question, (AnswerUploadFiles) answer);
		else if (question instanceof MultipleChoiceQuestion)
			answerPanel = new ChoicePanel(((MultipleChoiceQuestion) question).getOptions(), answer);
		else
			answerPanel = new TextPanel(answer);
		add(answerPanel, BorderLayout.CENTER);
	}

	// The parts that a text answer refers to: true/false items, grid rows and columns, and the
	// YES and NO lists of a regular expression.
	private static String partsText(Question question) {
		if (question instanceof TrueFalseQuestion)
			return numbered(((TrueFalseQuestion) question).getItems());
		if (question instanceof GridQuestion) {
			GridQuestion grid = (GridQuestion) question;
			// For example, options [a, b] and items [x, y] give "Columns: a | b", then "1. x" and
			// "2. y" on their own lines.
			return "Columns: " + String.join(" | ", grid.getOptions()) + "\n" + numbered(grid.getItems());
		}
		if (question instanceof RegularExpressionQuestion) {
			RegularExpressionQuestion re = (RegularExpressionQuestion) question;
			// A blank line separates the two lists, and each entry has a line of its own.
			return "YES list:\n" + String.join("\n", re.getYesList()) + "\n\nNO list:\n" + String.join("\n", re.getNoList());
		}
		return "";
	}

	// One numbered line per item: "1. first", "2. second", ...
	private static String numbered(ArrayList<String> items) {
		String s = "";
		// Every line ends with a newline, the last one too; an empty list gives "".
		for (int i = 0; i < items.size(); i++)
			s += (i + 1) + ". " + items.get(i) + "\n";
		return s;
	}

	// The figure is a Base64 PNG that may be wrapped over several lines; null if there is none.
	private static BufferedImage decodeFigure(String base64) {
		if (base64 == null || base64.isEmpty())
			return null;
		try {
			// The MIME decoder skips line breaks, which the basic decoder would reject. Bad Base64
			// throws IllegalArgumentException, and unreadable image data makes ImageIO throw or
			// return null, so each failure ends as no figure.
			return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
		} catch (IOException | IllegalArgumentException e) {
			return null;
		}
	}

	public Question getQuestion() {
		return question;
	}

	/**
	 * TextPanel and ChoicePanel build a new Answer on each call, so its timestamp is the time of
	 * the call, not the time of the last edit.
	 */
	public Answer getAnswer() {
		return answerPanel.getAnswer();
	}

	public void enableInput(boolean enabled) {
		answerPanel.enableInput(enabled);
	}

	/**
	 * Free text answer.
	 */
	static class TextPanel extends AnswerPanel {
		private static final long serialVersionUID = 1L;
		JTextArea txtAnswer = new JTextArea(10, 60);

		TextPanel(Answer answer) {
			setLayout(new BorderLayout());
			// A null answer means the question is unanswered, and the area starts empty.
			if (answer != null)
				txtAnswer.setText(answer.getText());
			txtAnswer.setFont(new Font("Monospaced", Font.PLAIN, 14));
			add(new JScrollPane(txtAnswer), BorderLayout.CENTER);
		}

		public Answer getAnswer() {
			return new Answer(txtAnswer.getText());
		}

		public void enableInput(boolean enabled) {
			txtAnswer.setEnabled(enabled);
		}
	}

	/**
	 * One radio button per option; the answer is the text of the chosen option ("" if none).
	 */
	static class ChoicePanel extends AnswerPanel {
		private static final long serialVersionUID = 1L;
		ArrayList<String> options;
		ArrayList<JRadioButton> buttons = new ArrayList<>();

		ChoicePanel(ArrayList<String> options, Answer answer) {
			this.options = options;
			setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
			setBackground(Constants.BACKGROUND);
			ButtonGroup group = new ButtonGroup();
			char letter = 'A';
			for (String option : options) {
				JRadioButton btn = new JRadioButton("<html><pre>(" + letter++ + ") "
						+ Util.escapeHTML(option) + "</pre></html>");
				btn.setBackground(Constants.BACKGROUND);
				// Preselects the option whose text equals the saved answer; a null answer leaves
				// every button unselected.
				btn.setSelected(answer != null && option.equals(answer.getText()));
				group.add(btn);
				buttons.add(btn);
				add(btn);
			}
		}

		public Answer getAnswer() {
			// Buttons and options share indices because both are filled by the same loop in the
			// constructor.
			for (int i = 0; i < buttons.size(); i++)
				if (buttons.get(i).isSelected())
					return new Answer(options.get(i));
			return new Answer("");
		}

		public void enableInput(boolean enabled) {
			for (JRadioButton btn : buttons)
				btn.setEnabled(enabled);
		}
	}
}
