/*
 * Shows a word and its description, fetches the word's meaning in the background, and offers a
 * close button and a button that asks the server to delete the word. onCreateDialog copies the
 * arguments into fields. onCreateView builds the view and starts a DescriptionLoader, which first
 * queries a JSON endpoint over HTTP, then falls back to a WordConverter from ConverterFactory, and
 * writes the result into messageView on the main thread. onDestroyView sets dismissed and cancels
 * the task so that a late result is dropped. The HTTP client and the server address are static and
 * shared by all instances.
 */
package zalravik.erudit_words_from_words.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import zalravik.erudit_words_from_words.GameUtils;
import zalravik.erudit_words_from_words.R;
import zalravik.erudit_words_from_words.ServerRequest;
import zalravik.erudit_words_from_words.callbacks.SendMessageCallback;
import zalravik.erudit_words_from_words.classes.ConverterFactory;
import zalravik.erudit_words_from_words.classes.WordConverter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WordDescriptionDialog extends BaseDialogFragment {

	String title, description, word;
	
	TextView messageView;
	private DescriptionLoader meaningTask;
	private boolean dismissed = false;
	
	/**
	 * Created lazily by getHttpClient and reused for every lookup made by any instance.
	 */
	private static HttpClient httpClient;
	/**
	 * Public and mutable; lookupMeaning reads it each time it builds a URL.
	 */
	public static String serverHost = "203.0.113.10";
	public static int serverPort = 8080;
	
	/**
	 * Synchronized so that two threads cannot both see null and each build a client. Connect and
	 * read timeouts are 15000 ms each, so a stalled server fails a phase after about 15 seconds.
	 */
	private static synchronized HttpClient getHttpClient() {
		if(httpClient == null) {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 15000);
			HttpConnectionParams.setSoTimeout(params, 15000);
			httpClient = new DefaultHttpClient(params);
		}
		return httpClient;
	}
	
	/**
	 * Static and synchronized, so lookups from all dialogs run one at a time on the shared client.
	 * A 404 returns null after the entity is consumed, and any other status is read as a body.
	 * Lines are joined without separators. Any exception is logged and yields null, and the stream
	 * is closed in finally.
	 */
	private static synchronized String fetchBody(String url) {
		InputStream in = null;
        String body = null;
        try {
            HttpGet request = new HttpGet(url);
            request.addHeader("Accept", "application/json");
            HttpResponse response = getHttpClient().execute(request);
            if (response.getStatusLine() != null && response.getStatusLine().getStatusCode()==404) {
                EntityUtils.consume(response.getEntity());
                return null;
            }
            HttpEntity entity = response.getEntity();
            in = entity.getContent();
            BufferedReader reader = new BufferedReader(
                             new InputStreamReader(in));
            StringBuilder str = new StringBuilder();
            String line = null;
            while((line = reader.readLine()) != null) {
                str.append(line);
            }
            body = str.toString();
        } catch (Exception e) {
            Log.e("WordDescriptionDialog", "can't make request to "+url, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {}
            }
        }
        return body;
    }
	
	/**
	 * Same UTF-8 query encoding as WordAddDialog.encodeParam; null stays null.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Expects a JSON object with a string "meaning". A null body, a reply that is not an object,
	 * or a missing key all yield null, and the last two are also logged.
	 */
	private static String lookupMeaning(String word) {
		String body = fetchBody("http://" + serverHost + ":" + serverPort + "/balda/wordmeaningsjson?find=ByWordEquals&word=" + encodeParam(word));
		if(body != null) {
	    	try {
				JSONObject json = (JSONObject) new JSONTokener(body).nextValue();
				return json.getString("meaning");
			} catch (Exception ex) {
				Log.e("WordDescriptionDialog", "can't parse meaning - "+body, ex);
			}
		}
		return null;
	}
	
	/**
	 * findMeaning runs off the main thread, and showMeaning posts its result on the main thread.
	 * onPreExecute runs on the thread that starts the task, which is the main thread inside
	 * onCreateView.
	 */
	private class DescriptionLoader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        	messageView.setText("Загрузка...");
     	}
        
        /**
         * Returns the first meaning found, trying the own server first and then a converter chosen
         * for the word. It returns null when neither gives one, including when no converter exists
         * or convert throws.
         */
        protected String findMeaning(String... params) {
        	if(params == null || params.length < 1)
    			return null;
        	
        	String word = params[0];
        	String res = null;
        	
        	//first - looking for own server
        	Log.d("WordDescriptionDialog", "searching "+word+" at own server");
        	res = lookupMeaning(word);
        	if(res != null) {
        		Log.d("WordDescriptionDialog", "meaning was found at own server");
        		return res;
        	}
        	
        	//second - try third-party server
        	Log.d("WordDescriptionDialog", "no luck, searching at third-party server");
    		WordConverter translator = ConverterFactory.getConverter(word);
    		if(translator == null) {
    			Log.w("WordDescriptionDialog", "no dictionary for word "+word);
    			return null;
    		}
    		try {
				res = translator.convert(word);
				Log.d("WordDescriptionDialog", "meaning was found at third-party server: " + res);
				return res;
    		} catch (Exception e) {
    			Log.e("WordDescriptionDialog", "error occured while search");
    		} catch (Error e) {
    			Log.e("WordDescriptionDialog", "error occured while search");
    		}
        	return null;
        }
        
        @Override
        protected String doInBackground(String... params) {
        	return findMeaning(params);
        }

        protected void showMeaning(String meaning) {
        	// The dismissed flag keeps the result from being written into a view that
        	// onDestroyView has already released.
        	if(isCancelled() || dismissed)
        		return;
        	
        	// Unlike the description, the meaning is set as plain text and is not parsed as HTML.
        	if(meaning == null) {
        		try {
        			messageView.setText("Описания не найдено");
        		} catch(Exception e) {
        		}
        	} else
        		messageView.setText(meaning);
		}
        
        @Override
        protected void onPostExecute(String meaning) {
        	showMeaning(meaning);
        }
	}

	public WordDescriptionDialog() {
		super();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_word_info, container, false);
    	Button bNo = (Button) view.findViewById(R.id.bNo);
    	bNo.setVisibility(View.VISIBLE);
		bNo.setText(getResources().getString(R.string.close_btn));
		bNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
		   		WordDescriptionDialog.this.dismissAllowingStateLoss();
			}
		});
    	Button bYes = (Button) view.findViewById(R.id.bYes);
		bYes.setText(getResources().getString(R.string.delete_word_btn));
		bYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ServerRequest sendMessage = new ServerRequest(new SendMessageCallback(WordDescriptionDialog.this.getActivity()), false);
				// The word is URL-encoded the same way as in the meaning query. The request is
				// sent before dismissAllowingStateLoss() is called.
				String connectionString = "word_delete_request?id=" + GameUtils.getAndroidId(WordDescriptionDialog.this.getActivity()) + "&word=" + encodeParam(word);
				sendMessage.sendRequest(connectionString);
				WordDescriptionDialog.this.dismissAllowingStateLoss();
			}
		});
		((TextView) view.findViewById(R.id.title_popup_tv)).setText(word);
		messageView = (TextView) view.findViewById(R.id.message);
        // The HTML description shows only briefly. Starting the task below runs onPreExecute at
        // once on this thread, and that replaces it with the loading text.
        messageView.setText(Html.fromHtml(description));

		view.findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WordDescriptionDialog.this.dismissAllowingStateLoss();
			}
		});
		
		meaningTask = new DescriptionLoader();
		// From Honeycomb on, plain execute() runs all of the app's AsyncTasks on one serial
		// thread. The thread pool keeps this lookup from waiting behind them.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			meaningTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, word);
		else
			meaningTask.execute(word);
        return view;
    }
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The meaning has no view to go to once the dialog is closed.
		dismissed = true;
		// cancel(false) does not interrupt a running lookup. The lookup finishes, and AsyncTask
		// then skips onPostExecute.
		meaningTask.cancel(false);
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// The arguments are copied into fields here. onCreateView reads word and description, and the bYes
		// click handler reads word.
		title = getArguments().getString("title");
		description = getArguments().getString("description");
		word = getArguments().getString("word");
		return dialog;
    }
}
