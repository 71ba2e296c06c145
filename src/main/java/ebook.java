/*
 * Shows a Swing window that lists the books found under a per-machine folder and displays their
 * page images one at a time. At startup jbInit builds that folder path from the host's hardware
 * address, keeps only the books whose Base64-decoded tag file holds the same address string, and
 * reads memtype from pqx.fuz. Every click goes through actionPerformed, which decodes the wanted
 * page .fuz into a .jpg with ImageDecode, loads it into a label and then deletes the .jpg. The
 * current page number lives in pageno.txt under the working directory, and next, previous, goto
 * and book selection each read or rewrite it; holddirpath, holdbookname and holdpagepath carry the
 * open book from one click to the next. When memtype is "FRE", start, end, ran, randomflag and
 * flag choose a page at which next shows an advertisement image once, and the following click
 * shows the page itself.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import org.apache.commons.codec.binary.Base64;

/**
 * Extends JFrame and is its own ActionListener, so every button registered in jbInit lands in
 * actionPerformed, which tells the buttons apart by comparing the event source.
 */
public class ebook extends JFrame implements ActionListener
{

	JPanel bookListPanel;   // books list panel
    JPanel pageDisplayPanel;  // on this page will disply
	JPanel buttonsPanel;    // Previous,next,goto page buttons
	
	JButton btnnext;        //next button
	JButton btnprev;		//prev button
	JButton btnzoomin;     // zoom in button
	JButton btnzoomout;    // zoom out button
	JButton btngoto;		// goto page button
	JButton btnbookmark;	// bookmark button
	
	JTextField txtNoOfPages;  // no of pages 
	JTextField txtCurrentPage; // current page no
	JTextField txtGoToPage;  // want to goto page
	
	JScrollPane scrollPane;
	JScrollPane scrollPage;
	
	/**
	 * Holds one button per book that matched this machine, at the same index as that book's name
	 * in bookname.
	 */
	JButton[] dirbtns;

	JLabel page;
	JLabel lblof;

	/**
	 * Sized to every entry in dirName, but only the first cnt slots are filled, and dirbtns.length
	 * is the real count.
	 */
	String[] bookname;

	/**
	 * Set in jbInit to the books root for this machine; the book buttons build their paths from
	 * it.
	 */
	String dirName = "";
	
	/**
	 * First line of the decoded pqx.fuz; the value "FRE" turns on the advertisement logic in the
	 * next handler, and it stays empty if pqx.fuz fails to decode.
	 */
	String memtype = "";
	
	MediaTracker tracker;
	
	Image img;
	Dimension imgSize;
	Dimension iniSize;

	ImageIcon bookpage;
	ImageIcon imgof; //of
	ImageIcon imgnext; // next 
	ImageIcon imgprev; //prev
	ImageIcon imgin; //zoomin
	ImageIcon imgout;//zoomout
	ImageIcon imggoto; //go to
	ImageIcon imgbookmark; //bookmark

	ebook pN;

	/**
	 * x is the pixel growth for zoom in, rising by 5 per click; y is the shrink passed to ZoomOut
	 * and is only ever set to 5. Loading any page resets both to 5.
	 */
	int x = 5;
	int y = 5;
	
	/**
	 * Cleared right after an advertisement is shown, so the next click shows the page number
	 * already written to pageno.txt instead of adding one to it.
	 */
	boolean flag = true;

	int pgc; // how much pages are there		
	int div;
	/**
	 * Page number at which next shows an advertisement; it is drawn from the start..end window.
	 */
	int ran = 0;
	/**
	 * start and end bound the window ran is drawn from; they begin at 0..10 and move forward by 5
	 * after each draw.
	 */
	int start;
	int end = 10;
	
	String holdpagepath = ""; // path of the page currently shown
	/**
	 * Folder of the open book; empty until a book button is clicked, and every page path below is
	 * built from it.
	 */
	String holddirpath = "";
	/**
	 * File name of the page decoded when a book is opened.
	 */
	String bkpage = "";	
	String holdbookname = "";
	
	String advertisepath = "";
	
	/**
	 * True once ran has been drawn for the current window; it resets when the page reaches start,
	 * on goto, and when a book is opened.
	 */
	boolean randomflag = false;
	

