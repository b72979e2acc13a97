package view;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.SwingWorker;

/**
 * SwingWorker to send a program's output stream to a JTextArea.
 */

public class InputStreamDisplay extends SwingWorker<Object,String> {

	InputStreamReader inStreamReader;	// used to read characters from input stream
	JTextArea textArea;					// text is copied into this text area
	
	public InputStreamDisplay(InputStream inStream) {
		this.inStreamReader = new InputStreamReader(inStream);
		this.textArea = new JTextArea();
		this.textArea.setEditable(false);
		this.textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		this.execute();
	}
	
	
	protected Object doInBackground() {
		try {
			int count = 0;
			final int max = 100000;
			int c = inStreamReader.read();
			// Read characters and send them to text area
			while (c != -1 && count < max) {
				String sc = String.valueOf((char) c);
				this.publish(sc);  // publish(String) will schedule process(List<String>) for execution in the GUI thread
				c = inStreamReader.read();
				count++;
			}
			if (count >= max) {
				this.publish("\nWARNING: Output too long. Your code probably got into an infinite loop!");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}		
		return null;
	}
	
	protected void process(List<String> chunks) {
		for (String s : chunks) {
			textArea.append(s);
		}
	}
	
	
	protected void done() {
		try {
			inStreamReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public JTextArea getTextArea() {
		return textArea;
	}
	
	public void setColor(Color color) {
		textArea.setForeground(color);
	}
}
