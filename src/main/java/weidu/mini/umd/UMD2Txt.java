/*
 * Converts a UMD e-book file into a text file and returns a UMDBook holding the output path, title
 * and author. toTxt stores the source file and output path in fields. createtxt then opens the
 * writer through TxtUtil. decode walks the UMD stream record by record: 0x23 records fill a local
 * UMD metadata object, and each 0x24 block is inflated with zlib, turned into a string and
 * appended to the writer. Reading stops at the end of input, at an unknown marker or tag, or after
 * the 0x000C record, and a decode that throws makes toTxt return null.
 */
package weidu.mini.umd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import weidu.mini.util.TxtUtil;

/**
 * the umd object converter class
 * 
 */

public class UMD2Txt {

	/**
	 * Output path, set by toTxt and then read by createtxt, so toTxt must run first.
	 */
	String txtpath;
	TxtUtil txtUtil = new TxtUtil();
	/**
	 * Writer obtained from TxtUtil in createtxt and closed there once decode returns or throws.
	 */
	RandomAccessFile file = null;
	
	/**
	 * Source UMD file, set by toTxt before createtxt hands it to decode.
	 */
	File book_file = null;
	
	

	/**
	 * Sets the fields that createtxt reads, so the returned book already carries txtPath before
	 * any decoding happens.
	 */
	public UMDBook toTxt(String umdFile,String txtPath) {
		UMDBook book = new UMDBook();
		book_file = new File(umdFile);
		txtpath = txtPath;
		book.setPath(txtPath);
		return createtxt(book,umdFile);
	}

