/*
 * Runs a login window for a remote exam client and, after a successful login, replaces the
 * window's content with an exam view. main picks the registry host and window size, and the
 * constructor queues the window build on the Swing event thread. Every button, text field and the
 * team-size box report to the single actionPerformed handler. Choosing a team size rebuilds the
 * form with that many student rows. Start or Enter collects, sorts and checks the IDs, builds the
 * exam ID and asks the server found through the RMI registry for the exam.
 */
import controller.EController;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import misc.Constants;
import misc.LocalClock;

import model.Exam;

import server.ExamRepository;
import server.QTestServer;

/**
 * Serves as the ActionListener for all of its own controls and tells them apart by action command.
 */
@SuppressWarnings("serial")
public class QTest implements ActionListener
{
    /**
     * Start carries this command, and so does each text field, so pressing Enter in any of them
     * also tries to log in.
     */
    private static final String ACTION_START = "start";
    private static final String ACTION_QUIT = "quit";
    /**
     * The same frame holds the login form and, after login, the exam view.
     */
    private JFrame mainFrame;
    // Specify the frame size on start up
    private Dimension frameDimension;
    private JPanel loginFieldPanel;
    /**
     * Holds the team size as a string from "1" to "8"; both layout and login parse its selected
     * item.
     */
    private JComboBox<String> boxNumStudents;
    /**
     * One field exists for each possible team size, all built once. Only the first n are placed on
     * the form, so text typed into fields later hidden stays but is not read.
     */
    private JTextField[] txtStudent;
    private JTextField txtCourse, txtExam;
    private JPasswordField txtPasscode;
    /**
     * Host name passed to LocateRegistry, so the registry's default port is used.
     */
    private String serverAddress;

    public static void main(String[] args)
    {
        // Create and set up a security manager
        if (System.getSecurityManager() == null) {
            System.setSecurityManager(new SecurityManager());
        }

        String server;
        // args[0], when given, overrides the default host.
        if (args.length > 0) {
            server = args[0];
        } else {
            server = Constants.SERVER_HOST;
        }
        Dimension frameDim;
        // A custom size needs both width and height, so it is used only with three or more
        // arguments; with exactly two, the second is ignored. Non-numeric values make parseInt
        // throw and stop startup.
        if (args.length > 2) {
            frameDim = new Dimension(
                Integer.parseInt(args[1]),
                Integer.parseInt(args[2])
            );
        } else {
            frameDim = Constants.DEFAULT_FRAME_DIMENSION;
        }
        new QTest(server, frameDim);
    }

