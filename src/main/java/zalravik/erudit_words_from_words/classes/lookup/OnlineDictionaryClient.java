/*
 * Looks up a word's meaning on an online dictionary page. openQueryStream posts the word as form
 * field "f" with action "q", encoded in cp1251. convert decodes the reply in the same charset,
 * runs it through a SAX parser with a ResponseBuffer, and returns the trimmed text collected. Each
 * failure, from a null word to a network or parse error, gives null rather than an exception. One
 * DefaultHttpClient with 10-second connect and read timeouts serves every lookup made through this
 * instance.
 */
package zalravik.erudit_words_from_words.classes.lookup;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.InputSource;

import zalravik.erudit_words_from_words.classes.WordConverter;

public class OnlineDictionaryClient implements WordConverter {
	public static String dictionaryUrl = "http://onlineslovar.com/";
	private final DefaultHttpClient				httpClient;

	public OnlineDictionaryClient() {
		this.httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		            HttpConnectionParams.setConnectionTimeout(params, 10000);
		            HttpConnectionParams.setSoTimeout(params, 10000);
		// Turning off expect-continue makes the POST send its body at once instead of waiting for
		// an interim 100 reply.
		httpClient.getParams().setBooleanParameter("http.protocol.expect-continue", false);
	}

	@Override
	public String convert(String word) {
		String result = null;
		if (word == null) {
		} else {
			InputStream is = openQueryStream(dictionaryUrl, word);
			if (is == null) {
			} else {
				try {
					InputSource inputSource = new InputSource(new InputStreamReader(is, "cp1251"));
					if (inputSource != null) {
						ResponseBuffer buf = new ResponseBuffer();
						SAXParserFactory.newInstance().newSAXParser().parse(inputSource, buf);
						String res = buf.getText();
						// Empty collected text gives null. Whitespace-only text is non-empty here,
						// so it passes this check and becomes an empty string after trim.
						if (res == null || res.length() == 0)
							result = null;
						else {
							result = res.trim();
						}
					}
				} catch (Exception e) {
					result = null;
				} finally {
					// Closing the reply hands the client's one connection back for the next lookup.
					try {
						is.close();
					} catch (IOException e) {
					}
				}

			}
		}
		return result;
	}

	private InputStream openQueryStream(String host, String query) {
		InputStream result;

		result = null;

		HttpPost httpPost = new HttpPost(host);
		List<NameValuePair> formData = new ArrayList<NameValuePair>(2);

		formData.add(new BasicNameValuePair("action", "q"));
		formData.add(new BasicNameValuePair("f", query));
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(formData, "cp1251"));
		} catch (UnsupportedEncodingException e1) {
			return result;
		}

		HttpResponse response;

		try {
			response = httpClient.execute(httpPost);
			if (response == null) {
			} else {
				try {
					// The entity's stream is handed back unread; convert reads it and closes it.
					result = new BufferedInputStream(response.getEntity().getContent());
				} catch (Exception e) {
					result = null;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
}
