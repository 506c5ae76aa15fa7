/*
 * Holds one page of text as a vector of lines plus two int bounds, bufBegin and bufEnd, which
 * callers set and read; nothing here ties the bounds to the lines.
 */
package weidu.mini.txt;

import java.util.Vector;

public class PageLines { 
	private Vector<String> lines;        
	private int bufBegin;
	private int bufEnd;
	public Vector<String> getLines() {
		return lines;
	}
	public void setLines(Vector<String> lines) {
		this.lines = lines;
	}
	public int getBufBegin() {
		return bufBegin;
	}
	public void setBufBegin(int bufBegin) {
		this.bufBegin = bufBegin;
	}
	public int getBufEnd() {
		return bufEnd;
	}
	public void setBufEnd(int bufEnd) {
		this.bufEnd = bufEnd;
	}
}
