/**
 * Holds one user's id, password and member type, plus three fixed book slots, each with a URL, a
 * count, a size and an add value, all as strings.
 */
public class User {
	public String usrid = "";
	public String psw = "";
	public String bookurl1 = "";
	public String bookurl2 = "";
	public String bookurl3 = "";
	public String bookurl1cnt = "";
	public String bookurl2cnt = "";
	public String bookurl3cnt = "";
	public String bookurl1sz = "";
	public String bookurl2sz = "";
	public String bookurl3sz = "";
	public String book1add = "";
	public String book2add = "";
	public String book3add = "";
	public String membertype = "";
	
	/**
	 * The fifteen strings map to fields in order, so swapping two arguments still compiles but
	 * stores the values in the wrong fields. Null arguments replace the empty defaults as they
	 * are.
	 */
	public User(String userId, String password, String bookUrl1, String bookUrl2, String bookUrl3,
			String bookUrl1Count, String bookUrl2Count, String bookUrl3Count,
			String bookUrl1Size, String bookUrl2Size, String bookUrl3Size, 
			String book1Add, String book2Add, String book3Add, String memberType) {
		usrid = userId;
		psw = password;
		bookurl1 = bookUrl1;
		bookurl2 = bookUrl2;
		bookurl3 = bookUrl3;
		bookurl1cnt = bookUrl1Count;
		bookurl2cnt = bookUrl2Count;
		bookurl3cnt = bookUrl3Count;
		bookurl1sz = bookUrl1Size;
		bookurl2sz = bookUrl2Size;
		bookurl3sz = bookUrl3Size;
		book1add = book1Add;
		book2add = book2Add;
		book3add = book3Add;
		membertype = memberType;
	}
}