	// constructor 
	public ebook()
	{
	   // Any exception from jbInit, such as a failed network lookup or a missing pqx.fuz, is only
	   // printed, so the frame may come up partly built.
	   try
	   {
		 jbInit();
	   }
	   catch (Exception e)
	   {
		e.printStackTrace();
	   }
	}
	
	
	// set up GUI
	private void jbInit() throws Exception
	{
				
	   // get network mac no
        InetAddress address = InetAddress.getLocalHost();
        // The hardware address of the interface bound to the local host address is what ties books
        // to this machine.
        NetworkInterface ni = NetworkInterface.getByInetAddress(address);
            byte[] mac = ni.getHardwareAddress();

            StringBuilder sb = new StringBuilder();

                for (int i = 0; i < mac.length; i++) {
                        // Writes each byte as two uppercase hex digits, so the bytes 0x0A and 0x1B
                        // become "0A1B".
                        sb.append(String.format("%02X", mac[i]));      
                }

                        System.out.println(sb.toString());
                // This string both names the machine's folder and must equal the first line of
                // each book's decoded tag file.
                String macaddr = "96321" + sb.toString() + "8583";
        
                File currentDirectory = new File(new File(".").getAbsolutePath());
                dirName = currentDirectory.getCanonicalPath() + "/Sahitya Reader/" + macaddr + "/ebook";
                // holdbookname is still empty here; the next handler rebuilds advertisepath from
                // holddirpath before using it.
                advertisepath = dirName + "/" + holdbookname + "/Addvertise/";
				
		bookListPanel = new JPanel();
		bookListPanel.setLayout(new GridLayout(0,1));
		
		pageDisplayPanel = new JPanel();
		
		buttonsPanel = new JPanel();
		// Null layout, so every control added to this panel is placed by its setBounds call.
		buttonsPanel.setLayout(null);


        scrollPane = new JScrollPane(bookListPanel);
        scrollPage = new JScrollPane(pageDisplayPanel);

		imgnext = new ImageIcon("Buttons/next.gif");
		imgprev = new ImageIcon("Buttons/previous.gif");
		imgin = new ImageIcon("Buttons/zoomin.gif");
		imgout = new ImageIcon("Buttons/zoomout.gif");
		imggoto = new ImageIcon("Buttons/goto.gif");
		imgof = new ImageIcon("Buttons/of.gif");
		imgbookmark = new ImageIcon("Buttons/bookmark.gif");

		btnnext = new JButton(imgnext);
		btnprev = new JButton(imgprev);
		btnzoomin = new JButton(imgin);
		btnzoomout = new JButton(imgout);
		lblof = new JLabel(imgof);
		btngoto = new JButton(imggoto);
		btnbookmark = new JButton(imgbookmark);
		
		txtNoOfPages = new JTextField();
		txtCurrentPage = new JTextField();
		txtGoToPage = new JTextField();

		getContentPane().setLayout(null); 

		// These replace the scroll panes made above; their views are attached later through
		// setViewportView.
		scrollPane = new JScrollPane();
		scrollPage = new JScrollPane();

		page = new JLabel();
				
		// Local x and y shadow the zoom fields and only place the book buttons.
		int x = 100;
		int y = 70;

		// The rest of the setup, including the navigation buttons, the window size and memtype,
		// runs only when the machine's folder exists.
		File f1 = new File(dirName);
		if(f1.isDirectory())
		{
			String[] s = f1.list();

			int i = s.length;
			String filemac = "";

			int cnt = 0;
			int cnt1 = 0;

			// collect the books whose decoded mac file matches this machine
			bookname = new String[i];
			for(String sl : s)
			{
					// pqx.fuz sits in the root beside the book folders and holds memtype, so it is
					// not treated as a book.
					if(!sl.equals("pqx.fuz"))
					{
					try
					{
					// A book folder named sl must contain sl/sl.fuz; it is decoded to sl.txt, its
					// first line is read, and the text file is deleted so the decoded form does
					// not stay on disk.
					String res = ImageDecode(dirName + "/" + sl +"/" + sl + ".fuz", dirName + "/" + sl + "/" + sl + ".txt");
					
					if(res.equals("1"))
					{
											
					   FileInputStream fin = new FileInputStream(dirName + "/" + sl + "/" + sl + ".txt");
					   DataInputStream in = new DataInputStream(fin);
					   BufferedReader br = new BufferedReader(new InputStreamReader(in));
					   filemac = br.readLine();

					   in.close();
					   fin.close();

					   File fdel = new File(dirName + "/" + sl +"/" +  sl + ".txt");
					   fdel.delete();

					}
					}
					catch(Exception e)
					{
					e.printStackTrace();
								
					}
				
					   // Only books whose tag line equals macaddr are kept; cnt counts them and
					   // fills bookname from index 0.
					   if(macaddr.equals(filemac))
					   {
						bookname[cnt] = sl;
						cnt++;
					   }
					}			
			}

			 dirbtns = new JButton[cnt];

			for(int ii=0;ii<dirbtns.length;ii++)
			{
				// Each book shows its index.jpg cover as the button image.
				ImageIcon img = new ImageIcon(dirName + "/" + bookname[ii] + "/" + "index.jpg");
				dirbtns[ii] = new JButton(img);
				if(cnt1>=1)
				{
					x = 100;
					y = y + 300;
					dirbtns[ii].setBounds(x,y,200,267);
					x = x + 250;
				}
				else
				{
					dirbtns[ii].setBounds(x,y,200,267);
					x = x + 250;
				}

				// A click on a cover reaches actionPerformed, which finds the book by matching the
				// source against dirbtns.
				dirbtns[ii].addActionListener(this);
				getContentPane().add(dirbtns[ii],null);
				bookListPanel.add(dirbtns[ii],null);

				if(cnt1==1)
				{
					cnt1 = 0;
				}

				cnt1++;
			}
				
			//buttons

			btnprev.setBounds(10,5,100,30);
			buttonsPanel.add(btnprev);
			btnprev.addActionListener(this);

			btnnext.setBounds(120,5,100,30);

			lblof.setBounds(380,5,40,30);
				
			txtCurrentPage.setBounds(240,5,50,30);
			lblof.setBounds(290,5,50,30);
			txtNoOfPages.setBounds(340,5,50,30);
			txtGoToPage.setBounds(410,5,50,30);
			btngoto.addActionListener(this);
			btngoto.setBounds(470,5,100,30);

			buttonsPanel.add(txtCurrentPage);
			buttonsPanel.add(txtNoOfPages);
			buttonsPanel.add(btnnext);
			buttonsPanel.add(lblof);
			buttonsPanel.add(txtGoToPage);
			buttonsPanel.add(btngoto);
			buttonsPanel.add(btnbookmark);
			
			btnnext.addActionListener(this);		

			bookListPanel.setBounds(10,10,250,690);

			btnzoomin.setBounds(580,5,100,30);
			buttonsPanel.add(btnzoomin);
			btnzoomout.setBounds(690,5,100,30);
			buttonsPanel.add(btnzoomout);

			btnbookmark.addActionListener(this);
			btnbookmark.setBounds(800,5,100,30);

			buttonsPanel.add(btnzoomout);
			
			
			scrollPane.setBounds(10,10,250,690);
			pageDisplayPanel.setBounds(300,10,920,620);
			scrollPage.setBounds(300,10,920,620);

			buttonsPanel.setBounds(300,640,920,40);

			bookListPanel.setBackground(Color.GRAY);
			pageDisplayPanel.setBackground(Color.GRAY);
			buttonsPanel.setBackground(Color.GRAY);
			

			scrollPane.setViewportView(bookListPanel);
			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			
			scrollPage.setViewportView(pageDisplayPanel);
			scrollPage.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

			btnzoomin.addActionListener(this);
			btnzoomout.addActionListener(this);
							
			getContentPane().add(scrollPane);
			getContentPane().add(scrollPage);

			getContentPane().add(buttonsPanel,null);
			
			// Stays hidden until the first click, when actionPerformed makes it visible.
			buttonsPanel.setVisible(false);			

			setSize(new Dimension(1200,700));
			

			// ImageDecode throws if pqx.fuz is absent; because this runs last, the window is
			// already built when that happens and the constructor only prints the trace.
			String res = ImageDecode(dirName + "/" + "pqx.fuz", dirName + "/" + "pqx.txt");

			if(res.equals("1"))
			{
							
			   FileInputStream fin = new FileInputStream(dirName + "/" + "pqx.txt");
			   DataInputStream in = new DataInputStream(fin);
			   BufferedReader br = new BufferedReader(new InputStreamReader(in));
			   memtype = br.readLine();

			   fin.close();

			   File fdel = new File(dirName + "/" + "pqx.txt");
			   fdel.delete();

			}
						
			
		}
					
	}

