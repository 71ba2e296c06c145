/*
 * Synchronises up to three books for one user from the addresses in the parsed user data into a
 * folder under the working directory, named with a string built from the machine's hardware
 * address. dnloadbk runs all work on one background thread. It first removes local entries that
 * none of the three addresses name. Then, for each non-empty address, it downloads a cover and
 * numbered pages, writes marker files, fetches advertisement files and updates a progress monitor.
 * The constructor must run first, since it copies the addresses, counts, sizes and advertisement
 * lists that dnloadbk reads.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

public class DownloadBook {
	String bkpath;
	String bookname;
	String mtype;
	String bkurl1;
	String bkurl2;
	String bkurl3;
	String imeino;
	int bkurl1cnt;
	int bkurl2cnt;
	int bkurl3cnt;
	int bkurl1sz;
	int bkurl2sz;
	int bkurl3sz;
	/**
	 * Bytes received across all books and advertisements; the progress percentage divides it by
	 * 1024 and by the sum of the three scaled sizes.
	 */
	int downloadedSize = 0;
	String book1add;
	String book2add;
	String book3add;
	/**
	 * Set per book inside dnloadbk's loop and read by downloadadd, so these hold the values of the
	 * last book processed.
	 */
	String dwnload_file_path;
	int cnt;
	String path;
	int totalSize = 0;
	/**
	 * dataHandler must have finished parsing, since user[i] is read here. Counts are parsed as
	 * integers and size text is scaled by 1024, so "2.5" becomes 2560. Non-numeric text throws
	 * NumberFormatException here.
	 */
	public DownloadBook(DataHandler dataHandler, int i) {
		super();
		bkurl1 = dataHandler.user[i].bookurl1;
		bkurl2 = dataHandler.user[i].bookurl2;
		bkurl3 = dataHandler.user[i].bookurl3;
		bkurl1cnt = Integer.parseInt(dataHandler.user[i].bookurl1cnt);
		bkurl2cnt = Integer.parseInt(dataHandler.user[i].bookurl2cnt);
		bkurl3cnt = Integer.parseInt(dataHandler.user[i].bookurl3cnt);
		mtype = dataHandler.user[i].membertype;
		bkurl1sz = (int) (Float.parseFloat(dataHandler.user[i].bookurl1sz) * 1024);
		bkurl2sz = (int) (Float.parseFloat(dataHandler.user[i].bookurl2sz) * 1024);
		bkurl3sz = (int) (Float.parseFloat(dataHandler.user[i].bookurl3sz) * 1024);
		book1add=dataHandler.user[i].book1add;
		book2add=dataHandler.user[i].book2add;
		book3add=dataHandler.user[i].book3add;
	}

	/**
	 * Returns null at once after submitting the work; shutdown lets the single thread finish that
	 * task and then end. Completion is shown by hiding login and opening a dialog from the worker
	 * thread.
	 */
	protected Void dnloadbk(final ProgressMonitor progressMonitor, final Login login) {
		// Initialize progress property.
		progressMonitor.setProgress(1);

		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.submit(new Runnable() {
			@Override
			public void run() {

				
				try {
					
					File currentDirectory = new File(new File(".")
							.getAbsolutePath());
					// If this fails, path stays null, new File(path) below throws, and the outer
					// catch prints the trace.
					path = currentDirectory.getCanonicalPath() + "/Sahitya Reader/"
							+ getMacAddress() + "/ebook";
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					String[] add = null;
					File f = new File(path);
					String[] avaibk = f.list();
					String[] booklist = new String[3];
					// Entries to delete are stored at their own index, so kept entries leave null
					// slots.
					String[] dellist = new String[avaibk != null ? avaibk.length : 0];
					booklist[0] = "http://" + bkurl1;
					booklist[1] = "http://" + bkurl2;
					booklist[2] = "http://" + bkurl3;
					if (avaibk != null) {
						int del = 0;
						int bcnt = 0;
						// Apart from pqx.fuz and pqx.txt, an entry is kept only if its name equals
						// the last path segment of one of the three addresses; when no address
						// matches, bcnt ends at 3 and the entry is marked.
						for (int k = 0; k < avaibk.length; k++) {
							String bookn = avaibk[k];
							if (!bookn.equals("pqx.fuz")
									&& !bookn.equals("pqx.txt")) {

								for (bcnt = 0; bcnt < booklist.length; bcnt++) {
									String[] bk = booklist[bcnt].split("/");
									String bklstname = bk[bk.length - 1];
									if (bklstname.equals(bookn))
										break;

								}
								if (bcnt == booklist.length)
									dellist[k] = bookn;

							}

						}
						for (int k = 0; k < dellist.length; k++) {
							f = new File(path + "/" + dellist[k]);
							recursiveDelete(f);
						}

					}

					for (int j = 0; j < 3; j++) {
						
						if (j == 0) {
							dwnload_file_path = "http://" + bkurl1;
							cnt = bkurl1cnt;
						} else if (j == 1) {
							dwnload_file_path = "http://" + bkurl2;
							cnt = bkurl2cnt;
						} else if (j == 2) {
							dwnload_file_path = "http://" + bkurl3;
							cnt = bkurl3cnt;
						}


						if (!dwnload_file_path.equals("http://")) {
							
							String[] bklst = dwnload_file_path.split("/");
							// The last address segment names both the book's local folder and the
							// prefix of its page files.
							String bookname = bklst[bklst.length - 1];

							bkpath = path + "/" + bookname;
							// The book folder's canonical path must lie strictly inside path; a
							// segment such as ".." resolves outside, and that book is skipped.
							if (!isInsideFolder(new File(path), new File(bkpath))) {
								continue;
							}
							try {
								File b = new File(bkpath);

								if (!b.exists()) {

									b.mkdirs();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							// This connection serves the cover at p = 0; later iterations open one
							// connection per page.
							String u = dwnload_file_path + "/index.jpg";
							URL url = new URL(u);
							HttpURLConnection urlConnection = (HttpURLConnection) url
									.openConnection();
							urlConnection.setRequestMethod("GET");
							urlConnection.setDoOutput(true);

							urlConnection.connect();
							Boolean alreadyexist = false;

							// p runs from 0 to cnt inclusive: 0 is index.jpg and 1..cnt are pages
							// named with the book name plus a three-digit number, so page 7 of abc
							// is abc007.fuz and page 42 is abc042.fuz. A page's connection is
							// opened even if the file already exists.
							for (int p = 0; p <= cnt; p++) {
								File file;
								if (p == 0) {
									file = new File(bkpath + "/index.jpg");
								} else {
									String bkpage = "";
									if (p >= 0 && p <= 9) {
										url = new URL(dwnload_file_path + "/"
												+ bookname + "00" + p + ".fuz");
										bkpage = "00" + p + ".fuz";

									} else if (p >= 10 && p <= 99) {
										url = new URL(dwnload_file_path + "/"
												+ bookname + "0" + p + ".fuz");
										bkpage = "0" + p + ".fuz";

									} else if (p >= 100 && p <= 999) {
										url = new URL(dwnload_file_path + "/"
												+ bookname + p + ".fuz");
										bkpage = p + ".fuz";

									}

									file = new File(bkpath + "/" + bookname
											+ bkpage);

									urlConnection = (HttpURLConnection) url
											.openConnection();
									urlConnection.setRequestMethod("GET");
									urlConnection.setDoOutput(true);

									urlConnection.connect();

								}

								if (!file.exists()) {
									// Subtracting 2 lets the loop's increment land on p - 1. For
									// example, if page 4 existed and page 5 is missing, page 4 is
									// deleted, p becomes 3, and pages 4 and 5 are then both
									// downloaded.
									if (alreadyexist) {
										// the last page present before a missing one may be
										// incomplete: delete it and step back to fetch it again
										String attach = "";
										if (p - 1 >= 0 && p - 1 <= 9) {
											attach = "00";
										} else if (p - 1 >= 10 && p - 1 <= 99) {
											attach = "0";
										}
										File deletefile = new File(bkpath
												+ "/" + bookname + attach
												+ (p - 1) + ".fuz");
										deletefile.delete();
										p = p - 2;
										alreadyexist = false;
									} else {
										
										FileOutputStream fileOutput = new FileOutputStream(
												file);
										try {
											InputStream inputStream = urlConnection
													.getInputStream();

											totalSize = urlConnection
													.getContentLength();

											byte[] buffer = new byte[1024];
											int bufferLength = 0;
											while ((bufferLength = inputStream
													.read(buffer)) > 0) {
												fileOutput.write(buffer, 0,
														bufferLength);
												downloadedSize += bufferLength;
												
												
											}
											inputStream.close();
										} catch (FileNotFoundException e) {
											// A failing HTTP response surfaces from getInputStream
											// as FileNotFoundException; the partly created file is
											// removed, and other IOExceptions reach the outer
											// catch.
											fileOutput.close();
											file.delete();
										}
 	
										// Integer arithmetic: with sizes summing to 2560 and
										// 1310720 bytes downloaded, (1310720/1024)*100/2560 = 50.
										new Thread(new Runnable() {
											public void run() {

												progressMonitor
														.setProgress((downloadedSize / 1024) * 100 / (bkurl1sz + bkurl2sz + bkurl3sz));
												progressMonitor
														.setNote(((downloadedSize / 1024) * 100 / (bkurl1sz + bkurl2sz + bkurl3sz)) + "% Completed");
											}
											}).start();
	 

										// Cancellation is checked once per downloaded file, after
										// its data has been written.
										if (progressMonitor.isCanceled()) {
											fileOutput.close();
											Thread.currentThread().stop();
										}
	 
										fileOutput.close();
									}

								} else {

									// Only a present page after the cover arms the re-download
									// above.
									alreadyexist = p > 0;
								}

							}
							

							try {

								// The hardware-address string goes into a text file whose path,
								// with a .fuz path, is passed to ebook.ImageEncode; the text file
								// is deleted afterwards whether or not that call succeeded.
								FileOutputStream fout = new FileOutputStream(
										(bkpath + "/" + bookname + ".txt"));
								PrintWriter pw = new PrintWriter(fout);
								pw.write(getMacAddress());
								pw.close();
								fout.close();
								ebook.ImageEncode(bkpath + "/" + bookname
										+ ".txt", bkpath + "/" + bookname
										+ ".fuz");

							} catch (Exception e) {
								e.printStackTrace();
							}
							File fdel = new File(bkpath + "/" + bookname
									+ ".txt");
							fdel.delete();

							try {
								// The Addvertise folder is recreated empty for each book.
								File b = new File(bkpath + "/Addvertise");

								if (b.exists()) {

									recursiveDelete(b);

								}
								b.mkdir();

							} catch (Exception e) {
								e.printStackTrace();
							}
							// The book's advertisement list is comma-separated numbers. An empty
							// list gives one empty item, its parse throws, and the catch below
							// skips every advertisement; any failure ends the rest of the list.
							if (j == 0) {
								add = book1add.split(",");
							} else if (j == 1) {
								add = book2add.split(",");
							} else if (j == 2) {
								add = book3add.split(",");
							}

							try {

								for (int i = 0; i < add.length; i++) {

									int p = Integer.parseInt(add[i]);
									String bkpage = "";
									// The remote name pads the listed number, but the local name
									// uses the position i + 1; the list "7,9" fetches add007.fuz
									// and add009.fuz and saves them as add001.fuz and add002.fuz.
									if (p >= 0 && p <= 9) {
										url = new URL(dwnload_file_path
												+ "/Addvertise/add" + "00" + p
												+ ".fuz");
										bkpage = "00" + (i + 1) + ".fuz";

									} else if (p >= 10 && p <= 99) {
										url = new URL(dwnload_file_path
												+ "/Addvertise/add" + "0" + p
												+ ".fuz");
										bkpage = "0" + (i + 1) + ".fuz";

									} else if (p >= 100 && p <= 999) {
										url = new URL(dwnload_file_path
												+ "/Addvertise/add" + p
												+ ".fuz");
										bkpage = (i + 1) + ".fuz";

									}

									File file = new File(bkpath
											+ "/Addvertise/add" + bkpage);
									urlConnection = (HttpURLConnection) url
											.openConnection();
									urlConnection.setRequestMethod("GET");
									urlConnection.setDoOutput(true);

									urlConnection.connect();

									FileOutputStream fileOutput = new FileOutputStream(
											file);

									InputStream inputStream = urlConnection
											.getInputStream();

									totalSize = urlConnection
											.getContentLength();

									byte[] buffer = new byte[1024];
									int bufferLength = 0;

									while ((bufferLength = inputStream
											.read(buffer)) > 0) {
										fileOutput.write(buffer, 0,
												bufferLength);
										downloadedSize += bufferLength;
										
									}
									inputStream.close();
									fileOutput.close();

									// addvertise.txt is rewritten with "001" after each
									// advertisement.
									FileOutputStream fout = new FileOutputStream(
											(bkpath
													+ "/Addvertise/addvertise.txt"));
									PrintWriter pw = new PrintWriter(fout);
									pw.write("001");
									pw.close();
									fout.close();

								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							// bookmark.txt is reset to "001", then the membership type goes into
							// pqx.txt, which ebook.ImageEncode receives with pqx.fuz; this repeats
							// per book, and pqx.txt is deleted once after the loop.
							try {
								FileOutputStream fout = new FileOutputStream(
										(bkpath + "/bookmark.txt"));
								PrintWriter pw = new PrintWriter(fout);
								pw.write("001");
								pw.close();
								fout.close();

								fout = new FileOutputStream((path + "/pqx.txt"));
								pw = new PrintWriter(fout);
								pw.write(mtype);
								pw.close();
								fout.close();

								ebook.ImageEncode(path + "/pqx.txt", path
										+ "/pqx.fuz");

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}// end of for loop1
					// Reached only if no exception escaped the book loop.
					login.setVisible(false);
					JOptionPane.showMessageDialog(null, "Books Syncronized Successfully");
					File fdel = new File(path + "/pqx.txt");
					fdel.delete();

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		});
		executor.shutdown();
		return null;
	}
	/**
	 * Appending the separator stops a sibling such as ebook2 from passing as inside ebook, and the
	 * base folder itself fails the check.
	 */
	private boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(basePath + File.separator);
	}

	/**
	 * Children go first because File.delete removes a directory only when it is empty.
	 */
	void recursiveDelete(File file) {
		// to end the recursive loop
		if (!file.exists())
			return;

		// if directory, go inside and call recursively
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				// call recursively
				recursiveDelete(f);
			}
		}
		// call delete to delete files and empty directory
		file.delete();
	}
	

	/**
	 * Fetches book1add's advertisements into bkpath, naming each local file by its own padded
	 * number, so 7 becomes add007.fuz; bkpath and dwnload_file_path must already be set by
	 * dnloadbk.
	 */
	void downloadadd() {

		try {
			File b = new File(bkpath + "/Addvertise");
			if (!b.exists()) {
				b.mkdirs();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] add = book1add.split(",");
		try {
			
			for (int i = 0; i < add.length; i++) {

				int p = Integer.parseInt(add[i]);
				String bkpage = "";
				URL url = null;
				if (p >= 0 && p <= 9) {
					url = new URL(
							dwnload_file_path + "/Addvertise/add" + "00"
									+ p + ".fuz");
					bkpage = "00" + p + ".fuz";

				} else if (p >= 10 && p <= 99) {
					url = new URL(dwnload_file_path + "/Addvertise/add"
							+ "0" + p + ".fuz");
					bkpage = "0" + p + ".fuz";

				} else if (p >= 100 && p <= 999) {
					url = new URL(dwnload_file_path + "/Addvertise/add"
							+ p + ".fuz");
					bkpage = p + ".fuz";

				}

				File file = new File(bkpath + "/Addvertise/add" + bkpage);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(true);

				urlConnection.connect();

				FileOutputStream fileOutput = new FileOutputStream(file);

				InputStream inputStream = urlConnection.getInputStream();

				totalSize = urlConnection.getContentLength();

				byte[] buffer = new byte[1024];
				int bufferLength = 0;
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
					downloadedSize += bufferLength;
					
					

				}
				inputStream.close();
				fileOutput.close();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Uses the interface bound to the local host address and writes each byte as two uppercase hex
	 * digits, so bytes 0x0A, 0x1B give "0A1B", wrapped in fixed digit strings. On any failure,
	 * including a null hardware address, it prints the trace and returns an empty string, which
	 * then becomes the folder segment and the marker text.
	 */
	public String getMacAddress() throws Exception {
		String macaddr = "";
		try {
			InetAddress address = InetAddress.getLocalHost();
			NetworkInterface ni = NetworkInterface
					.getByInetAddress(address);
			byte[] mac = ni.getHardwareAddress();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < mac.length; i++) {

				sb.append(String.format("%02X", mac[i]));

			}
			macaddr = "96321" + sb.toString() + "8583";

		} catch (Exception e) {
			e.printStackTrace();
		}
		return macaddr;
	}
}