	/**
	 * Creates and opens the output, decodes into it, then closes the writer whether decode
	 * returned or threw an Exception; the source file comes from the book_file field.
	 */
	private UMDBook createtxt(UMDBook book,String filepath) {
		txtUtil.createTxt(txtpath);
		file = txtUtil.getWriteFile(txtpath);
		
		try {
			decode(book_file, file, book);
		} catch (Exception e) {
			e.getLocalizedMessage();
			e.printStackTrace();
			// A failed decode gives null, as the epub and fb2 converters do, so the callback adds no book.
			book = null;
		}
		txtUtil.closeWriteFile(file);
		return book;
	}
	
	

	
	/**
	 * Appends each inflated text block to rf in the order the blocks appear in the stream; here
	 * file is the source parameter, not the writer field of the same name. Only title and author
	 * are copied to book, and the other metadata stays in the local UMD object.
	 */
	public void decode(File file, RandomAccessFile rf, UMDBook book)
			throws Exception {

		UMD umd = new UMD();

		UMDInputStream input = null;
		// The file size is the upper bound that checkLength applies to the cover, offset table and
		// text block sizes read below.
		long fileLength = file.length();
		try {
			input = new UMDInputStream(new FileInputStream(file));
			// The first four bytes must equal UMD_FILE_TYPE, or decoding stops with an exception
			// before anything is written.
			int header = input.readInt();
			
			//Special hexadecimaldigit: 0xDE9A9B89
			if (header != UMD2Txt.UMD_FILE_TYPE) {
				input.close();
				throw new Exception("It's not a umd file!");
			} else {
				umd.setHeader(header);
			}
			
			// Cleared by the TEXT_NUMBER record or by any unknown marker or tag, which ends the
			// loop.
			boolean flag = true;
			
			// Each pass handles one record starting at blockType and reads the next marker at the
			// bottom of the loop, so a marker must follow the header directly.
			byte blockType = input.readByte();
			while (flag) {
				switch (blockType) {
				// 0x23
				case UMD2Txt.FILE_INFO:
					// block type
					int infoType = input.readUnsignedShort();
					// Tags from 0x0081 to 0x0087 carry two copies of a four-byte code that must
					// match, followed by a stored length.
					switch (infoType) {
					// 0x0001
					case UMD2Txt.BOOK_DELIMITER:
						// Two bytes are skipped, then a type byte that must be 0x01 for a text
						// book, then two more bytes.
						input.skipBytes(2);
						int umd_type = input.readUnsignedByte();
						if (umd_type != 0x01) {
							input.close();
							throw new Exception("It's not a text umd file!");
						}
						input.skipBytes(2);
						break;
					case UMD2Txt.BOOK_TITLE:
						StringBuffer buffer = new StringBuffer();
						input.skipBytes(1);
						int nameSize = input.readUnsignedByte();
						// Subtracting 5 allows for this record's marker, two-byte tag, skipped
						// byte and length byte, so (nameSize - 5) / 2 chars follow: 13 gives 4
						// chars, and 5 or less reads none. Author, year, month, day, gender,
						// publisher and vendor use the same layout.
						for (int i = 0; i < ((nameSize - 5) / 2); i++) {
							char c = input.readChar();
							buffer.append(c);
						}
						umd.setTitle(buffer.toString());
						break;
					case UMD2Txt.BOOK_AUTHOR:
						buffer = new StringBuffer();
						input.skipBytes(1);
						nameSize = input.readUnsignedByte();
						for (int i = 0; i < ((nameSize - 5) / 2); i++) {
							char c = input.readChar();
							buffer.append(c);
						}
						umd.setAuthor(buffer.toString());
						break;
					case UMD2Txt.BOOK_YEAR:
						buffer = new StringBuffer();
						input.skipBytes(1);
						nameSize = input.readUnsignedByte();
						for (int i = 0; i < ((nameSize - 5) / 2); i++) {
							char c = input.readChar();
							buffer.append(c);
						}
						umd.setYear(buffer.toString());
						break;
					case UMD2Txt.BOOK_MONTH:
						buffer = new StringBuffer();
						input.skipBytes(1);
						nameSize = input.readUnsignedByte();
						for (int i = 0; i < ((nameSize - 5) / 2); i++) {
							char c = input.readChar();
							buffer.append(c);
						}
						umd.setMonth(buffer.toString());
						break;
					case UMD2Txt.BOOK_DAY:
						buffer = new StringBuffer();
						input.skipBytes(1);
						nameSize = input.readUnsignedByte();
						for (int i = 0; i < ((nameSize - 5) / 2); i++) {
							char c = input.readChar();
							buffer.append(c);
						}
						umd.setDay(buffer.toString());
						break;
					case UMD2Txt.BOOK_GENDER:
						buffer = new StringBuffer();
						input.skipBytes(1);
						nameSize = input.readUnsignedByte();
						for (int i = 0; i < ((nameSize - 5) / 2); i++) {
							char c = input.readChar();
							buffer.append(c);
						}
						umd.setGender(buffer.toString());
						break;
					case UMD2Txt.BOOK_PUBLISHER:
						buffer = new StringBuffer();
						input.skipBytes(1);
						nameSize = input.readUnsignedByte();
						for (int i = 0; i < ((nameSize - 5) / 2); i++) {
							char c = input.readChar();
							buffer.append(c);
						}
						umd.setPublisher(buffer.toString());
						break;
					case UMD2Txt.BOOK_VENDOR:
						buffer = new StringBuffer();
						input.skipBytes(1);
						nameSize = input.readUnsignedByte();
						for (int i = 0; i < ((nameSize - 5) / 2); i++) {
							char c = input.readChar();
							buffer.append(c);
						}
						umd.setVendor(buffer.toString());
						break;
					case UMD2Txt.BOOK_CONTENT_ID:
						input.skipBytes(2);
						umd.setContentId(input.readInt());
						break;
					case UMD2Txt.BOOK_CONTENT_LENGTH:
						input.skipBytes(2);
						// The stored value is halved before saving, e.g. 2000 gives 1000.
						umd.setContentLength(input.readInt() / 2);
						break;
					case UMD2Txt.TEXT_NUMBER:
						input.skipBytes(2);
						int textNumber = input.readInt();
						umd.setFileSize(textNumber);
						// Records and text blocks after this one are never read.
						flag = false;
						// leave the loop without reading another block type
						continue;
					case UMD2Txt.CHAPTER_OFFSET:
						input.skipBytes(2);
						// random code A
						int r_A = input.readInt();
						input.skipBytes(1);
						// random code B
						int r_B = input.readInt();
						// Both codes must match or the file is rejected, and the same check guards
						// each record from 0x0081 to 0x0087.
						if (r_A != r_B) {
							input.close();
							throw new Exception("It's not a umd file!");
						}
						// The offsets are skipped here: the stored length minus 9 is rounded down
						// to a multiple of four, e.g. 50 gives 41 and then 40 bytes.
						input.skipBytes(((input.readInt()) - 9) / 4 * 4);
						break;
					case UMD2Txt.COVERS_TO_BYTES:
						// This record skips three bytes before its first code, where its
						// neighbours skip two.
						input.skipBytes(3);
						// random code A
						r_A = input.readInt();
						input.skipBytes(1);
						// random code B
						r_B = input.readInt();
						if (r_A != r_B) {
							input.close();
							throw new Exception("It's not a umd file!");
						}
						// checkLength rejects a negative or oversized size before the array is
						// allocated; a stored 1009 yields a 1000-byte cover.
						byte[] covers = new byte[checkLength((input.readInt()) - 9, fileLength)];
						input.read(covers);
						umd.setCovers(covers);
						break;
					case UMD2Txt.CHAPTER_TITLES_OFFSET:
						input.skipBytes(2);
						// random code A
						r_A = input.readInt();
						input.skipBytes(1);
						// random code B
						r_B = input.readInt();
						if (r_A != r_B) {
							input.close();
							throw new Exception("It's not a umd file!");
						}
						// Each offset takes four bytes, so a stored length of 49 gives (49 - 9) /
						// 4 = 10 chapters.
						umd.setChapterNumber(checkLength(input.readInt() - 9, fileLength) / 4);
						int[] offsets = new int[umd.getChapterNumber()];
						for (int i = 0; i < offsets.length; i++) {
							// Each offset is halved as it is stored, e.g. 200 becomes 100.
							offsets[i] = input.readInt() / 2;
						}
						umd.setOffsets(offsets);
						break;
					case UMD2Txt.CHAPTER_TITLES:
						input.skipBytes(2);
						// random code A
						r_A = input.readInt();
						input.skipBytes(1);
						// random code B
						r_B = input.readInt();
						if (r_A != r_B) {
							input.close();
							throw new Exception("It's not a umd file!");
						}
						// This length is read and ignored; the loop count comes from the chapter
						// number stored by the 0x0083 record.
						input.readInt();
						List chapterTitles = new ArrayList();
						for (int i = 0; i < umd.getChapterNumber(); i++) {
							// Each title starts with a one-byte length that is halved into a char
							// count, e.g. 12 gives 6 chars.
							int titleLength = input.readUnsignedByte() / 2;
							StringBuffer titleBuf = new StringBuffer();
							for (int j = 0; j < titleLength; j++) {
								char c = input.readChar();
								titleBuf.append(c);
							}
							chapterTitles.add(titleBuf.toString());
						}
						umd.setChapterTitles(chapterTitles);
						break;
					case UMD2Txt.CORPUS_OFFSET:
						// Four bytes are skipped here instead of two.
						input.skipBytes(4);
						// random code A
						r_A = input.readInt();
						input.skipBytes(1);
						// random code B
						r_B = input.readInt();
						if (r_A != r_B) {
							input.close();
							throw new Exception("It's not a umd file!");
						}
						// The stored length minus 9 bytes are skipped without being read, because
						// the text itself comes from the 0x24 blocks.
						int corpusLentgth = (input.readInt()) - 9;
						input.skipBytes(corpusLentgth);
						break;
					case UMD2Txt.ENCRYPT_KEY:
						input.skipBytes(2);
						// Two bytes and then a 16-byte key are skipped, and nothing here changes
						// how blocks are inflated.
						input.skipBytes(16);
						break;
					default:
						// An unknown tag ends the loop, though the next marker byte is still read
						// at the bottom of the loop first.
						flag = false;
						break;
					}
					break;
				// Compressed text block whose payload size is the stored length minus 9, e.g. a
				// stored 4105 gives 4096 compressed bytes.
				case UMD2Txt.FILE_BLOCK:
					// contentType
					input.readInt();
					// blockLength
					int ct_length = checkLength(input.readInt() - 9, fileLength);
					byte[] content = new byte[ct_length];
					input.read(content);
					Inflater decompresser = new Inflater();
					// 解压缩
					decompresser.setInput(content, 0, content.length);
					ByteArrayOutputStream inflated = new ByteArrayOutputStream(content.length);
					// The output buffer has at least one byte, so every inflate call has room to
					// make progress even for an empty block.
					byte[] chunk = new byte[content.length > 0 ? content.length : 1];
					// Inflates repeatedly into chunk until the zlib stream ends; a
					// DataFormatException raised here propagates out of decode.
					while (!decompresser.finished()) {
						int count = decompresser.inflate(chunk);
						// No output while the inflater wants more input or a dictionary means it
						// cannot continue, so the loop keeps what it has rather than spinning
						// forever.
						if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
							break;
						}
						inflated.write(chunk, 0, count);
					}
					// Releases the native zlib state held by this Inflater.
					decompresser.end();
					byte[] result = inflated.toByteArray();
					
					UMDInputStream tmp = new UMDInputStream(
							new ByteArrayInputStream(result));
					
					// The inflated bytes are decoded by UMDInputStream.toUnicodeString, and the
					// resulting string is passed to the writer in block order.
					String newStr = tmp.toUnicodeString();
					
					txtUtil.appendWriteFile(rf, newStr);
					tmp.close();
					break;
				default:
					flag = false;
					break;
				}
				// Runs after every case except TEXT_NUMBER's continue; reaching the end of input
				// here raises EOFException, which ends decoding normally.
				blockType = input.readByte();
			}
		} catch (EOFException eofEx) {
			// End of file reached
		} catch (Exception ex) {
			// Format and I/O errors go on to createtxt, which turns them into a null result, and
			// the finally block still closes the stream.
			throw ex;
		} finally {
			if (input != null) {
				input.close();
			}
		}
		// Metadata read before an end of input is still copied, because the EOF catch does not
		// rethrow.
		if (umd != null) {
			book.setTitle(umd.getTitle());
			book.setAuthor(umd.getAuthor());
		}
	}
	
	
	/**
	 * Rejects any length below zero or above the file's total size, e.g. a stored 5 gives -4 and
	 * fails; otherwise it returns the length unchanged.
	 */
	private static int checkLength(int length, long fileLength) throws Exception {
		if (length < 0 || length > fileLength) {
			throw new Exception("It's not a umd file!");
		}
		return length;
	}

	/**
	 * Marker for a metadata record whose two-byte tag follows.
	 */
	private static final byte FILE_INFO = 0x23;

	/**
	 * Marker for a zlib-compressed text block.
	 */
	private static final byte FILE_BLOCK = 0x24;
	
	private static final int UMD_FILE_TYPE = 0xDE9A9B89;

	private static final int BOOK_DELIMITER = 0x0001;

	private static final int BOOK_TITLE = 0x0002;

	private static final int BOOK_AUTHOR = 0x0003;

	private static final int BOOK_YEAR = 0x0004;

	private static final int BOOK_MONTH = 0x0005;

	private static final int BOOK_DAY = 0x0006;

	private static final int BOOK_GENDER = 0x0007;

	private static final int BOOK_PUBLISHER = 0x0008;

	private static final int BOOK_VENDOR = 0x0009;

	private static final int BOOK_CONTENT_ID = 0x000A;

	private static final int BOOK_CONTENT_LENGTH = 0x000B;

	private static final int TEXT_NUMBER = 0x000C;

	private static final int CHAPTER_OFFSET = 0x0081;

	private static final int COVERS_TO_BYTES = 0x0082;

	private static final int CHAPTER_TITLES_OFFSET = 0x0083;

	private static final int CHAPTER_TITLES = 0x0084;

	private static final int CORPUS_OFFSET = 0x0087;

	private static final int ENCRYPT_KEY = 0x00F1;

}
