package controller;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import misc.LocalClock;

import model.TextHistory;

/**
 * Records every insert and removal in a code editor as a TextHistory record.
 */
public class HistoryLogger implements DocumentListener {

	private TextHistory history;

	public HistoryLogger(String initText) {
		history = new TextHistory(initText);
	}

	/**
	 * Goes on with a saved history.
	 */
	public HistoryLogger(TextHistory history) {
		this.history = history;
	}

	public TextHistory getHistory() {
		return history;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		String text;
		try {
			text = e.getDocument().getText(e.getOffset(), e.getLength());
		} catch (BadLocationException ex) {
			throw new IllegalStateException(ex);
		}
		history.add(LocalClock.currentTimeMillis(), TextHistory.ACTION_INSERT, e.getOffset(), e.getLength(), text);
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		history.add(LocalClock.currentTimeMillis(), TextHistory.ACTION_DELETE, e.getOffset(), e.getLength(), "");
	}

	/**
	 * Attribute changes leave the text as it is.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {}
}
