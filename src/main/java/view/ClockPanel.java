/*
 * Shows the current date, the current time and an exam countdown in a three-column grid with a
 * header row above the values. The owner calls updateTime with the remaining seconds, and each
 * call reformats all three values and recolours the countdown. The "Time left" header is a flat
 * button that sends the tweak-time action to the controller.
 */
package view;

import controller.EController;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import misc.Constants;
import misc.LocalClock;

public class ClockPanel extends JPanel {

	
	private static final long serialVersionUID = 1L;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	
	JLabel lblCurrentDate;
	JLabel lblCurrentTime;
	JLabel lblCountdown;
	

	public ClockPanel(final EController controller) {
		
		this.setBackground(Constants.BACKGROUND);
		this.setBorder(BorderFactory.createEtchedBorder());
		// Zero rows lets the grid add rows as needed, so the first three components added form the
		// header row and the next three the value row. The add order below decides which header
		// sits above which value.
		this.setLayout(new GridLayout(0,3));
		
		this.add(new JLabel("Today's date", SwingConstants.CENTER));
		this.add(new JLabel("Current time", SwingConstants.CENTER));

		
		// Drawn with no border, fill or focus ring, so it looks like the two header labels beside
		// it.
		JButton btnTimeLeft = new JButton("Time left");
		btnTimeLeft.setFocusPainted(false);
		btnTimeLeft.setMargin(new Insets(0,0,0,0));
		btnTimeLeft.setContentAreaFilled(false);
		btnTimeLeft.setBorderPainted(false);
		btnTimeLeft.setOpaque(false);
		btnTimeLeft.setActionCommand(EController.ACTION_TWEAKTIME);
		btnTimeLeft.addActionListener(controller);
		this.add(btnTimeLeft);
		
		
		lblCurrentDate = new JLabel("", SwingConstants.CENTER);
		lblCurrentDate.setBorder(BorderFactory.createEmptyBorder(5,0,5,0));
		
		lblCurrentTime = new JLabel("", SwingConstants.CENTER);
		lblCurrentTime.setBorder(BorderFactory.createEmptyBorder(5,0,5,0));
		
		lblCountdown = new JLabel("", SwingConstants.CENTER); 
		lblCountdown.setBorder(BorderFactory.createEmptyBorder(5,0,5,0));
		
		this.add(lblCurrentDate);
		this.add(lblCurrentTime);
		this.add(lblCountdown);

	}
	

	/**
	 * Splits whole seconds into hours, minutes and seconds, each padded to two digits. For
	 * example, 3725 gives 1 h with 125 left over, then 2 min and 5 s, so "01:02:05". Zero or
	 * negative input gives all zeros instead of a negative time.
	 */
	public static String formatTime(int remainingTime) {
		if (remainingTime <= 0) {
			return ("00:00:00");
		}
		else {
			int h = remainingTime / 3600;
			remainingTime = remainingTime % 3600;
		
			int m = remainingTime / 60;
			int s = remainingTime % 60;
			
			return String.format("%02d:%02d:%02d", h, m, s);
		}
	}

	public void updateTime(int countdownSeconds) {
		
		long t = LocalClock.currentTimeMillis();
		String strCurrentDate = dateFormat.format(t);
		String strCurrentTime = timeFormat.format(t);
		String strCountdown = formatTime(countdownSeconds);
		
		lblCurrentDate.setText(strCurrentDate);
		lblCurrentTime.setText(strCurrentTime);
		lblCountdown.setText(strCountdown);
		
		// Red for the last two minutes, orange up to five minutes, black otherwise.
		if (countdownSeconds <= 120) {
			lblCountdown.setForeground(Color.RED);
		}
		else if (countdownSeconds <= 300) {
			lblCountdown.setForeground(Color.ORANGE);
		}
		else {
		    lblCountdown.setForeground(Color.BLACK);
		}
	}
}
