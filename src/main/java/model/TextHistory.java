/*
 * Records edits and related events for a text as timestamped records, and rebuilds the text at any
 * step by replaying insert and delete records in order. The constructor stores the initial text as
 * an insert at offset 0, so record 0 exists from the start. textAt keeps one snapshot per record
 * and replays everything whenever the record count has changed. The timing and counting methods
 * read the same record list.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

import misc.LocalClock;

// TextHistory records changes made to a given text or program.

public class TextHistory implements Serializable {

	private static final long serialVersionUID = 1L;
	
	// the text history keeps track of the following actions:
	public static final int ACTION_INSERT = 0;
	public static final int ACTION_DELETE = 1;
	public static final int ACTION_EXECUTE = 2;
	public static final int ACTION_OUTPUT = 3;
	public static final int ACTION_ERROR = 4;

	ArrayList<HistoryRecord> history = new ArrayList<>();
	/**
	 * Being transient, this cache is null after deserialization and is rebuilt on the first textAt
	 * call.
	 */
	private transient ArrayList<String> textCache; // this is lazily filled when needed
	
	public TextHistory(String initText) {
		add(LocalClock.currentTimeMillis(), ACTION_INSERT, 0, initText.length(), initText);
	}
	
	public String textAt(int step) {
		if (textCache == null) {
			textCache = new ArrayList<>();
		}
		// The cache is stale exactly when its size differs from the record count, so any add
		// forces a full replay from record 0.
		if (textCache.size() != history.size()) {
			StringBuilder sb = new StringBuilder();
			textCache.clear();
			for (int i = 0, end = history.size(); i < end; ++i) {
				HistoryRecord r = history.get(i);
				if (r.action == ACTION_INSERT) {
					sb.insert(r.offset, r.text);
				}
				else if (r.action == ACTION_DELETE) {
					sb.delete(r.offset, r.offset + r.length);
				}
				// A snapshot is stored for every record, including execute, output and error
				// records that leave the text unchanged, so snapshot indices match record indices.
				textCache.add(sb.toString());
			}
		}
		// Steps past the end clamp to the last snapshot; for example, step 10 with 4 records
		// returns snapshot 3. Negative steps are not clamped.
		step = step < history.size() ? step : (history.size() - 1);
		return textCache.get(step);
	}
	
	public String finalText() {
		return textAt(history.size() - 1);
	}
	
	public void add(long time, int action, int offset, int length, String text) {
		history.add(new HistoryRecord(time, action, offset, length, text));
	}
	
	// returns how many "snapshots" of the text are recorded:
	public int size() {
		return history.size();
	}
	
	public long delayAfter(int step) {
		long delay = 0L;
		// The last step has no following record, so its delay is 0.
		if (step < history.size() - 1) {
			delay = history.get(step + 1).time - history.get(step).time;
		}
		return delay;
	}
	
	public long totalTime() {
		return history.get(history.size() - 1).time - history.get(0).time;
	}
	
	public long getTime(int step) {
		return history.get(step).time;
	}
	
	public String getAction(int step) {
		int action = history.get(step).action;
		if (action == ACTION_INSERT) return "INS";
		if (action == ACTION_DELETE) return "DEL";
		if (action == ACTION_EXECUTE) return "EXE";
		if (action == ACTION_OUTPUT) return "OUT";
		if (action == ACTION_ERROR) return "ERR";
		return "???";
	}
	
	public int getOffset(int step) {
		return history.get(step).offset;
	}
	
	public int getLength(int step) {
		return history.get(step).length;
	}
	
	public String getText(int step) {
		return history.get(step).text;
	}
	
	public int numActionsBetween(long timestamp1, long timestamp2) {
		int result = 0;
		for (HistoryRecord r : history) {
			if (r.time >= timestamp1 && r.time <= timestamp2) {
				// Both timestamps are inclusive bounds, and output and error records are not
				// counted as actions.
				if (r.action == ACTION_INSERT || r.action == ACTION_DELETE || r.action == ACTION_EXECUTE) {
					result++;
				}
			}
		}
		return result;
	}
	
	public int numActions() {
		int result = 0;
		for (HistoryRecord r : history) {
			if (r.action == ACTION_INSERT || r.action == ACTION_DELETE || r.action == ACTION_EXECUTE) {
				result++;
			}
		}
		return result;
	}
	
	class HistoryRecord implements Serializable {
		
		private static final long serialVersionUID = 1L;

		HistoryRecord(long time, int action, int offset, int length, String text) {
			this.time = time;
			this.action = action;
			this.offset = offset;
			this.length = length;
			this.text = text;
		}
	
		long time;
		int action;
		int offset;
		int length;
		String text;
	}
	
}