	// zoom in image
	private ImageIcon ZoomIn(Image src, double scale)
	{
	   // Adds scale to each side instead of multiplying: a 600x800 page with scale 5 becomes
	   // 605x805. ImageIcon has finished loading the image by the time this is called, so getWidth
	   // returns its real size.
	   int w = (int) (scale + src.getWidth(this));
	   int h = (int) (scale + src.getHeight(this));
	   int type = BufferedImage.TYPE_INT_RGB;
	   BufferedImage dst = new BufferedImage(w, h, type);
	   Graphics2D g2 = dst.createGraphics();
	   g2.drawImage(src, 0, 0, w, h, this);
	   g2.dispose();
	   return new ImageIcon(dst);
	}
	
	// zoom out image
	private ImageIcon ZoomOut(Image src, int scale)
	{
	   // Subtracts scale from each side, so 605x805 with scale 5 returns 600x800; any side that
	   // drops to zero or below makes BufferedImage throw.
	   int w = src.getWidth(this);
	   int h = src.getHeight(this);
	   int type = BufferedImage.TYPE_INT_RGB;
	   w = w - scale;
	   h = h - scale;
	   BufferedImage dst = new BufferedImage(w, h, type);	   
	   Graphics2D g2 = dst.createGraphics();
	   g2.drawImage(src, 0, 0, w, h, this);
	   g2.dispose();
	   return new ImageIcon(dst);
	}
	
	// redraw image at its own size
	private ImageIcon ZoomOutSize(Image src)
	{
	   // Redraws the image at its own size into an RGB BufferedImage, giving ZoomOut a fully
	   // loaded image whose dimensions are known.
	   int w = src.getWidth(this);
	   int h = src.getHeight(this);
	   int type = BufferedImage.TYPE_INT_RGB;
	   BufferedImage dst = new BufferedImage(w, h, type);	   
	   Graphics2D g2 = dst.createGraphics();
	   g2.drawImage(src, 0, 0, w, h, this);
	   g2.dispose();
	   return new ImageIcon(dst);
	}

