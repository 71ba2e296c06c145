import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the reader's jobs from Home against the book-server stand-in in stubs/, started here. */
public class ReaderTest {

	/**
	 * If basedir is unset, the null parent makes this resolve stubs against the working directory.
	 */
	static final File STUBS = new File(System.getProperty("basedir"), "stubs");
	static Process server;
	Home home;

	@BeforeClass
	public static void startServer() throws Exception {
		// Server output and errors both go to server.log in the working directory.
		server = new ProcessBuilder("python3", "-m", "http.server", "8000", "--bind", "127.0.0.1",
				"--directory", STUBS.getPath()).redirectErrorStream(true).redirectOutput(new File("server.log")).start();
		// Polls up to 100 times at 100 ms, about 10 s, and stops at the first successful
		// connection; if none succeeds, the tests go on and fail later.
		for (int t = 0; t < 100; t++) {
			try (Socket s = new Socket("localhost", 8000)) {
				break;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		// Login reads this property at each click, so every sync in these tests fetches from the
		// local server.
		System.setProperty("bookserver", "localhost:8000");
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Before
	public void start() throws Exception {
		Path library = new File("Sahitya Reader").toPath();
		if (Files.exists(library)) {
			try (Stream<Path> files = Files.walk(library)) {
				// Reverse order puts each path's children before the path itself, so directories
				// are already empty when their turn to be deleted comes.
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		// Home may show its window after main returns, so the frame is found by polling rather
		// than taken from the call.
		SwingUtilities.invokeAndWait(() -> Home.main(null));
		home = showing(Home.class);
	}

	@After
	public void closeWindows() throws Exception {
		// Disposing every window, dialogs included, keeps the next test's polls from finding
		// leftovers.
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	static <T extends Window> T showing(Class<T> type) throws Exception {
		// Polls every 50 ms up to 200 times, about 10 s, and returns null on timeout.
		for (int t = 0; t < 200; t++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
		return null;
	}

	/** Reads and closes the message dialog that shows next. */
	static String dialog() throws Exception {
		for (int t = 0; t < 200; t++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
					Object message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage();
					if (message instanceof String) {
						SwingUtilities.invokeAndWait(w::dispose);
						return (String) message;
					}
				}
			Thread.sleep(50);
		}
		return null;
	}

	static void click(AbstractButton button) throws Exception {
		// invokeAndWait blocks until the click's handler returns, so use this only for clicks that
		// raise no modal dialog.
		SwingUtilities.invokeAndWait(button::doClick);
	}

	static void clickLater(AbstractButton button) {
		// invokeLater returns at once, leaving the test thread free to read a modal dialog the
		// click raises.
		SwingUtilities.invokeLater(button::doClick);
	}

	String login(String user, String password) throws Exception {
		click(home.btnsync);
		Login login = showing(Login.class);
		SwingUtilities.invokeAndWait(() -> {
			login.txtUserId.setText(user);
			login.txtPassword.setText(password);
		});
		clickLater(login.btnlogin);
		String message = dialog();
		// the sync drops its member-type text file once its dialog is closed
		for (int t = 0; t < 100 && message.startsWith("Books") && new File(library(), "pqx.txt").exists(); t++)
			Thread.sleep(50);
		return message;
	}

	static boolean anyShowing(Class<?> type) {
		return Arrays.stream(Window.getWindows()).anyMatch(w -> type.isInstance(w) && w.isShowing());
	}

	static File library() {
		// Uses the first subdirectory listFiles returns, so it expects a single user folder under
		// the library.
		return new File(new File("Sahitya Reader").listFiles(File::isDirectory)[0], "ebook");
	}

	ebook read() throws Exception {
		clickLater(home.btnbkshelf);
		return showing(ebook.class);
	}

	static void open(ebook viewer, String book) throws Exception {
		// Clicks every cover whose name matches, not just the first.
		for (int i = 0; i < viewer.dirbtns.length; i++)
			if (viewer.bookname[i].equals(book))
				click(viewer.dirbtns[i]);
	}

	ebook openAlphaAsMember() throws Exception {
		login("member", "gold123");
		ebook viewer = read();
		open(viewer, "Alpha");
		return viewer;
	}

	static ImageIcon shown(ebook viewer) {
		// The page image is taken to be the ImageIcon of the first component in the page panel.
		return (ImageIcon) ((JLabel) viewer.pageDisplayPanel.getComponent(0)).getIcon();
	}

	static void assertPage(ebook viewer, String image, String current) {
		assertTrue(shown(viewer).getDescription(), shown(viewer).getDescription().endsWith("/" + image));
		assertEquals(current, viewer.txtCurrentPage.getText());
	}

	static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath())).trim();
	}

	@Test
	public void startShowsMainWindowWithReadAndSync() throws Exception {
		assertEquals("Sahitya Book Reader 1.0", home.getTitle());
		assertTrue(home.btnbkshelf.isShowing() && home.btnsync.isShowing());
	}

	@Test
	public void syncRefusesWrongPasswordAndDownloadsTheUsersBooks() throws Exception {
		assertEquals("Invalid User Id or Password", login("member", "wrong"));
		// The refused login leaves its window open; disposing it lets the next login find the new
		// Login window.
		showing(Login.class).dispose();
		assertEquals("Books Syncronized Successfully", login("member", "gold123"));
		File ebook = library();
		for (String f : new String[] { "Alpha/index.jpg", "Alpha/Alpha005.fuz", "Alpha/Alpha.fuz",
				"Alpha/Addvertise/add002.fuz", "Beta/Beta003.fuz", "Beta/Addvertise/add001.fuz", "pqx.fuz" })
			assertTrue(f, new File(ebook, f).isFile());
		assertEquals("001", text(new File(ebook, "Beta/bookmark.txt")));
		assertFalse(anyShowing(Login.class));
	}

	@Test
	public void syncDropsUnlistedBookAndFetchesAgainAPartialPage() throws Exception {
		login("member", "gold123");
		File alpha = library().toPath().resolve("Alpha").toFile();
		// A four-byte file takes Alpha004's place, and two pages are deleted, so the next sync has
		// to fetch all three again.
		Files.write(new File(alpha, "Alpha004.fuz").toPath(), "/9j/".getBytes());
		new File(alpha, "Alpha005.fuz").delete();
		new File(alpha, "Alpha001.fuz").delete();
		// This user's details don't list Beta, so the sync should remove the Beta folder.
		assertEquals("Books Syncronized Successfully", login("reader", "free123"));
		assertFalse(new File(library(), "Beta").exists());
		assertArrayEquals(Files.readAllBytes(new File(STUBS, "Alpha/Alpha004.fuz").toPath()),
				Files.readAllBytes(new File(alpha, "Alpha004.fuz").toPath()));
		assertTrue(new File(alpha, "Alpha005.fuz").isFile());
		assertTrue(new File(alpha, "Alpha001.fuz").isFile());
	}

	@Test
	public void syncKeepsNoFileForAPageTheServerLacks() throws Exception {
		DataHandler details = new DataHandler();
		// Built by hand instead of parsed, so this user exists only in this test and is downloaded
		// without the login form.
		details.user = new User[] { new User("member", "gold123", "localhost:8000/Alpha", "", "", "6", "0", "0",
				"0.02", "0", "0", "1,2", "", "", "GLD") };
		Login login = new Login();
		new DownloadBook(details, 0).dnloadbk(new ProgressMonitor(login, "Downloading Books", "", 0, 100), login);
		assertEquals("Books Syncronized Successfully", dialog());
		assertTrue(new File(library(), "Alpha/Alpha005.fuz").isFile());
		assertFalse(new File(library(), "Alpha/Alpha006.fuz").exists());
	}

	@Test
	public void readOpensViewerWithACoverPerBook() throws Exception {
		login("member", "gold123");
		assertEquals(2, read().dirbtns.length);
	}

	@Test
	public void readAsksForSyncWithoutBooksAndRefusesAForeignKey() throws Exception {
		clickLater(home.btnbkshelf);
		// The expected text names books.example even though startServer set the bookserver
		// property.
		assertEquals("Please Syncronize Books From books.example", dialog());
		login("member", "gold123");
		File key = new File(library(), "Beta/Beta.txt");
		// Beta.fuz is replaced with an encoding of a different key string, which opening the shelf
		// must reject.
		Files.write(key.toPath(), "96321AABBCCDDEEFF8583".getBytes());
		ebook.ImageEncode(key.getPath(), new File(library(), "Beta/Beta.fuz").getPath());
		clickLater(home.btnbkshelf);
		assertEquals("Unauthorised Book Access Detected", dialog());
		assertFalse(anyShowing(ebook.class));
	}

	@Test
	public void bookOpensAtItsBookmark() throws Exception {
		login("member", "gold123");
		// Bookmarks hold a three-digit, zero-padded page number, so "003" means page 3.
		Files.write(new File(library(), "Alpha/bookmark.txt").toPath(), "003".getBytes());
		ebook viewer = read();
		open(viewer, "Alpha");
		assertPage(viewer, "Alpha003.jpg", "3");
		assertEquals("5", viewer.txtNoOfPages.getText());
	}

	@Test
	public void nextShowsTheNextPage() throws Exception {
		ebook viewer = openAlphaAsMember();
		click(viewer.btnnext);
		assertPage(viewer, "Alpha002.jpg", "2");
	}

	@Test
	public void previousShowsThePageBefore() throws Exception {
		login("member", "gold123");
		Files.write(new File(library(), "Beta/bookmark.txt").toPath(), "003".getBytes());
		ebook viewer = read();
		open(viewer, "Beta");
		click(viewer.btnprev);
		assertPage(viewer, "Beta002.jpg", "2");
	}

	@Test
	public void goToShowsThatPage() throws Exception {
		ebook viewer = openAlphaAsMember();
		viewer.txtGoToPage.setText("4");
		click(viewer.btngoto);
		assertPage(viewer, "Alpha004.jpg", "4");
	}

	@Test
	public void goToRefusesAPageBeyondTheCountAndIgnoresAnEmptyField() throws Exception {
		ebook viewer = openAlphaAsMember();
		viewer.txtGoToPage.setText("6");
		clickLater(viewer.btngoto);
		assertEquals("Go To page should be less than 5", dialog());
		viewer.txtGoToPage.setText("");
		// With an empty field the click changes nothing, so the following next step moves from
		// page 1 to 2.
		click(viewer.btngoto);
		click(viewer.btnnext);
		assertPage(viewer, "Alpha002.jpg", "2");
	}

	@Test
	public void zoomInGrowsAndZoomOutShrinksThePage() throws Exception {
		ebook viewer = openAlphaAsMember();
		int width = shown(viewer).getIconWidth();
		click(viewer.btnzoomin);
		click(viewer.btnzoomin);
		int zoomed = shown(viewer).getIconWidth();
		assertTrue(zoomed > width);
		click(viewer.btnzoomout);
		assertTrue(shown(viewer).getIconWidth() < zoomed);
	}

	@Test
	public void bookmarkSavesThePageAndTheBookOpensThere() throws Exception {
		ebook viewer = openAlphaAsMember();
		click(viewer.btnnext);
		click(viewer.btnbookmark);
		assertPage(viewer, "Alpha002.jpg", "2");
		assertEquals("002", text(new File(library(), "Alpha/bookmark.txt")));
		open(viewer, "Alpha");
		assertPage(viewer, "Alpha002.jpg", "2");
	}

	/** Opens Alpha again and again, sets the advert due and pages through; returns whether it showed. */
	static boolean advertShows(ebook viewer, String number) throws Exception {
		// Gives up to 40 reopenings of four page turns each, 160 chances in all, for the due
		// advert to appear.
		for (int reopen = 0; reopen < 40; reopen++) {
			open(viewer, "Alpha");
			// The due advert number is written again after each reopening, before paging starts.
			Files.write(new File(library(), "Alpha/Addvertise/addvertise.txt").toPath(), number.getBytes());
			for (int page = 1; page < 5; page++) {
				click(viewer.btnnext);
				if (shown(viewer).getDescription().endsWith("/add" + number + ".jpg"))
					return true;
			}
		}
		return false;
	}

	@Test
	public void advertsShowForFreeMembersOnly() throws Exception {
		login("reader", "free123");
		ebook viewer = read();
		assertTrue(advertShows(viewer, "001"));
		File adverts = new File(library(), "Alpha/Addvertise");
		// Showing advert 001 moves the due number on to 002.
		assertEquals("002", text(new File(adverts, "addvertise.txt")));
		for (int n = 3; n <= 5; n++)
			Files.copy(new File(adverts, "add001.fuz").toPath(), new File(adverts, "add00" + n + ".fuz").toPath());
		assertTrue(advertShows(viewer, "004"));
		assertEquals("005", text(new File(adverts, "addvertise.txt")));
		// Restarting also wipes the library, so the member's sync starts from an empty folder.
		closeWindows();
		start();
		login("member", "gold123");
		assertFalse(advertShows(read(), "001"));
	}

	@Test
	public void userDetailsKeepEachUsersBooksAndLeaveUnusedSlotsEmpty() throws Exception {
		DataHandler details = new DataHandler();
		// Parses the stub file straight from disk, with no HTTP involved.
		SAXParserFactory.newInstance().newSAXParser().parse(new File(STUBS, "userdetails.xml"), details);
		assertEquals(2, details.user.length);
		// An unused book slot comes back as an empty string, not null.
		assertEquals("", details.user[0].bookurl2);
		assertEquals("FRE", details.user[0].membertype);
		assertEquals("localhost:8000/Beta", details.user[1].bookurl2);
		assertEquals("3", details.user[1].bookurl2cnt);
	}
}
