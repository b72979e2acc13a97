/*
 * Checks that a HistoryLogger attached as a DocumentListener turns each insert and remove on a
 * Swing document into a TextHistory entry that replays to the document's text. The starting text
 * counts as entry 0. The second test round-trips a history through Java serialization and shows
 * that a logger built from it goes on appending.
 */
package controller;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;

import model.TextHistory;

class HistoryLoggerTest {

	// A document holding text, its edits logged by the logger, as CodePanel sets up its editor.
	private static PlainDocument editor(String text, HistoryLogger log) throws Exception {
		PlainDocument doc = new PlainDocument();
		doc.insertString(0, text, null);
		// The listener is added after the starting text is in, so that insert is not logged twice.
		doc.addDocumentListener(log);
		return doc;
	}

	private static String text(PlainDocument doc) throws Exception {
		return doc.getText(0, doc.getLength());
	}

	@Test
	void recordsReplayToTheEditorsText() throws Exception {
		HistoryLogger log = new HistoryLogger("print(1)");
		PlainDocument doc = editor("print(1)", log);
		doc.insertString(8, "\nprint(2)", null);
		doc.remove(0, 9);
		doc.insertString(0, "x = 3\n", null);
		// In "x = 3\nprint(2)", length 14, offset 12 is the 2, leaving "x = 3\nprint()".
		doc.remove(doc.getLength() - 2, 1);
		TextHistory h = log.getHistory();
		// Four edits plus the start make five entries, and index 2 is the first remove.
		assertEquals(5, h.size());
		assertEquals("DEL", h.getAction(2));
		assertEquals("print(1)\nprint(2)", h.textAt(1));
		assertEquals(text(doc), h.finalText());
	}

	@Test
	void historyGoesOnFromASavedOne() throws Exception {
		HistoryLogger first = new HistoryLogger("a");
		editor("a", first).insertString(1, "b", null);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(first.getHistory());
		TextHistory saved = (TextHistory) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		// A logger built from a saved history continues it rather than starting over.
		HistoryLogger log = new HistoryLogger(saved);
		PlainDocument doc = editor(saved.finalText(), log);
		doc.insertString(0, "c", null);
		// Three entries: the start "a", the earlier insert of b and the new insert of c.
		assertEquals(3, log.getHistory().size());
		assertEquals("a", log.getHistory().textAt(0));
		assertEquals("cab", log.getHistory().finalText());
	}
}
