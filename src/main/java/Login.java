/*
 * Asks for a user id and password, reads the user details from the book server named by the
 * bookserver system property (books.example when unset) and downloads the matching user's books.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.xml.parsers.SAXParserFactory;

/**
 * Builds a fixed-layout form in the constructor and registers the frame as its own button
 * listener. A click runs actionPerformed, which parses the server's XML into a fresh DataHandler
 * and then scans its user array for an entry whose id and password both equal the typed values.
 * The first match hands the DataHandler and that entry's index to DownloadBook, together with a
 * new ProgressMonitor. A failed read or a failed match ends in an error dialog instead.
 */
public class Login extends JFrame implements ActionListener {

	JTextField txtUserId;
	JPasswordField txtPassword;
	JButton btnlogin;

	/**
	 * Any exception from building the form is only printed, so a Login is returned even when its
	 * window is incomplete.
	 */
	public Login() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		// With a null layout, each component sits at the pixel bounds set below, and resizing the
		// window does not rearrange them.
		this.getContentPane().setLayout(null);
		JLabel lbluser = new JLabel("User Id");
		lbluser.setBounds(20, 20, 80, 25);
		txtUserId = new JTextField();
		txtUserId.setBounds(100, 20, 160, 25);
		JLabel lblpsw = new JLabel("Password");
		lblpsw.setBounds(20, 55, 80, 25);
		txtPassword = new JPasswordField();
		txtPassword.setBounds(100, 55, 160, 25);
		btnlogin = new JButton("Login");
		btnlogin.setBounds(100, 95, 100, 30);
		btnlogin.addActionListener(this);
		this.add(lbluser);
		this.add(txtUserId);
		this.add(lblpsw);
		this.add(txtPassword);
		this.add(btnlogin);
		this.setTitle("Login");
		this.setSize(300, 180);
		this.setVisible(true);
	}

	public void actionPerformed(ActionEvent ae) {
		String server = System.getProperty("bookserver", "books.example");
		DataHandler dataHandler = new DataHandler();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse("http://" + server + "/userdetails.xml", dataHandler);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Could not read the user details from " + server + ": " + e, "Error", JOptionPane.ERROR_MESSAGE);
			// Returning here skips the credential check, so a failed read never also reports a
			// wrong password.
			return;
		}
		String password = new String(txtPassword.getPassword());
		// Only the first matching entry is used; any later duplicate is never reached.
		for (int i = 0; i < dataHandler.user.length; i++) {
			if (dataHandler.user[i].usrid.equals(txtUserId.getText()) && dataHandler.user[i].psw.equals(password)) {
				new DownloadBook(dataHandler, i).dnloadbk(new ProgressMonitor(this, "Downloading Books", "", 0, 100), this);
				return;
			}
		}
		// Reached when no entry matched, including when the parsed list is empty.
		JOptionPane.showMessageDialog(null, "Invalid User Id or Password", "Error", JOptionPane.ERROR_MESSAGE);
	}
}