	// action performed
	public void actionPerformed(ActionEvent ae)
	{	
		 // Only JButtons register this listener, so the cast holds for every event.
		 JButton src = (JButton)ae.getSource();
		 
		 new ebook();
		 
		 int pagecnt = 0;
		 
		 ImageIcon bookpage = new ImageIcon("");		
		 page = new JLabel(bookpage);		
			
		 
		 		
		// Bookmark leaves the current page on screen; every other action clears the panel and then
		// adds a fresh label.
		if(src != btnbookmark)
		{
			pageDisplayPanel.removeAll();
		}
		
		int holdpageno = 0;

		try
		{			
	
		// when click on next
		if(src == btnnext)
		{
			String s ="";
			String sourceimg  = "";
			String decodepath = "";

				// pageno.txt is resolved against the working directory, not dirName, and holds the
				// page number padded to three digits, such as "007".
				FileInputStream fstream = new FileInputStream("Sahitya Reader/pageno.txt");
                // Get the object of DataInputStream
                DataInputStream in = new DataInputStream(fstream);
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String pageno = br.readLine();
				
                // Opening the stream truncates the file at once; the old value is already in
                // pageno, and the stream reopened below is the one the later prints write to.
                FileOutputStream out = new FileOutputStream("Sahitya Reader/pageno.txt");
                PrintStream p = new PrintStream(out);
                holdpageno = Integer.parseInt(pageno);
				p.print("");
				p.close();
				out = new FileOutputStream("Sahitya Reader/pageno.txt");
                p = new PrintStream(out);
				in.close();
				
				// chklen rounds down to a multiple of 5. For a non-negative page, holdpageno % 5
				// equals holdpageno - chklen (7 gives 2 and 2), so the test passes whenever
				// memtype is "FRE".
				int chklen = (holdpageno / 5) * 5; 

				if(memtype.equals("FRE") && ((holdpageno%5) == (holdpageno - chklen) || ((holdpageno/5)==0)))
				{

				if(randomflag != true)
				{
					randomflag = true;
					Random rand = new Random();
					// Draws 0..end-start and shifts it by start: with start 10 and end 15,
					// nextInt(6) returning 3 gives ran 13. With start 0 and end 10, a raw 10 is
					// kept as is.
					ran = rand.nextInt(end - start + 1);
					if(end == ran)
					{
						
					}
					else
					{
						ran = start + ran;
						
					}

				// The next window begins where this one ended and spans 5 pages, so 0..10 becomes
				// 10..15.
				start = end;
				end = start + 5;
				div = div + 1;

				}
			}			
			
				// The advertisement replaces the page only when the number read from pageno.txt
				// equals ran and no advertisement was just shown.
				if(holdpageno == ran && flag)
			{				
				flag = false;
								
				// Advertisements live in the book's Addvertise folder, where addvertise.txt holds
				// the number of the next one to show, such as "001".
				advertisepath = holddirpath + "/" + "Addvertise";
				FileInputStream fst = new FileInputStream(advertisepath + "/" + "addvertise.txt");
                // Get the object of DataInputStream
                DataInputStream in1 = new DataInputStream(fst);
                BufferedReader br1 = new BufferedReader(new InputStreamReader(in1));
                String addno = br1.readLine();
                in1.close();
                
                sourceimg = advertisepath + "/add" + addno + ".fuz";
				decodepath = advertisepath + "/add" + addno + ".jpg";
				
				String chk = ImageDecode(sourceimg, decodepath);
				
				if(chk.equals("1"))
				{
					
					s = "add" + addno + ".jpg";					
				}

				//modify add number
				FileOutputStream out2 = new FileOutputStream(advertisepath + "/" + "addvertise.txt");
                PrintStream pad = new PrintStream(out2);
				
				int no = Integer.parseInt(addno);

				pad.print("");
				// Prefixes two zeros to the next number, so 1 becomes "002".
				String ano = "00" + (no + 1);
				
				//'checking how many add is in the folder, less the advert decoded above
				int totadd = new File(advertisepath).list().length - 1;

				
				//also contain one txt file.
				if(no < (totadd - 1))
				{
					// With three ads, the listing holds three .fuz files, addvertise.txt and the
					// ad .jpg decoded above, so totadd is 4: ad numbers 1 and 2 advance, and 3
					// wraps to "001".
					pad.print(ano);
				}
				else // change(modify) add number to 1
				{
					pad.print("001");
				}
				pad.close();
				
				// The counter keeps the page number read from pageno.txt while the advertisement
				// is on screen.
				txtCurrentPage.setText(String.valueOf(holdpageno));

				
				bookpage = new ImageIcon(advertisepath + "/" + s);				
				page = new JLabel(bookpage);		
				
                pageDisplayPanel.add(page);
               
                File fdlt = new File(advertisepath + "/" + s);
                fdlt.delete();
                
                pageDisplayPanel.setVisible(true);//display panel become visible
                pageDisplayPanel.setSize(840,620);
                
                btnprev.setEnabled(true);

               
				
				// modifying current page no in pageno.txt file	
                holdpageno = holdpageno + 1;			
                
                // Pads to three digits; a page above 999 matches no branch, so the file is left
                // empty.
                if ((holdpageno) >= 0 && (holdpageno) <= 9)
                {                        
                        p.print("00" + holdpageno);                        
                }
                if ((holdpageno) >= 10 && (holdpageno) <= 99)
                {
                        p.print("0" + holdpageno);                        
                }
                if ((holdpageno) >= 100 && (holdpageno) <= 999)
                {
                        p.print(holdpageno);
                        
                }
                p.close();
                
                 x = 5;
                 y = 5;
			}	
			else
			{		
				
				// modifying current page no in pageno.txt file				
				if(flag)
				{
					// After an advertisement flag is false, so holdpageno keeps the value read
					// from pageno.txt, which the advertisement branch had already advanced.
					holdpageno = Integer.parseInt(pageno) + 1;
				}
				
				
					// Page files are named holdbookname plus the three-digit page: book "abc",
					// page 7 is abc007.fuz, decoded to abc007.jpg in the same folder.
					if ((holdpageno) >= 0 && (holdpageno) <= 9)
					{                        
						sourceimg = holddirpath + "/" + holdbookname + "00" + (holdpageno) + ".fuz";
					decodepath = holddirpath + "/" + holdbookname + "00" + (holdpageno) + ".jpg";
					String chk = ImageDecode(sourceimg, decodepath);
						
					if(chk.equals("1"))
					{
						s = holdbookname + "00" + (holdpageno) + ".jpg";						
					}
						p.print("00" + holdpageno);                        
					}
					else if ((holdpageno) >= 10 && (holdpageno) <= 99)
					{
						sourceimg = holddirpath + "/" + holdbookname + "0" + (holdpageno) + ".fuz";
					decodepath = holddirpath + "/" + holdbookname + "0" + (holdpageno) + ".jpg";
					String chk = ImageDecode(sourceimg, decodepath);
						
					if(chk.equals("1"))
					{						
						s = holdbookname + "0" + (holdpageno) + ".jpg";
					}
						p.print("0" + holdpageno);                        
					}
					else if ((holdpageno) >= 99 && (holdpageno) <= 999)
					{
						
						sourceimg = holddirpath + "/" + holdbookname + (holdpageno) + ".fuz";
					decodepath = holddirpath + "/" + holdbookname + (holdpageno) + ".jpg";
					String chk = ImageDecode(sourceimg, decodepath);
						
					if(chk.equals("1"))
					{
						s = holdbookname + (holdpageno) + ".jpg";
					}
						p.print(holdpageno);                        
					}

			p.close();		
			txtCurrentPage.setText(String.valueOf(holdpageno));

			// ImageIcon has loaded the pixels before it returns, so the decoded .jpg can be
			// deleted right after the label is built.
			bookpage = new ImageIcon(holddirpath + "/" + s);
			page = new JLabel(bookpage);
			
			pageDisplayPanel.add(page);

			File fdlt = new File(holddirpath + "/" + s);
                fdlt.delete();

			pageDisplayPanel.setVisible(true);
			pageDisplayPanel.setSize(840,620);			


			btnprev.setEnabled(true);
			 holdpagepath = holddirpath + "/" + s;

			// delete the decoded page from the working directory
			File f1 = new File(s);
			f1.delete();

			
				x = 5;
				y = 5;
				
		flag = true;		

			}	
			// Once reading reaches the start of the new window, a fresh ran may be drawn on a
			// later click.
			if(holdpageno == start)
			{
				randomflag = false;
			}
		}

		// when use go to page no
			if(src == btngoto)
			{	
				int chk = 0;
				int chkgoto = 0;
				String paddedpageno = "";
				// The total comes from txtNoOfPages, which each action sets at its end;
				// non-numeric text in either field throws and lands in the outer catch.
				chk = Integer.parseInt(txtNoOfPages.getText());
				
				if(txtGoToPage.getText() != null)
				{
					chkgoto = Integer.parseInt(txtGoToPage.getText());
				}
		        
				// With 120 pages, entering 130 shows the error, while entering 120 is allowed.
				if(chk < chkgoto)
				{
					JOptionPane.showMessageDialog(null,"Go To page should be less than " + chk,"Error",JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					
					FileOutputStream out = new FileOutputStream("Sahitya Reader/pageno.txt");
					PrintStream p = new PrintStream(out);
					p.print("");
					p.close();
					
					out = new FileOutputStream("Sahitya Reader/pageno.txt");
					p = new PrintStream(out);
										
					// modifying current page no in pageno.txt file
					if(chkgoto >= 0 && chkgoto <= 9)
					{
						// The padding is chosen from the parsed number but prints the raw field
						// text, so "7" is saved as "007".
						p.print("00" + txtGoToPage.getText());
						paddedpageno = "00" + txtGoToPage.getText();
					}
					else if(chkgoto >=10 && chkgoto <= 99)
					{
						p.print("0" + txtGoToPage.getText());
						paddedpageno = "0" + txtGoToPage.getText();
					}
					else if(chkgoto >=99 && chkgoto <= 999)
					{
						p.print(txtGoToPage.getText());
						paddedpageno = txtGoToPage.getText();
					}

					p.close();					
					
				System.out.println("Page Path " + holdpagepath + "\n" + " Dir Path " + holddirpath + "\n" + " File Name" + bkpage);
					String sourceimg  = "";
					String s = "";
					sourceimg = holddirpath + "/" + holdbookname + paddedpageno + ".fuz";
					String decodepath = holddirpath + "/" + holdbookname + paddedpageno + ".jpg";
					
					String chk1 = ImageDecode(sourceimg, decodepath);
					
					if(chk1.equals("1"))
					{
						
						s = holdbookname + paddedpageno + ".jpg";					
					}
					
					txtCurrentPage.setText(txtGoToPage.getText());
		      
					bookpage = new ImageIcon(holddirpath + "/" + s);				
					page = new JLabel(bookpage);		

					pageDisplayPanel.add(page);

					File fdlt = new File(holddirpath + "/" + s);
		                fdlt.delete();

					pageDisplayPanel.setVisible(true);
					pageDisplayPanel.setSize(840,620);			

					btnprev.setEnabled(true);
				
					
						x = 5;
						y = 5;

					holdpagepath = holddirpath + "/" + s;
				
					// delete the decoded page from the working directory
					File f1 = new File(s);
					f1.delete();

				}
					// The advertisement window restarts at the target page and spans 10 pages,
					// whether or not the jump happened.
					start = chkgoto;
					end = chkgoto + 10;
					randomflag = false;
			}

			if(src.equals(btnprev))
			{
					FileInputStream fstream = new FileInputStream("Sahitya Reader/pageno.txt");
                // Get the object of DataInputStream
                DataInputStream in = new DataInputStream(fstream);
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String pageno = br.readLine();
                FileOutputStream out = new FileOutputStream("Sahitya Reader/pageno.txt");
                PrintStream p = new PrintStream(out);
                // Previous steps back one page; the value is written back padded just as next does
                // it, and numbers that are negative or 100 and above are written as they are.
                holdpageno = Integer.parseInt(pageno) - 1;
				p.print("");
				p.close();
		
				btnnext.setEnabled(true);

				out = new FileOutputStream("Sahitya Reader/pageno.txt");
                p = new PrintStream(out);
                                
				// modifying current page no in pageno.txt file
				if(holdpageno >= 0 && holdpageno <= 9)
				{
					p.print("00" + holdpageno);
				}
				else if(holdpageno >= 10 && holdpageno <= 99)
				{
					p.print("0" + holdpageno);
				}
				else
				{
					p.print(holdpageno);
				}
				p.close();	
				in.close();

			System.out.println("Page Path " + holdpagepath + "\n" + " Dir Path " + holddirpath + "\n" + " File Name" + bkpage);
					String s = "";
					String sourceimg  = "";
					String decodepath = "";
					if(holdpageno >= 0 && holdpageno <= 9)
					{
						sourceimg = holddirpath + "/" + holdbookname + "00" + holdpageno + ".fuz";
						decodepath = holddirpath + "/" + holdbookname + "00" + holdpageno + ".jpg";
						String chk = ImageDecode(sourceimg, decodepath);
						
						if(chk.equals("1"))
						{
							s = holdbookname + "00" + (holdpageno) + ".jpg";
							
						}
					}
					else if(holdpageno >= 10 && holdpageno <= 99)
					{
						sourceimg = holddirpath + "/" + holdbookname + "0" + holdpageno + ".fuz";
						decodepath = holddirpath + "/" + holdbookname + "0" + holdpageno + ".jpg";
						String chk = ImageDecode(sourceimg, decodepath);
						
						if(chk.equals("1"))
						{
							s = holdbookname + "0" + (holdpageno) + ".jpg";
						}

					}
					else if(holdpageno >= 99 && holdpageno <= 999)
					{
						sourceimg = holddirpath + "/" + holdbookname + holdpageno + ".fuz";
						decodepath = holddirpath + "/" + holdbookname + holdpageno + ".jpg";
						String chk = ImageDecode(sourceimg, decodepath);
						
						if(chk.equals("1"))
						{
							s = holdbookname + (holdpageno) + ".jpg";
						}
					}

				bookpage = new ImageIcon(holddirpath + "/" + s);				
				page = new JLabel(bookpage);		
				
                pageDisplayPanel.add(page);

				File fdlt = new File(holddirpath + "/" + s);
                fdlt.delete();
                
                pageDisplayPanel.setVisible(true);
                pageDisplayPanel.setSize(840,620);
                
                txtCurrentPage.setText(String.valueOf(holdpageno));
                
                holdpagepath = holddirpath + "/" + s;

			// delete the decoded page from the working directory
			File f1 = new File(s);
			f1.delete();	
				
                x = 5;
                y = 5;
				
				// Moving back restarts the advertisement window at the page now shown, 10 pages
				// wide.
				start = holdpageno;
				end = holdpageno + 10;
				}

			// zoom in event
			  if(ae.getSource() == btnzoomin)
			    {
				
				bookpage = new ImageIcon(holdpagepath);				
				
				page = new JLabel(bookpage);
				
				// Each click redraws from the saved page path, x pixels wider and taller than the
				// original, so the first click adds 5 and the second adds 10.
				pageDisplayPanel.add(new JLabel(ZoomIn(bookpage.getImage(), x)));
                
                pageDisplayPanel.setVisible(true);
                pageDisplayPanel.setSize(840,620);
                x = x + 5;
            }

			// zoom out event
			  if(ae.getSource() == btnzoomout)
			    {
				
				// Lowers x by 5, enlarges the page by the new x and then shrinks it by y: after
				// two zoom ins x is 15, and zoom out gives x 10, a net growth of 5 pixels.
				x = x - 5;

				if(y == 5)
				{
				   bookpage = new ImageIcon(holdpagepath);
				   bookpage = ZoomIn(bookpage.getImage(), x);
				}
				else
				{
				   bookpage = new ImageIcon(holdpagepath);
				   bookpage = ZoomIn(bookpage.getImage(), x);
				}

				// Copies the enlarged image at its own size so ZoomOut works on a fully loaded
				// BufferedImage.
				bookpage = ZoomOutSize(bookpage.getImage());

				page = new JLabel(bookpage);
				
				pageDisplayPanel.add(new JLabel(ZoomOut(bookpage.getImage(), y)));
                
                pageDisplayPanel.setVisible(true);
                pageDisplayPanel.setSize(840,620);
            }


			// when use want to book mark
			if(src == btnbookmark)
			{			
				String s = "";
			
					// Copies the line in pageno.txt, already padded, into the open book's
					// bookmark.txt, which a book button later reads to reopen at that page.
					FileInputStream fstream = new FileInputStream("Sahitya Reader/pageno.txt");
                // Get the object of DataInputStream
                DataInputStream in = new DataInputStream(fstream);
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String pageno = br.readLine();
                
                FileOutputStream out = new FileOutputStream(holddirpath + "/" + "bookmark.txt");
                PrintStream p = new PrintStream(out);
		p.close();		

				out = new FileOutputStream(holddirpath + "/" + "bookmark.txt");
                            			
                p = new PrintStream(out);
                
                p.print(pageno);
                p.close();						
				in.close();				
			}
			
			// when users need to open directory of book 
			for(int i=0;i<dirbtns.length;i++)
			{
				
				if(src == dirbtns[i])
				{					
					// Opening a book truncates pageno.txt and then writes either the bookmark or
					// "001" to it.
					FileOutputStream out = new FileOutputStream("Sahitya Reader/pageno.txt");
					PrintStream p = new PrintStream(out);
					p.print("");
                    
					// Every listed book needs a bookmark.txt; if it is missing, the open stops
					// with FileNotFoundException in the outer catch.
					FileInputStream fstream = new FileInputStream(dirName + "/" +  bookname[i] + "/" + "bookmark.txt");
                    
                    DataInputStream in = new DataInputStream(fstream);
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    String pageno = br.readLine();
                    
                    String sourceimg  = "";
                    String decodepath  = "";

					// Opening a book restarts its advertisements at "001" and its advertisement
					// window at 0..10.
					FileOutputStream out2 = new FileOutputStream(dirName + "/" + bookname[i] + "/" + "Addvertise" +  "/" + "addvertise.txt");
					PrintStream p3 = new PrintStream(out2);	
					p3.print("");
					p3.print("001");								
                    p3.close();	
					out2.close();

                    randomflag = false;
                    start = 0;
                    end = 10;
					
					// The bookmark text goes into the file name as it is, so it has to be padded
					// already, as "012" is when it was copied from pageno.txt; 0 or below opens
					// page "001".
					if(Integer.parseInt(pageno) > 0)
					{	
						
						p.print(pageno);						
						sourceimg = dirName + "/" + bookname[i] + "/" + bookname[i] + pageno + ".fuz";
						decodepath = dirName + "/" + bookname[i] + "/" + bookname[i] + pageno + ".jpg";
						
						
						String chk = ImageDecode(sourceimg, decodepath);
						
						if(chk.equals("1"))
						{
							bkpage = bookname[i] + pageno + ".jpg";
							int pgno = Integer.parseInt(pageno);
							
							txtCurrentPage.setText(String.valueOf(pgno));
						}
					}
					else
					{
						p.print("001");
						sourceimg = dirName + "/" + bookname[i] + "/" + bookname[i] + "001" + ".fuz";
						decodepath = dirName + "/" + bookname[i] + "/" + bookname[i] + "001" + ".jpg";						
						
						String chk = ImageDecode(sourceimg, decodepath);
						
						if(chk.equals("1"))
						{
							bkpage = bookname[i] + "001" + ".jpg";							
							txtCurrentPage.setText("1");
						}						
					}				
					p.close();
					in.close();
					
				bookpage = new ImageIcon(dirName + "/" + bookname[i] + "/" + bkpage);

				page = new JLabel(bookpage);
		
                pageDisplayPanel.add(page);

				File f1 = new File(dirName + "/" + bookname[i] + "/" + bkpage);
				
                f1.delete();
                
                pageDisplayPanel.setVisible(true);
                pageDisplayPanel.setSize(840,620);

				// Saves the opened book so that next, previous, goto, zoom and bookmark can build
				// paths without knowing which button was used.
				holdpagepath = dirName + "/" + bookname[i] + "/" + bkpage;
				holddirpath = dirName + "/" + bookname[i];
				holdbookname = bookname[i];
				
				x = 5;
				y = 5;
		}
		}

		// Counts every entry in the book folder; that count only decides whether next is enabled.
		File f3 = new File(holddirpath);
		if(f3.isDirectory())
		{	
			File f2 = new File(holddirpath + "/");
			String[] as = f2.list();
			
			for(String sl:as)
			{				
				pagecnt = pagecnt + 1;				
			}
		}
				
				// The local pgc shadows the field, which CountFuzFile also sets.
				int pgc = CountFuzFile(holddirpath);
				
				
				if((pagecnt - 1) > 0)
				{
					btnnext.setEnabled(true);
				}

				txtNoOfPages.setEditable(false);
				txtCurrentPage.setEditable(false);
								
				buttonsPanel.setVisible(true);
				txtNoOfPages.setText(String.valueOf(pgc));
				
				// Compares the displayed text, so next is disabled on the last counted page and
				// previous on page "1".
				if(txtCurrentPage.getText().equals(txtNoOfPages.getText()))
				{
					btnnext.setEnabled(false);
				}
				if(txtCurrentPage.getText().equals("1"))
				{
					btnprev.setEnabled(false);
				}
		}
		catch(Exception ee)
		{
			ee.printStackTrace();
		}							
		
    }
	
	/**
	 * Lists path to get an upper bound N, then counts the padded page files holdbookname001.fuz up
	 * to N-1 inside holddirpath. For example, a folder holding index.jpg, bookmark.txt, abc.fuz,
	 * Addvertise and abc001.fuz to abc003.fuz has 8 entries, so pages 1 to 7 are checked and 3 are
	 * found.
	 */
	public int CountFuzFile(String path)
	{
		int pagecnt = 0;
		
		File f3 = new File(path);
		if(f3.isDirectory())
		{	
			File f2 = new File(path + "/");
			String[] as = f2.list();

                        // An empty or missing folder leaves pagecnt at 0, so the loop below runs
                        // no times and the result is 0.
                        pagecnt = as.length;						
			
		}	
		
		pgc = 0;
		
		File f4 = new File(holddirpath);
		
		if(f4.isDirectory())
		{
			String pg = "";
			
			for(int i=1;i<pagecnt;i++)
			{				
				if(i < 10)
				{
					pg = holdbookname + "00" + i + ".fuz";
				}
				if(i >= 10 && i <= 99)
				{
					pg = holdbookname + "0" + i + ".fuz";
				}
				if(i >= 100 && i <= 999)
				{
					pg = holdbookname + i + ".fuz";
				}
				
				File f5 = new File(holddirpath + "/" + pg);
				
				boolean chk = f5.isFile();
				
				if(chk)
				{
					pgc = pgc + 1;
				}
			}		
		}
		
			return pgc;
		}
	
	// decoding method
	public static String ImageDecode(String sourceFile, String destFile)throws FileNotFoundException, IOException
	{		
	
	// Returns "1" only after the decoded bytes are written; a failed write returns "0", while a
	// missing source throws FileNotFoundException to the caller.
	String result = "0";
	File file = new File(sourceFile);
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
                int readNum = 0;
                try
                {
        // Reads the whole file into memory, because Base64 decoding here works on the complete
        // byte array at once.
        while ((readNum = fis.read(buf)) != -1)
        {
            bos.write(buf, 0, readNum);
            System.out.println("read " + readNum + " bytes,");
        }
                }
                catch (IOException ex)
                {
                        ex.printStackTrace();
                }
        
        try
        {
            File someFile = new File(destFile);
            FileOutputStream fos = new FileOutputStream(someFile);
                    // The file's content is Base64 text, and the decoded bytes are the plain image
                    // or text that the callers load.
                    byte[] bytes = Base64.decodeBase64(bos.toByteArray()) ;
            fos.write(bytes);
            fos.close();
            result = "1";
        } catch (Exception e) {
            e.printStackTrace();
        }
    return result;
	}

	//encode method
	public static String ImageEncode(String sourceFile, String destFile)throws FileNotFoundException, IOException
	{
            // Does the reverse of ImageDecode, writing the Base64 form of the source so that
            // ImageDecode can restore it; it returns "1" on success and "0" if the write fails.
            String result = "0";
            File file=new File(sourceFile); 
            FileInputStream fis=new FileInputStream(file);
            ByteArrayOutputStream bos=new ByteArrayOutputStream();
            byte[] buf=new byte[1024]; 
            int readNum=0;
                    try
                    {   
                            while((readNum=fis.read(buf))!=-1) 
                            { 
                                    bos.write(buf,0,readNum); 
                                    System.out.println("read "+readNum+" bytes,"); 

                            }
                    }
                    
                    catch (IOException ex)
                    {
                        ex.printStackTrace();																				
                    }

    try
    {
        File someFile = new File(destFile);
        FileOutputStream fos = new FileOutputStream(someFile);
        // Encodes the whole file in one call, with no line breaks, so the output is a single
        // Base64 block.
        byte[] bytes = Base64.encodeBase64(bos.toByteArray()) ;
        fos.write(bytes);
        fos.flush();
        fis.close();
        fos.close();
        result = "1";
    }
    catch (Exception e)
    {
                            e.printStackTrace();
    }
    return result;
	}
	
}
