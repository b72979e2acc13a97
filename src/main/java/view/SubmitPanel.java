package view;

import controller.EController;

import javax.swing.JButton;
import javax.swing.JPanel;

import misc.Constants;

/**
 * Buttons under a question: submit the answer, or go back to the summary without submitting.
 */
public class SubmitPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public SubmitPanel(EController controller) {
		setBackground(Constants.BACKGROUND);
		JButton btnSubmit = new JButton("Submit");
		btnSubmit.setActionCommand(EController.ACTION_SUBMIT);
		btnSubmit.addActionListener(controller);
		add(btnSubmit);
		JButton btnBack = new JButton("Back to Summary");
		btnBack.setActionCommand(EController.ACTION_SUMMARY);
		btnBack.addActionListener(controller);
		add(btnBack);
	}
}
