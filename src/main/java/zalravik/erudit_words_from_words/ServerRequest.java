/*
 * Sends GET requests to the game server on AsyncTasks and reports each result through a
 * ResponseCallback. sendRequest handles some requests itself, RequestTask answers others with
 * fixed JSON, and the rest are fetched from baseUrl plus the request. The result reaches
 * onSuccess, or onFailure after any network error or non-200 status. The static currentTask points
 * at the last task started and is cleared when a task finishes or is cancelled.
 */
package zalravik.erudit_words_from_words;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import zalravik.erudit_words_from_words.callbacks.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServerRequest {

  public static String baseUrl = "http://www.games.example/games/words/";
  private static String logTag = "DEBUG_HTTP_QUERY";
  /**
   * Belongs to the ServerRequest, so every task started from one instance reads and writes the
   * same flag.
   */
  private boolean failed = false;
  private ResponseCallback listener;
  private boolean serialMode = true;

  public static AsyncTask<String, String, String> currentTask=null;

  /**
   * normalPriority true selects serial execution in sendRequest; false uses the thread pool on
   * Honeycomb and later.
   */
  public ServerRequest(ResponseCallback listener, boolean normalPriority) {
    this.listener = listener;
    this.serialMode = normalPriority;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public void sendRequest(String request) {
    // Stats requests return here without any callback.
    if (request.equals( "send_balls?balls") || request.contains("send_balls?balls")) return;
    // Description requests get an empty success at once, on the caller's thread, and no task is
    // started.
    if (request.equals("get_description?word") || request.contains("get_description?word")) {
      listener.onSuccess("");
      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
            && !serialMode) {

       currentTask = new RequestTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    } else {
      currentTask = new RequestTask().execute(request);
    }
  }

  class RequestTask extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... uri) {
      return fetchInBackground(uri);
    }

    @Override
    protected void onCancelled() {
      super.onCancelled();
      listener.onDone();
      currentTask = null;
    }

    protected String fetchInBackground(String... uri) {
      HttpClient httpclient = new DefaultHttpClient();
      String responseString = null;
      HttpResponse response;
      try {

        String str = uri[0];
        // These two requests never reach the network; they get a fixed JSON reply with status_code
        // 200.
        if (str.contains("get_online_word?id=")) {
          return "{\"status_code\":200}";
        }
        if (str.contains("word_delete_request?id=")) {
          return "{\"status_code\":200,\"message\":\"Запрос на удаление слова был отправлен на рассмотрение. Спасибо за помощь в улучшении игры!\"}";
        }


        String target_url = baseUrl + str;
        // Only spaces are escaped; the caller must encode any other special characters, as
        // sendStats does for the nickname.
        target_url = target_url.replace(" ", "%20");
        Log.d(logTag, "URL: " + target_url);

        response = httpclient.execute(new HttpGet(target_url));
        StatusLine statusLine = response.getStatusLine();
        if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          response.getEntity().writeTo(out);
          out.close();
          responseString = out.toString();
          Log.d(logTag, "Response: " + failed);
        } else {
          //Closes the connection.
          response.getEntity().getContent().close();
          // Turns any non-200 status into the IOException path below, which sets failed and leaves
          // the result null.
          throw new IOException(statusLine.getReasonPhrase());
        }
      } catch (ClientProtocolException e) {
        failed = true;
        e.printStackTrace();
      } catch (IOException e) {
        failed = true;
        e.printStackTrace();
      } finally {
        // Runs on every path, including the early fixed replies, so each request's client is shut
        // down.
        httpclient.getConnectionManager().shutdown();
      }
      return responseString;
    }

    @Override
    protected void onPostExecute(String result) {
      super.onPostExecute(result);
      if (failed) {
        listener.onFailure();
      } else {
        listener.onSuccess(result);
      }
      currentTask = null;
    }
  }
}
