/*
 * Splits a CharSequence into lines ending at "\n", "\r" or "\r\n", returning each as a String
 * without its delimiter. hasNext scans ahead once and caches the result in state, which next then
 * consumes.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineIterator  implements Iterator  {
	/**
	 * Holds the delimiter length found by the last scan; -1 marks the last line, so the following
	 * hasNext reports the end.
	 */
	public int nextStart;
	/**
	 * Zero means the next line is not scanned yet, 1 means a line is ready, and 2 means iteration
	 * is over.
	 */
	public byte state;
	public int start;
	public final CharSequence text;
	public int lineEnd;

	public LineIterator(CharSequence text) {
		this.text = text;
	}

	@Override
	public boolean hasNext() {
		byte thisState = this.state;
		if (thisState != 0) {
			return thisState == 1;
		} else if (this.nextStart < 0) {
			this.state = 2;
			return false;
		} else {
			CharSequence text = this.text;
			// -1 marks the last line, which has no delimiter.
			byte nextDelimiterLen = -1;
			int nextLineEnd = text.length();
			int i = this.start;
			int len = text.length();

			while(i < len) {
				char c = text.charAt(i);
				if (c == '\n' || c == '\r') {
					nextLineEnd = i;
					nextDelimiterLen = 2;
					// A "\r" followed by "\n" counts as one two-character delimiter. For "a\r\nb",
					// line "a" ends at 1 and the next line starts at 3.
					if (c != '\r' || i + 1 >= text.length() || text.charAt(i + 1) != '\n') {
						nextDelimiterLen = 1;
					}
					break;
				}

				++i;
			}

			this.state = 1;
			this.nextStart = nextDelimiterLen;
			this.lineEnd = nextLineEnd;
			return true;
		}
	}

	@Override
	public Object next() {
		if (!this.hasNext()) {
			throw new NoSuchElementException();
		} else {
			this.state = 0;
			int lineStart = this.start;
			int lineEnd = this.lineEnd;
			// After the last line this sets start to lineEnd - 1, which is harmless because
			// nextStart is now negative. Empty text yields one empty line, and "a\n" yields "a"
			// and then "".
			this.start = lineEnd + this.nextStart;
			return this.text.subSequence(lineStart, lineEnd).toString();
		}
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("Operation is not supported for read-only collection");
	}
}
