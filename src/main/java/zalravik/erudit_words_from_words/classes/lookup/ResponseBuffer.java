package zalravik.erudit_words_from_words.classes.lookup;

import org.xml.sax.helpers.DefaultHandler;

/**
 * getText never returns null. With nothing appended it returns an empty string.
 */
public class ResponseBuffer extends DefaultHandler {
	private boolean									finished	= false;
	private StringBuilder						buffer	= new StringBuilder();

	public String getText() {
		return buffer.toString();
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (!finished)
			buffer.append(ch, start, length);
	}

	/**
	 * The page's first paragraph holds the meaning; collecting stops at its end.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("p"))
			finished = true;
	}
}