    public QTest(String serverAddress, Dimension frameDimension)
    {
        this.serverAddress= serverAddress;
        this.frameDimension = frameDimension;
        // The window is built on the Swing event thread rather than on the thread that called the
        // constructor.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createGUI();
        }});
    }

    /**
     * Builds the controls once and hands their placement to layoutLoginFields, which runs again
     * whenever the team size changes.
     */
    private void createGUI()
    {
        // Create the main frame
        mainFrame = new JFrame("QTest");
        // Customize GUI
        mainFrame.setPreferredSize(frameDimension);
        mainFrame.setBackground(Constants.BACKGROUND);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JPanel loginPanel = new JPanel(new BorderLayout());
        loginPanel.setBackground(Constants.BACKGROUND);
        // Create login panel
        // Title text
        String txtTitle = new StringBuilder()
            .append("<html>")
            .append("<div align=\"center\">")
            .append("<h1>Welcome to QTest</h1>")
            .append("<p>Version ").append(Constants.VERSION).append("</p>")
            .append("</div></html>")
            .toString();
        JLabel lblTitle = new JLabel(txtTitle, JLabel.CENTER);
        loginPanel.add(lblTitle, BorderLayout.PAGE_START);
        // Text fields
        txtCourse = new JTextField(12);
        txtCourse.setActionCommand(QTest.ACTION_START);
        txtCourse.addActionListener(this);

        // The length of this list fixes both the largest team and how many student fields exist.
        String[] numbers = {"1", "2", "3", "4", "5", "6", "7", "8"};
        boxNumStudents = new JComboBox<String>(numbers);
        boxNumStudents.setSelectedIndex(0);
        // The box keeps its default action command, which matches neither constant, so
        // actionPerformed falls through to rebuilding the form.
        boxNumStudents.addActionListener(this);
        txtStudent = new JTextField[numbers.length];
        for (int i = 0; i < txtStudent.length; i++) {
            txtStudent[i] = new JTextField(12);
            txtStudent[i].setActionCommand(QTest.ACTION_START);
            txtStudent[i].addActionListener(this);
        }

        txtExam = new JTextField(12);
        txtExam.setActionCommand(QTest.ACTION_START);
        txtExam.addActionListener(this);

        txtPasscode = new JPasswordField(12);
        txtPasscode.setActionCommand(QTest.ACTION_START);
        txtPasscode.addActionListener(this);
        // Create and add lables and text fields
        loginFieldPanel = new JPanel(new GridBagLayout());
        loginFieldPanel.setBackground(Constants.BACKGROUND);
        loginPanel.add(loginFieldPanel, BorderLayout.CENTER);
        // The fields must exist before this call, since the layout adds them to the panel.
        layoutLoginFields();
        // Done
        mainFrame.add(loginPanel);
        mainFrame.pack();
        mainFrame.setVisible(true);
        txtStudent[0].grabFocus();
    }

    /**
     * Rebuilds the form from scratch for the current team size, with labels in column 0 and
     * controls in column 1, one row per gridy step. For n = 3 the rows are team size at 0,
     * students at 1 to 3, course at 4, exam at 5 and access code at 6. Start and Quit sit at 7 and
     * 8 with no label beside them.
     */
    private void layoutLoginFields()
    {
        // Clearing first drops the rows of the previous team size before the current ones are
        // added.
        loginFieldPanel.removeAll();
        int n = Integer.parseInt((String) boxNumStudents.getSelectedItem());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 10, 5, 10);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridy = 0;
        c.gridx = 0;
        loginFieldPanel.add(new JLabel("Team Size"), c);
        c.gridy++;
        // A single student gets an unnumbered label.
        if (n != 1) {
            for (int i = 0; i < n; i++) {
                loginFieldPanel.add(new JLabel("Student ID #" + (i + 1)), c);
                c.gridy++;
            }
        } else {
            loginFieldPanel.add(new JLabel("Student ID"), c);
            c.gridy++;
        }
        loginFieldPanel.add(new JLabel("Course ID"), c);
        c.gridy++;
        loginFieldPanel.add(new JLabel("Exam ID"), c);
        c.gridy++;
        loginFieldPanel.add(new JLabel("Access Code"), c);

        // Second column
        c.gridy = 0;
        c.gridx = 1;
        loginFieldPanel.add(boxNumStudents, c);
        c.gridy++;
        for (int i = 0; i < n; i++) {
            loginFieldPanel.add(txtStudent[i], c);
            c.gridy++;
        }
        loginFieldPanel.add(txtCourse, c);
        c.gridy++;
        loginFieldPanel.add(txtExam, c);
        c.gridy++;
        loginFieldPanel.add(txtPasscode, c);
        c.gridy++;
        // New Start and Quit buttons are made on every rebuild because removeAll discarded the old
        // ones.
        JButton btnStart = new JButton("Start");
        btnStart.setActionCommand(QTest.ACTION_START);
        btnStart.addActionListener(this);
        loginFieldPanel.add(btnStart, c);
        c.gridy++;
        JButton btnQuit = new JButton("Quit");
        btnQuit.setActionCommand(QTest.ACTION_QUIT);
        btnQuit.addActionListener(this);
        loginFieldPanel.add(btnQuit, c);
        // Refresh the display
        loginFieldPanel.validate();
        loginFieldPanel.repaint();
        txtStudent[0].grabFocus();
    }

    /**
     * Expects trimmed, sorted IDs. It checks for empty IDs before duplicates and, on the first
     * problem found, shows an error dialog and returns false. For sorted ["a", "a", "b"] the
     * dialog names "a".
     */
    private boolean validateStudentIDs(String[] ids)
    {
        // Raise error on empty ids
        for (int i = 0; i < ids.length; i++) {
            if (ids[i].length() == 0) {
                JOptionPane.showMessageDialog(
                    mainFrame, "Empty student ID", "Error", JOptionPane.ERROR_MESSAGE
                );
                return false;
            }
        }
        // Raise error on duplicate
        for (int i = 0; i < ids.length; i++) {
            for (int j = i + 1; j < ids.length; j++) {
                if (ids[i].equals(ids[j])) {
                    JOptionPane.showMessageDialog(
                        mainFrame,
                        "Duplicate student ID: " + ids[i], "Error",JOptionPane.ERROR_MESSAGE
                    );
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads the form, checks it and logs in; any failure leaves the login form in place and shows
     * an error dialog.
     */
    private void startExam()
    {
        int numStudents =  Integer.parseInt((String) boxNumStudents.getSelectedItem());
        String[] studentIDs = new String[numStudents];
        for (int i = 0; i < numStudents; i++) {
            studentIDs[i] = txtStudent[i].getText().trim();
        }
        // Sorting makes the same team produce the same ID array whatever order the students were
        // typed in. Because it runs before validation, the duplicate message reports the smallest
        // repeated ID.
        Arrays.sort(studentIDs);
        if (!validateStudentIDs(studentIDs)) {
            return;
        }

        String courseID = txtCourse.getText().trim();
        // A given course becomes a prefix: course "CS1" and exam "E2" give "CS1.E2", while an
        // empty course gives just "E2". Only when both are empty is the exam ID empty; a course
        // with no exam gives "CS1." and passes.
        if (courseID.length() > 0) {
            courseID += ".";
        }
        String examID = courseID + txtExam.getText().trim();
        if (examID.length() == 0) {
            JOptionPane.showMessageDialog(
                mainFrame, "Empty exam ID",
                "Error", JOptionPane.ERROR_MESSAGE
            );
            return;
        }
        String passcode = new String(txtPasscode.getPassword());
        try {
            // Registry lookup failures, a missing binding and a wrong remote type all land in the
            // catch below.
            Registry registry = LocateRegistry.getRegistry(serverAddress);
            QTestServer repo = 
                (QTestServer) registry.lookup(ExamRepository.SERVER_NAME);
            // The server time is fetched and handed to LocalClock before the exam is requested.
            long serverTime = repo.getServerTime();
            LocalClock.init(serverTime);
            // A null result is reported with the same message as a thrown error.
            Exam exam = repo.getExam(examID, studentIDs, passcode);
            if (exam != null) {
                // Replace the login frame with a new exam controller
                EController examController = new EController(exam, repo);
                // The login form is removed and the exam view added, then pack resizes the frame
                // to fit the new content.
                mainFrame.getContentPane().removeAll();
                mainFrame.getContentPane().add(examController.getView());
                mainFrame.pack();
                // Start the exam
                exam.beginExam();
                repo.saveExam(exam);
            } else {
                JOptionPane.showMessageDialog(
                    mainFrame, "Login error", "Error", JOptionPane.ERROR_MESSAGE
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(
                mainFrame, "Login error", "Error", JOptionPane.ERROR_MESSAGE
            );
        }
    }

    /**
     * Start runs a login, Quit ends the process with status 0, and any other command rebuilds the
     * form. In practice that other command comes from the team-size box.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (QTest.ACTION_START.equals(e.getActionCommand())) {
            startExam();
        } else if (QTest.ACTION_QUIT.equals(e.getActionCommand())) {
            System.exit(0);
        } else {
            layoutLoginFields();
        }
    }

}
