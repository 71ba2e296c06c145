/*
 * Reads user records from an XML document parsed with SAX and turns them into User objects.
 * startElement raises one boolean flag for each recognised tag. characters copies the next text
 * chunk into the matching string field and clears that flag. endElement builds a User from the
 * current fields when a user element closes. When userdetails closes, the collected list is copied
 * into the user array, so that array exists only after the whole userdetails element has been
 * read.
 */
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DataHandler extends DefaultHandler {

	/**
	 * Text of the current user's elements, all kept as strings; the count and size fields default
	 * to "0" so that later integer and float parsing still gets a number when a tag is missing.
	 */
	public String usrid = "";
	public String psw = "";
	public String bookurl1 = "";
	public String bookurl2 = "";
	public String bookurl3 = "";
	public String bookurl1cnt = "0";
	public String book1add="";
	public String book2add="";
	public String book3add="";
	
	public String bookurl2cnt = "0";
	public String bookurl3cnt = "0";
	public String bookurl1size = "0";
	public String bookurl2size = "0";
	public String bookurl3size = "0";
	public String membertp = "";
	/**
	 * Each flag marks whose text is expected next; an element flag is set in startElement and
	 * cleared by the first characters call made while userdtls and usr are both true.
	 */
	Boolean userdtls = false;
	Boolean usr = false;
	Boolean userid = false;
	Boolean password = false;
	Boolean url1 = false;
	Boolean url1cnt = false;
	Boolean url2cnt = false;
	Boolean url3cnt = false;
	Boolean url2 = false;
	Boolean url1size = false;
	Boolean url2size = false;
	Boolean url3size = false;
	Boolean bookadd1=false;
	Boolean bookadd2=false;
	Boolean bookadd3=false;
	Boolean member = false;
	Boolean url3 = false;
	/**
	 * Starts at 1 and grows by one per finished user, so the array built at the end of userdetails
	 * has usr_cntr - 1 slots, one per added user; three users leave it at 4 and give a three-slot
	 * array.
	 */
	public int usr_cntr = 1;
	/**
	 * Set only when userdetails closes; DownloadBook reads users from it by index.
	 */
	User[] user;
	ArrayList<User> newuser = new ArrayList<User>();

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		// This is the only tag check that ignores case; every other tag name must match exactly.
		if (qName.equalsIgnoreCase("userdetails")) {
			userdtls = true;
	  
		}
		if (qName.equals("user")) {
			usr = true;
			// Clearing here keeps the previous user's values out of this one when its XML omits a
			// tag.
			usrid = psw = bookurl1 = bookurl2 = bookurl3 = book1add = book2add = book3add = membertp = "";
			bookurl1cnt = bookurl2cnt = bookurl3cnt = bookurl1size = bookurl2size = bookurl3size = "0";
		}
		if (qName.equals("userid")) {
			userid = true;
		}
		if (qName.equals("password")) {
			password = true;
		}
		if (qName.equals("url1")) {
			url1 = true;
		}
		if (qName.equals("url2")) {
			url2 = true;
		}
		if (qName.equals("url3")) {
			url3 = true;
		}
		if (qName.equals("url1cnt")) {
			url1cnt = true;
		}
		if (qName.equals("url2cnt")) {
			url2cnt = true;
		}
		if (qName.equals("url3cnt")) {
			url3cnt = true;
		}
		if (qName.equals("url1sizemb")) {
			url1size = true;
		}
		if (qName.equals("url2sizemb")) {
			url2size = true;
		}
		if (qName.equals("url3sizemb")) {
			url3size = true;
		}
		if (qName.equals("book1adds")) {
			bookadd1 = true;
		}
		if (qName.equals("book2adds")) {
			bookadd2 = true;
		}
		
		if (qName.equals("book3adds")) {
			bookadd3 = true;
		}
		
		if (qName.equals("membertype")) {
			member = true;
		}
		

	}

	public void characters(char ch[], int start, int length)
			throws SAXException {

		// Text is kept only inside both userdetails and user, and each flag is cleared after one
		// chunk, so only the first chunk reported for an element is stored.
		if (userdtls) {
			if (usr) {
				if (userid) {
					usrid = new String(ch, start, length);
					userid = false;
				}
				if (password) {
					psw = new String(ch, start, length);
					password = false;
				}
				if (url1) {
					bookurl1 = new String(ch, start, length);
					url1 = false;
				}
				if (url2) {
					bookurl2 = new String(ch, start, length);
					url2 = false;
				}
				if (url3) {
					bookurl3 = new String(ch, start, length);
					url3 = false;
				}
				if (url1cnt) {
					bookurl1cnt = new String(ch, start, length);
					url1cnt = false;
				}
				if (url2cnt) {
					bookurl2cnt = new String(ch, start, length);
					url2cnt = false;
				}
				if (url3cnt) {
					bookurl3cnt = new String(ch, start, length);
					url3cnt = false;
				}
				if (url1size) {
					bookurl1size = new String(ch, start, length);
					url1size = false;
				}

				if (url2size) {
					bookurl2size = new String(ch, start, length);
					url2size = false;
				}
				if (url3size) {
					bookurl3size = new String(ch, start, length);
					url3size = false;
				}

				if (bookadd1) {
					book1add = new String(ch, start, length);
					bookadd1 = false;
				}
				if (bookadd2) {
					book2add = new String(ch, start, length);
					bookadd2 = false;
				}
				if (bookadd3) {
					book3add = new String(ch, start, length);
					bookadd3 = false;
				}
				if (member) {
					membertp = new String(ch, start, length);
					member = false;
				}
				

			}
		}

	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// A snapshot of the current fields becomes a new User, and clearing usr stops text outside
		// a user element from being captured.
		if (qName.equals("user")) {
			newuser.add(new User(usrid, psw, bookurl1, bookurl2, bookurl3,
					bookurl1cnt, bookurl2cnt, bookurl3cnt, bookurl1size,
					bookurl2size, bookurl3size, book1add,book2add,book3add,membertp));
			usr_cntr++;
			usr = false;
		}
		if (qName.equals("userdetails")) {
			// The array is sized to the list, so toArray fills this array instead of allocating
			// another.
			user = new User[usr_cntr - 1];
			newuser.toArray(user);

		}

	}

}
