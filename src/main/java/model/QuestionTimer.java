package model;

import java.io.Serializable;
import java.util.ArrayList;

import misc.LocalClock;

/**
 * Time spent on a question, as segments: each start to stop is one segment.
 */
public class QuestionTimer implements Serializable {

	private static final long serialVersionUID = 1L;
	ArrayList<Long> startTimes = new ArrayList<>();
	ArrayList<Long> endTimes = new ArrayList<>();

	/**
	 * Starts a segment, unless one is already running.
	 */
	public void start() {
		if (startTimes.size() == endTimes.size())
			startTimes.add(LocalClock.currentTimeMillis());
	}

	/**
	 * Ends the running segment, if any.
	 */
	public void stop() {
		if (startTimes.size() > endTimes.size())
			endTimes.add(LocalClock.currentTimeMillis());
	}

	/**
	 * The number of finished segments.
	 */
	public int getNumSegments() {
		return endTimes.size();
	}

	public long getEndTime(int i) {
		return endTimes.get(i);
	}
}
