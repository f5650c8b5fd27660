package zalravik.erudit_words_from_words.classes.lookup;

/**
 * getText never returns null. With nothing appended it returns an empty string.
 */
public class ResponseBuffer {
	private boolean									finished	= false;
	private StringBuilder						buffer	= new StringBuilder();

	public String getText() {
		return buffer.toString();
	}
}
