/*
 * Builds a window showing a bookshelf image with a read button and a sync button. Sync opens a
 * Login window. Read builds a key from this machine's MAC address and lists the book folders in a
 * directory named by that key. It opens the ebook viewer only if every checked book's decoded
 * first line equals the key. The fields dirName and macaddr are rebuilt on each read click.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class Home extends JFrame implements ActionListener {

	JPanel imgPanel;
	ImageIcon img;
	JLabel page;
	JButton btnbkshelf;
	JButton btnsync;
	ImageIcon imgshelf;
	ImageIcon imgsync;
	/**
	 * Both stay empty until the first successful MAC lookup, and a failed lookup leaves the values
	 * from the previous click.
	 */
	String dirName = "";
	String macaddr = "";
	
	public Home() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception{
		imgPanel = new JPanel();
		// With a null layout, each component added straight to the frame appears only through its
		// setBounds call.
		this.getContentPane().setLayout(null);
		page = new JLabel();
		imgPanel.setBounds(400,20,650,750);
		imgshelf = new ImageIcon("Buttons/btnread.gif");
		btnbkshelf = new JButton(imgshelf);
		imgsync = new ImageIcon("Buttons/sync.gif");
		btnsync = new JButton(imgsync);
		imgPanel.setBackground(Color.GRAY);
		img = new ImageIcon("Buttons/bookshelfnew.jpg");
		imgPanel.setVisible(true);
		
		btnbkshelf.addActionListener(this);
		// The buttons are added before the panel they overlap, which puts them above it in the
		// container's z-order.
		btnbkshelf.setBounds(650, 680, 104,30);
		btnsync.addActionListener(this);
		btnsync.setBounds(750, 680, 104,30);
		page = new JLabel(img);
		imgPanel.add(page);
		this.add(btnsync);
		this.add(btnbkshelf);
		add(imgPanel);
}
	public void actionPerformed(ActionEvent ae)
	{
		JButton src = (JButton)ae.getSource();
		if(src == btnsync) {
		new Login();
		}
		
		if (src == btnbkshelf) {
			// the book directory is keyed by this machine's MAC address
			try {
	            InetAddress address = InetAddress.getLocalHost();
	            NetworkInterface ni = NetworkInterface.getByInetAddress(address);
	            
	            byte[] mac = ni.getHardwareAddress();
	            StringBuilder sb = new StringBuilder();
	            for(int i=0; i < mac.length; i++) {
	                // Each byte becomes two uppercase hex digits, so bytes 0x0A and 0xF1 give
	                // "0AF1", and a six-byte address gives twelve characters.
	                sb.append(String.format("%02X", mac[i]));
	            }
	            System.out.println(sb.toString());
	            // The fixed prefix and suffix wrap the hex string, and each book's stored key must
	            // equal this whole string.
	            macaddr = "96321" + sb.toString() + "8583";
	            dirName = "Sahitya Reader/" + macaddr + "/ebook";
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			// i stays 0 when the directory is missing or empty, which leads to the sync prompt
			// instead of the check.
			int i=0; 
			File f1 = new File(dirName); 
			if(f1.isDirectory()) { 
				String s[] = f1.list(); 
				i = s.length; 
				}
			if (i != 0){
			String s[] = f1.list();
			String filemac = "";
			boolean errorflag = false;
			   // every book must carry the MAC key of this machine
			   for (String sl : s) 
			   { 
				   // This entry is passed over without any key check.
				   if (sl.equals("pqx.fuz")) {
					   // not a book, skipped
						 }
				   else {
					   try {
				   // Each entry is treated as a folder holding name/name.fuz, and the decode
				   // target is name/name.txt in the same folder.
				   String res = ebook.ImageDecode(dirName + "/" + sl + "/" + sl + ".fuz", dirName + "/" + sl + "/" + sl + ".txt");
				   if (res.equals("1")){
				   FileInputStream fin = new FileInputStream(dirName + "/" + sl + "/" + sl + ".txt");
		    	   DataInputStream in = new DataInputStream(fin);
		    	   BufferedReader br = new BufferedReader(new InputStreamReader(in));
		    	   // Only the first line is used as the stored key, and the temporary text file is
		    	   // deleted right after it is read.
		    	   filemac = br.readLine();
					in.close();
					fin.close();
					File fdel = new File(dirName + "/" + sl + "/" + sl + ".txt");
					fdel.delete();
				   }
					   } catch (Exception e) {
							e.printStackTrace();
						}
					   // If decoding fails or returns something other than "1", filemac keeps the
					   // previous book's value, which is empty for the first book.
					   if (!macaddr.equals(filemac)) {
						   errorflag = true;
						   JOptionPane.showMessageDialog(null,"Unauthorised Book Access Detected","Error",JOptionPane.ERROR_MESSAGE);
						   break;
					   }
				   } 
			  }
			if (errorflag == false){
			ebook ek = new ebook();
			ek.setVisible(true);
			ek.show();
			}
			
			}
			else{
				JOptionPane.showMessageDialog(null,"Please Syncronize Books From books.example","Error",JOptionPane.ERROR_MESSAGE);
			}
	}
	}
	public static void main(String arg[]){
		
		JFrame jf = new Home();
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jf.setTitle("Sahitya Book Reader 1.0");
		jf.setVisible(true);
		jf.setBackground(Color.gray);
		jf.setSize(1280,768);
	}
}
